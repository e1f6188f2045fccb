/*
 * Sends a plain-text message to WeChat. After registering the app key and running checkSnsText, it
 * builds the text from the map's title, text and url, uses the title as the description, and sends
 * with the adapter's scene. Exceptions are not caught here.
 */
package com.ixrilix.android.share.adapter.sdk;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;

class WXTextShareThread extends Thread {
	final WXFriendSdkAdapter adapter;

	WXTextShareThread(WXFriendSdkAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.api.registerApp((String) adapter.snsInfoMap.get("AppKey"));

		WXTextObject localWXTextObject = new WXTextObject();
		adapter.checkSnsText();
		// The values are concatenated as objects, so a missing entry appears as "null". For
		// example, title "A", text "B" and url "C" give "A,B C".
		localWXTextObject.text = (adapter.snsInfoMap.get("title") + "," + adapter.snsInfoMap.get("text") + " " + adapter.snsInfoMap.get("url"));

		WXMediaMessage localWXMediaMessage = new WXMediaMessage();
		localWXMediaMessage.mediaObject = localWXTextObject;
		localWXMediaMessage.description = ((String) adapter.snsInfoMap.get("title"));

		SendMessageToWX.Req localReq = new SendMessageToWX.Req();
		localReq.transaction = adapter.buildTransaction("text");
		localReq.message = localWXMediaMessage;
		localReq.scene = adapter.scene;
		adapter.api.sendReq(localReq);
	}
}
