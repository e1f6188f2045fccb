/*
 * Builds an email share. startShare rejects a null map with code "7". For "img" shares it starts a
 * MailImageLoader thread, fed either the "btye" byte array or the "url" string; other shares post
 * a MailSendTask on the inherited handler. doMail opens an ACTION_SEND chooser whose body comes
 * from getText, and for images it attaches the file at IMAGE_PATH+IMAGE_NAME.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.ixrilix.android.share.adapter.IxrilixBaseAdapter;
import com.ixrilix.android.share.ui.EditDialog;
import com.ixrilix.android.share.ui.ToastHelper;

import java.io.File;
import java.util.HashMap;

public class MailAdapter extends IxrilixBaseAdapter {
	
	/**
	 * The cache directory on external storage; getImgUri appends IMAGE_NAME directly, so the
	 * trailing slash is what separates directory and file name.
	 */
	public static final String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/"+ "ixrilix_sina_cache/" ;
	public static final String IMAGE_NAME = "mail_share_img.jpg";
	EditDialog userEditDialog = null;
	Bitmap mBitmap = null;
	
	public MailAdapter(Activity activity, HashMap snsInfoMap) {
		super(activity, snsInfoMap);
	}
	
	@Override
	public void startShare() {
		if(snsInfoMap==null){
            sendShareFinish(false, "7", "snsInfoMap is null");
            return;
        }		
		if (isHasImg()) {
			ToastHelper.show("正在读取图片...",acticity,1,true);
			// A non-null "btye" entry takes priority over "url", and the loader then gets an empty
			// string as its URL.
			if (snsInfoMap.get("btye") != null) {
				new Thread(new MailImageLoader(this,"",(byte[]) snsInfoMap.get("btye"))).start();
			} else {
				new Thread(new MailImageLoader(this,(String) snsInfoMap.get("url"),null)).start();
			}
		}
		else {
			handler.post(new MailSendTask(this));
		}
		
	}
	
	private boolean isHasImg() {
		if(snsInfoMap.get("type").equals("img")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	final void doMail() {
		Uri uri = Uri.parse("mailto:");  
		Intent myIntent = new Intent(Intent.ACTION_SEND, uri);
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, getText());
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, (String)snsInfoMap.get("title"));
		// For images the attachment is only useful if the file at IMAGE_PATH+IMAGE_NAME already
		// exists when doMail runs.
		if(isHasImg()) {
			myIntent.putExtra(android.content.Intent.EXTRA_STREAM,
						getImgUri());
		}
		
		
		// The "message/rfc822" type narrows the chooser to apps that accept email.
		myIntent.setType("message/rfc822");		
		acticity.startActivity(Intent.createChooser(myIntent, "请选择Email客户端软件"));
	}
	
	private Uri getImgUri() {
		Uri uri;
		try {
			uri = Uri.fromFile(new File(IMAGE_PATH+IMAGE_NAME));
		}
		catch(Exception e) {
			e.printStackTrace();
			uri = null;
		}
		return uri;
	}
	
	private String getText() {
		
		// A missing or empty "text" becomes "", so it never shows up as "null" in the body;
		// "title" and "url" get no such guard.
		String text = (TextUtils.isEmpty((String)snsInfoMap.get("text")) ? "" : (String)snsInfoMap.get("text"));
		if(isHasImg()) {
			//二进制图片只分享标题和文字
			if(snsInfoMap.get("btye")!=null){
				// The parts are joined with no separator. For example, title "A" and text "b" give
				// "Ab" here, and with url "u" the other branches give "Abu".
				return snsInfoMap.get("title")+text;
			}
			//文字图片分享则一并加上点击连接
			return snsInfoMap.get("title") + text + snsInfoMap.get("url");
		}
		else {
			return snsInfoMap.get("title") + text + snsInfoMap.get("url");
		}
		
	}
}
