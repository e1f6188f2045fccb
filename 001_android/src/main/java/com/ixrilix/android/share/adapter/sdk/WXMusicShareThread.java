/*
 * Sends a music message to WeChat. "clickurl" becomes the music page URL and "url" the data URL,
 * and the title and description are read after checkSnsText. Without a usable thumbnail only
 * WXIxriLix share type 1 continues, with no thumbData; any other type reports failure and returns.
 * Otherwise the bitmap's getBitmapBytes output becomes thumbData, and the sendReq result is only
 * logged.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrilix.android.share.util.WXIxriLix;
import com.ixrilix.android.share.util.ShareLog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;

class WXMusicShareThread extends Thread {
	final WXFriendSdkAdapter adapter;
	private final Bitmap thumbnail;

	WXMusicShareThread(WXFriendSdkAdapter adapter, Bitmap bitmap) {
		this.adapter = adapter;
		this.thumbnail = bitmap;
	}

	@Override
	public void run() {
		ShareLog.log("doShareMusic");
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = (String) adapter.snsInfoMap.get("clickurl");
		music.musicDataUrl = (String) adapter.snsInfoMap.get("url");

		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = music;
		// checkSnsText runs before title and description are copied, so its changes reach them.
		adapter.checkSnsText();
		message.title = (String) adapter.snsInfoMap.get("title");
		message.description = (String) adapter.snsInfoMap.get("text");
		// isEmpty is checked first, so a null entry never reaches equals. An empty entry and the
		// exact default-icon value both count as no thumbnail.
		if (TextUtils.isEmpty((String) adapter.snsInfoMap.get("thumbnail")) || adapter.snsInfoMap.get("thumbnail").equals("http://static.cdn.example/creative/MobileDefaultCreative/icon-80_80.png")) {
			int wxMsgType = WXIxriLix.getShareType();
			// Only type 1 goes on without a thumbnail. Every other type ends with a failure report
			// and sends no request.
			if (wxMsgType == 1) {
				ShareLog.log("微信  默认缩略图");
				message.thumbData = null;
			} else {
				adapter.sendShareFinish(false, String.valueOf(adapter.snsType), "分享音频到微信朋友圈缩略图不能为空");
				return;
			}
		} else {
			// If a thumbnail entry exists but no bitmap was passed, the message is still sent,
			// without thumbData.
			if (thumbnail != null) {
				byte[] thumData = adapter.getBitmapBytes(thumbnail, true, false);
				message.thumbData = thumData;
			}
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = adapter.buildTransaction("music");
		req.message = message;
		req.scene = adapter.scene;
		boolean suc = adapter.api.sendReq(req);
		ShareLog.log("doShareMusic == " + suc);
	}
}
