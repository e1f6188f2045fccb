/*
 * Opens the SMS composer prefilled with title, text and url separated by spaces. startShare
 * reports code "8" for a null map or for an image share that carries raw "btye" bytes. Otherwise
 * it calls doMessage, and any exception from it is only logged and printed. getMsgBody calls the
 * overridden checkSnsText first, so a missing text becomes "".
 */
package com.ixrilix.android.share.adapter.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.ixrilix.android.share.adapter.IxrilixBaseAdapter;
import com.ixrilix.android.share.ui.EditDialog;
import com.ixrilix.android.share.util.ShareLog;

import java.io.File;
import java.util.HashMap;

public class MessageAdapter extends IxrilixBaseAdapter {

	EditDialog userEditDialog;
	public MessageAdapter(Activity activity, HashMap snsInfoMap) {
		super(activity, snsInfoMap);
		
	}

	@Override
	public void startShare() {
		if(snsInfoMap==null) {
        	sendShareFinish(false, "8", "snsInfoMap is null");
        	return;
		}
		// Only byte-array images are refused; an "img" share without bytes still goes out as a
		// text message that includes its url.
		if(snsInfoMap.get("type").equals("img") && snsInfoMap.get("btye")!=null) {
			sendShareFinish(false,"8","不支持分享二进制图片");
			return;
		}
		try {
			doMessage();
		}
		catch(Exception e) {
			ShareLog.debug("ShareMessage:"+e.toString());
			e.printStackTrace();
		}
		
	}
	
	
	private void doMessage() {
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// "sms_body" is the extra key that messaging apps read for the prefilled text.
		intent.putExtra("sms_body", getMsgBody());
		intent.setType("vnd.android-dir/mms-sms");
		acticity.startActivityForResult(intent, 1001);
	}
	
	private String getMsgBody() {
		
		checkSnsText();
		
        // Example: title "T", text null and url "u" give "T  u". Text is first blanked to "",
        // which leaves two spaces.
        return snsInfoMap.get("title") + " " 
        + snsInfoMap.get("text") 
        + " " + snsInfoMap.get("url");
        
        
    }
	
	private void doComposeMessage() {
		
		Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.putExtra("subject", (String) snsInfoMap.get("title"));
	    intent.putExtra("sms_body",getMsgBody());
        intent.putExtra("compose_mode", false);
	    intent.putExtra("exit_on_sent", true);
	    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(android.os.Environment.getExternalStorageDirectory()+"/"+ "ixrilix_sina_cache" + "/"+"sina_share_temp.jpg")));
	    intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
	    intent.setType("image/jpeg");
	    acticity.startActivity(intent);
	}
	@Override
	protected void checkSnsText(){
        // Writes back into the shared map, so the blank text stays in snsInfoMap for every later
        // reader.
        if(TextUtils.isEmpty((String) snsInfoMap.get("text")))
        	snsInfoMap.put("text", "");
    }


}
