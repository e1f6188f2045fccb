/*
 * Shares to QQ friends through the Tencent SDK. The constructor shows a wait toast, then init
 * copies the share map into fields, creates a main-looper Handler and creates the Tencent
 * instance. startShare chooses a path by "type": HTML, audio and video go straight to task
 * threads. Images need the QQ app installed and run QqThumbLoader with the byte array or a URL.
 * Without the app, URL images fall back to the HTML path and byte images fail. Each get*Params
 * method builds the SDK bundle for one path from the cached fields.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixrilix.android.share.adapter.IxrilixBaseAdapter;
import com.ixrilix.android.share.ui.ToastHelper;
import com.ixrilix.android.share.util.ShareLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QqFriendSdkAdapter extends IxrilixBaseAdapter {


    /**
     * Raw image bytes from the map's "btye" key; when set, startShareIMAGE uses them instead of
     * any URL.
     */
    byte[] byte_image;
    String mClientID;
    String mTitle;
    String mText;
    String mUrl;
    String mThumbUrl;
    String mClickUrl;
    IUiListener mListener;
    Tencent mQQShare;

    private final static int MSG_IMAGEFINISH = 101;
    /**
     * Bundle key under which sendFailText stores the failure text.
     */
    private static final String FAIL_NOTICE = "fail";
    private static final int MSG_FAIL = 201;
    /**
     * File name joined to the inherited LocalImgPath in getImageParams; the local image share
     * points the SDK at that file.
     */
    final String qq_img_filename ="qq_share_temp.jpg";

    Bitmap mBitmap;
    /**
     * Created on the main looper in init, so anything posted to it, such as a Fail runnable, runs
     * on the UI thread.
     */
    Handler handler;

    public QqFriendSdkAdapter(Activity activity, HashMap snsInfoMap) {

        super(activity, snsInfoMap);
        // 3 marks QQ friends in the codes passed to sendShareFinish; QZoneSdkAdapter overwrites it
        // with 4.
        snsType = 3;

        ToastHelper.show("请稍后···",activity,1000,true);
        // init reads snsInfoMap and acticity, so it has to run after super.
        init();

    }

    @Override
    public void startShare() {
        if(snsInfoMap==null) {
            sendShareFinish(false, snsType+"", "snsInfoMap is null");
            return;
        }

        // Example: type "img" with no bytes and QQ not installed goes to startShareHTML, which
        // shares a link with mThumbUrl as its picture.
        if(snsInfoMap.get("type").equals("html")){
        	startShareHTML();
        }else if(snsInfoMap.get("type").equals("img")){
        	if(snsInfoMap.get("btye")!=null){
        		if(isInstalledApp()){
        			startShareIMAGE();
        		}else{
        			sendShareFinish(false, snsType+"", "Qq未安装，不支持分享二进制图片");
        		}
        	}else{
        		if(isInstalledApp()){
        			startShareIMAGE();
        		}else{
        			startShareHTML();
        		}
        	}
        }else if(snsInfoMap.get("type").equals("audio")){
        	startShareAUDIO();
        }else if(snsInfoMap.get("type").equals("video")){
        	startShareVIDEO();
        }else{
        	startShareHTML();
        }
    }
    protected void startShareHTML(){
    	doShareDefault(mThumbUrl);
    }
    protected void startShareIMAGE(){
    	// Bytes win; otherwise the link URL is preferred over the thumbnail as the image source.
    	// The 7000 is passed to QqThumbLoader unchanged.
    	if(byte_image != null) {
			new Thread(new QqThumbLoader(this, null,byte_image,7000)).start();
		
			}else{
				String url = null;
				if(!TextUtils.isEmpty(mUrl)){
					url = mUrl;
				}else{
					url = mThumbUrl;
				}

				new Thread(new QqThumbLoader(this,url,null,7000)).start();
			}
    	
    }
    protected void startShareAUDIO(){
    	doShareAudio();
    }
    protected void startShareVIDEO(){
    	doShareVideo(mThumbUrl);

    }
    protected void doShareImage() {
		new Thread(new QqImageShareTask(this)).start();
	}
    protected void doShareDefault(String ImgUrl) {
    	new Thread(new QqDefaultShareTask(this, ImgUrl)).start();
	}
    
    protected void doShareVideo(String ImgUrl) {
		new Thread(new QqVideoShareTask(this, ImgUrl)).start();
	}
    protected void doShareAudio() {
		new Thread(new QqAudioShareTask(this)).start();
	}
    //////////////////////////////////////////////////////////////////
    protected Bundle getAudioParams() {
	    	Bundle params = new Bundle();
			params.putInt("req_type", 2);
			params.putString("title", mTitle);       //标题
			params.putString("summary", mText);   //分享消息的内容
			params.putString("targetUrl",mClickUrl); //跳转网络

			params.putString("audio_url", mUrl);  //这里必需填上音频的地址
			
			
			ShareLog.debug(mThumbUrl);
			// The fixed default icon URL is treated like an empty thumbnail, so in both cases
			// imageUrl is put as null.
			if(!TextUtils.isEmpty(mThumbUrl)&&!mThumbUrl.equals("http://static.adserver.example/creative/MobileDefaultCreative/icon-80_80.png")){
				params.putString("imageUrl", mThumbUrl);  //缩略图
			}else{
				ShareLog.debug("QQ好友 默认缩略图");
				params.putString("imageUrl", null);  //缩略图
				
			}

			return params;
		}
    //////////////////////////////////////////////////////////////////////////////
    protected Bundle getDefaultParams(String ImgUrl) {
    	final Bundle params = new Bundle();
    	ArrayList<String> imageUrls = new ArrayList<String>();

		// This list is stored under "imageUrl", but the putString calls below use the same key and
		// replace it, so the bundle ends up holding a single string or null.
		imageUrls.add(ImgUrl);

		params.putString("title", mTitle);
		params.putString("summary", mText);
		params.putString("targetUrl", mUrl);
		params.putStringArrayList("imageUrl",imageUrls);	    		
		params.putString("site", mUrl); 

    
		if(!TextUtils.isEmpty(ImgUrl)&&!ImgUrl.equals("http://static.adserver.example/creative/MobileDefaultCreative/icon-80_80.png")){
			params.putString("imageUrl", ImgUrl);  //缩略图
		}else{
			ShareLog.debug("QQ好友 默认缩略图");
			params.putString("imageUrl", null);  //缩略图
			
		}
    	
    	return params;
	}
    ////////////////////////////////////////////////////////////////////////////////////
    protected Bundle getVideoParams(String ImgUrl) {
    	Bundle params = new Bundle();
    	
    	params.putString("title", mTitle);
		params.putString("summary", mText);
		// Video links fall back to "clickurl" when "url" is empty, while "site" still gets mUrl.
		if(!TextUtils.isEmpty(mUrl)){
			params.putString("targetUrl", mUrl);
		}else{
			params.putString("targetUrl", mClickUrl);
		}
		if(!TextUtils.isEmpty(ImgUrl)&&!ImgUrl.equals("http://static.adserver.example/creative/MobileDefaultCreative/icon-80_80.png")){
			params.putString("imageUrl", ImgUrl);  //缩略图
		}else{
			ShareLog.debug("QQ好友 默认缩略图");
			params.putString("imageUrl", null);  //缩略图
			
		}
    	
		params.putString("site", mUrl);    		
		return params;
	}
    //////////////////////////////////////////////////////////////////
    
    
    protected Bundle getImageParams() {
    	Bundle params = new Bundle();
    	// The file LocalImgPath+qq_img_filename must already exist when this bundle is used,
    	// because the SDK reads the image from that local path.
    	params.putString("imageLocalUrl", LocalImgPath+qq_img_filename);
    	params.putString("appName","");
    	params.putInt("req_type",
				5);
    	params.putInt("cflag", 0);
		return params;
	}

    private void init(){
        // The main looper ties this handler to the UI thread, whichever thread calls sendFailText.
        handler = new Handler(Looper.getMainLooper());
        mClientID = (String) snsInfoMap.get("AppKey");
        mTitle = (String) snsInfoMap.get("title");
        mText = (String) snsInfoMap.get("text");
        
        mThumbUrl = (String) snsInfoMap.get("thumbnail");
        mUrl = (String) snsInfoMap.get("url");
        byte_image = (byte[]) snsInfoMap.get("btye");
        mClickUrl = (String) snsInfoMap.get("clickurl");
        mListener = new QqShareListener(this);		
		try{
			// A failure here is only printed and leaves mQQShare null; the debug line below logs
			// whether that happened.
			mQQShare = Tencent.createInstance(mClientID, acticity);
		}catch(Exception e){
			e.printStackTrace();
		}
		ShareLog.debug((mQQShare==null)+"mQQShare");
    }
    protected void sendFailText(String text) {
		
		// The message carries no what code; the text travels only in its data bundle under
		// FAIL_NOTICE.
		Message msg = handler.obtainMessage();
		
		Bundle data = new Bundle();
		data.putString(FAIL_NOTICE, text);
		msg.setData(data);
		
		handler.sendMessage(msg);
		
	}
    /**
	 * 判断QQ是否安装
	 * @return 是否已安装
	 */
    protected boolean isInstalledApp() {
		// Walks every installed package, logging each name, and returns true on the first match
		// with the QQ package name; an empty list gives false.
		PackageManager packageManager = acticity.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		int size = pinfo.size();
		for (int i = 0; i < size; i++) {
			ApplicationInfo applicationInfo = pinfo.get(i).applicationInfo;
			Log.i("QQFriend:", "app Installed" + applicationInfo.packageName);
			if (applicationInfo.packageName.equals("com.tencent.mobileqq")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runnable that shows mText in a toast on the adapter's activity with a duration argument of
	 * 4000; post it to the main-looper handler, since it touches UI.
	 */
	public static class Fail implements Runnable {
		final QqFriendSdkAdapter adapter;
		String mText;
	
		public Fail(
				QqFriendSdkAdapter adapter, String text) {
			this.adapter = adapter;
			mText = text;
		}

		@Override
		public void run() {
			ToastHelper.show(mText, adapter.acticity,4000, false);
		}
	}
}
