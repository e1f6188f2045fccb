/*
 * Sends shares to WeChat. startShare checks the map and that WeChat is installed and supports the
 * API, then dispatches on "type". Image, HTML, audio and video shares start a ThumbLoadTask thread
 * with a message code from 3 to 6 and the value 10000, and any other type goes to
 * WXTextShareThread directly. The do* methods start the matching share thread with a Bitmap.
 * getBitmapBytes scales and compresses a Bitmap into thumbnail bytes.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.ixrilix.android.share.adapter.IxrilixBaseAdapter;
import com.ixrilix.android.share.ui.ToastHelper;
import com.ixrilix.android.share.util.BitmapCompressor;
import com.ixrilix.android.share.util.DensityUtil;
import com.ixrilix.android.share.util.ShareLog;
import com.ixrilix.android.share.util.WXIxriLix;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * Shares to WeChat. The constructor writes static WXIxriLix state (key, target 1, thumbnail flag,
 * adapter, mode 1), so only the latest adapter is visible there.
 */
public class WXFriendSdkAdapter extends IxrilixBaseAdapter {
	
	/**
	 * -1 until init sets it to 0.
	 */
	int scene = -1;
	
	/**
	 * 32 KB, that is 32*1024 = 32768 bytes.
	 */
	static final long WX_IMAGE_MAXSIZE = 32*1024;
	/**
	 * Static, so each new adapter recomputes it in init as 150 dp converted to pixels for that
	 * activity's display.
	 */
	private static int THUMB_SIZE;
	protected String imgurl = "";
	protected String thumebailurl = "";
	public byte[] byte_image = null;
	/**
	 * Codes handed to ThumbLoadTask, one per share path; the image code is protected so subclasses
	 * can reuse it.
	 */
	protected static final int MSG_ONLYIMAGE = 3;
	private static final int MSG_STUFF = 4;
	private static final int MSG_AUDIO = 5;
	private static final int MSG_VIDEO = 6;
	private static final int MSG_FAIL = 7;
	private static final String FAIL_NOTICE = "fail";
	IWXAPI api =null;
	
	Bitmap mBitmap = null;
	
	public WXFriendSdkAdapter(Activity activity, HashMap snsInfoMap) 
	{
		super(activity, snsInfoMap);
		snsType = 1;
		WXIxriLix.appKey =(String)snsInfoMap.get("AppKey");
		WXIxriLix.shareTarget = 1;
        imgurl = (String)snsInfoMap.get("url");
		thumebailurl = (String)snsInfoMap.get("thumbnail");
		byte_image = (byte[])snsInfoMap.get("btye");
		if(!TextUtils.isEmpty((String)snsInfoMap.get("thumbnail"))) {
    		WXIxriLix.hasThumbnail = true;
    	}
		else {
    		WXIxriLix.hasThumbnail = false;
    	}
		
		init();
		WXIxriLix.setAdapter(this);
		WXIxriLix.setShareMode(1);
	}

	private void init() {
		api = WXAPIFactory.createWXAPI(acticity, (String)snsInfoMap.get("AppKey"));
		THUMB_SIZE = dpToPx(150);		
		scene = 0;
	}

	@Override
	public void startShare() {
		if(snsInfoMap == null){
			sendShareFinish(false, snsType+"", "snsInfoMap is null");
			return;
        }
		// Both checks report a failure and show a toast before any thread starts; the wait toast
		// appears only when both pass.
		if(!api.isWXAppInstalled()){
			sendShareFinish(false, snsType+"", "未安装微信APP");
			ToastHelper.show("未安装微信APP",acticity,1000,false);
			return;
		}
		else if(!api.isWXAppSupportAPI()){
			sendShareFinish(false, snsType+"", "微信版本过低");
			ToastHelper.show("微信版本过低",acticity,1000,false);
			return;
		}
		else{
			ToastHelper.show("请稍后···",acticity,1000,true);
		}
		
		if(snsInfoMap.get("type").equals("html")){
			startShareStuff();
		}else if(snsInfoMap.get("type").equals("img")){
			Log.i("WXFriend:","ShareText:"+snsInfoMap.get("text"));
			startShareOnlyImage();
		}else if(snsInfoMap.get("type").equals("audio")){
			startShareAudio();
		}else if(snsInfoMap.get("type").equals("video")){
			startShareVideo();
		}else{
			ShareLog.debugTagged("WXFriend:","can not judge type");
			startShareText();
		}
	}
	
	private void startShareText(){
		doShareText();
	}
	
