/*
 * Sends a webpage message to WeChat. It registers the app key, wraps the "url" entry in a
 * WXWebpageObject, and fills the title and description from the map. An empty thumbnail entry or
 * the default-icon value sends no thumbData; otherwise a non-null bitmap's getBitmapBytes output
 * is attached. Exceptions are logged and printed, and the sendReq result is only logged.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrilix.android.share.util.ShareLog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

class WXWebpageShareThread extends Thread {
	final WXFriendSdkAdapter adapter;
	private final Bitmap thumbnail;

	WXWebpageShareThread(WXFriendSdkAdapter adapter, Bitmap bitmap) {
		this.adapter = adapter;
		this.thumbnail = bitmap;
	}

	@Override
	public void run() {
		try {
			ShareLog.log("doShareStuff");

			adapter.api.registerApp((String) adapter.snsInfoMap.get("AppKey"));
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = (String) adapter.snsInfoMap.get("url");
			WXMediaMessage message = new WXMediaMessage(webpage);
			// The title is read before checkSnsText and the description after it, so only the
			// description reflects any change checkSnsText makes to the map.
			message.title = ((String) adapter.snsInfoMap.get("title"));
			adapter.checkSnsText();
			message.description = ((String) adapter.snsInfoMap.get("text"));
			// isEmpty is checked first, so a null thumbnail entry never reaches equals.
			if (TextUtils.isEmpty((String) adapter.snsInfoMap.get("thumbnail")) || adapter.snsInfoMap.get("thumbnail").equals("http://static.cdn.example/creative/MobileDefaultCreative/icon-80_80.png")) {
				ShareLog.log("微信  默认缩略图");
				message.thumbData = null;
			} else {
				if (thumbnail != null) {
					byte[] thumData;
					thumData = adapter.getBitmapBytes(thumbnail, true, false);
					message.thumbData = thumData;
				}
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = adapter.buildTransaction("webpage");
			req.message = message;
			req.scene = adapter.scene;
			boolean suc = adapter.api.sendReq(req);
			ShareLog.log("doShareStuff == " + suc);

		} catch (Exception e) {
			ShareLog.log("doShareStuff exception = " + e.toString());
			e.printStackTrace();
		}
	}
}