	protected void startShareOnlyImage() {
		
		// With "btye" present the loader gets a null URL; otherwise it loads from "thumbnail", not
		// from "url".
		if(snsInfoMap.get("btye") != null){
			new Thread(new ThumbLoadTask(this, null, MSG_ONLYIMAGE,10000)).start();
		}else{
			new Thread(new ThumbLoadTask(this, (String) snsInfoMap.get("thumbnail"), MSG_ONLYIMAGE,10000)).start();
		}
	}
	private void startShareStuff() {
		new Thread(new ThumbLoadTask(this, (String) snsInfoMap.get("thumbnail"), MSG_STUFF,10000)).start();
	}
	private void startShareAudio() {
		new Thread(new ThumbLoadTask(this, (String) snsInfoMap.get("thumbnail"), MSG_AUDIO,10000)).start();
	}
	private void startShareVideo() {
		new Thread(new ThumbLoadTask(this, (String) snsInfoMap.get("thumbnail"), MSG_VIDEO,10000)).start();
	}
	protected void doShareText() {
		new WXTextShareThread(this).start();
	}
	
	protected void doShareOnlyImage(Bitmap mBitmap) {
		new WXImageShareThread(this,mBitmap).start();
	}

	protected void doShareMusic(Bitmap mBitmap) {
		new WXMusicShareThread(this, mBitmap).start();
	}
	
	final void doShareStuff(Bitmap mBitmap) {
		new WXWebpageShareThread(this,mBitmap).start();
	}
	
	protected void doShareVideo(Bitmap mBitmap) {
		new WXVideoShareThread(this,mBitmap).start();
	}
	
	/**
	 * Unless timeline is set, scales the bitmap so its longer side becomes THUMB_SIZE while
	 * keeping the aspect ratio; with timeline the size is kept. The result is drawn into an
	 * RGB_565 copy and compressed with BitmapCompressor to a 20 KB limit, or 30 KB for timeline.
	 */
	byte[] getBitmapBytes(Bitmap bitmap,boolean recycle,boolean timeline) {
		//first, change size of bitmap
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int dstW, dstH;
		if(!timeline) {
			if(w >= h) {
				// Example: with THUMB_SIZE 300 and an 800x400 image, dstW is 300 and dstH is
				// 300*400/800 = 150. Multiplying before dividing keeps the integer result from
				// collapsing to 0.
				dstH = THUMB_SIZE * h/w;
				dstW = THUMB_SIZE;
			} else {
				dstW = THUMB_SIZE * w/h;
				dstH = THUMB_SIZE;
			}
	}
		else {
			dstW = w;
			dstH = h;
		}
		
		// RGB_565 drops alpha and stores 2 bytes per pixel, which makes the copy smaller before
		// compression.
		Bitmap thumb= Bitmap.createBitmap(dstW, dstH,Bitmap.Config.RGB_565);

		// Drawing the whole source rectangle into the smaller destination rectangle performs the
		// scaling.
		new Canvas(thumb).drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, dstW, dstH), null);

		//利用BitmapCompressor 进行图片压缩
		long maxSize = 20*1024;
		if(timeline) {
			maxSize = 30*1024;
		}
			
		byte[] bytesPic = BitmapCompressor.compress(acticity,thumb,maxSize).toByteArray();
		  
        try {
            
        	Log.e("WXFriendAdapter", "ThumbDataSize"+bytesPic.length);
        	return bytesPic;
        
        } catch (Exception e) {
        	
        	Log.e("WXFriendSdkAdapter","Stream close failed");
        } 
        return null;
		
		
	}
	
	private int dpToPx(int dpValue) {
		return DensityUtil.dipToPx(dpValue, DensityUtil.getDisplayMetrics(acticity));
	}
	
	String buildTransaction(final String type) {
		// Example: type "img" at 1000 ms gives "img1000", and a null type gives just "1000"; two
		// calls in the same millisecond with the same type give the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}
	
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
	    ByteArrayOutputStream output = new ByteArrayOutputStream();
	    // PNG is lossless, so the quality value 100 has no effect. When needRecycle is true the
	    // bitmap is recycled, and the caller must not use it afterwards.
	    bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
	    if (needRecycle) {
	      bmp.recycle();
	    }  
	      
	    byte[] result = output.toByteArray();  
	    try  
	    {  
	      // The bytes were already copied out by toByteArray, so closing the stream cannot change
	      // the result.
	      output.close();     
	    }  
	    catch(Exception e){  
	       e.printStackTrace();  
	    }
	    
	    return result;
	  }

	/**
	 * Runnable that shows mText in a toast on the adapter's activity with a duration argument of
	 * 1000; run it on the UI thread.
	 */
	public static class Fail implements Runnable{
		final WXFriendSdkAdapter adapter;
		
		String mText;
		public Fail(WXFriendSdkAdapter adapter, String text) {
			this.adapter = adapter;
			this.mText = text;
		}
		
		
		@Override
		public void run() {
			ToastHelper.show(mText,adapter.acticity, 1000, false);
		}
	}
}
