/*
 * Sends an image message to WeChat on its own thread. It registers the app key, then fills a
 * WXImageObject either with JPEG bytes from the given bitmap or with the "url" entry. It attaches
 * getBitmapBytes output as the thumbnail when a bitmap is present and sends with the adapter's
 * scene. Exceptions are caught and printed, and no result is reported from here.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;

class WXImageShareThread extends Thread {
	final WXFriendSdkAdapter adapter;
	private final Bitmap thumbnail;

	WXImageShareThread(WXFriendSdkAdapter adapter, Bitmap bitmap) {
		this.adapter = adapter;
		this.thumbnail = bitmap;
	}

	@Override
	public void run() {
		try {
			adapter.api.registerApp((String) adapter.snsInfoMap.get("AppKey"));

			WXImageObject localWXImageObject = new WXImageObject();
			// With a "btye" entry, the bitmap is compressed without a null check, so this path
			// needs a non-null bitmap. The map's own value is not read; only the bitmap is
			// re-encoded.
			if (adapter.snsInfoMap.get("btye") != null) {
				ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
				thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream);
				byte[] source = jpegStream.toByteArray();
				localWXImageObject.imageData = source;
			} else {
				localWXImageObject.imageUrl = ((String) adapter.snsInfoMap.get("url"));
			}

			WXMediaMessage localWXMediaMessage = new WXMediaMessage();
			localWXMediaMessage.mediaObject = localWXImageObject;
			if (thumbnail != null) {
				byte[] tbytes = adapter.getBitmapBytes(thumbnail, true, true);
				localWXMediaMessage.thumbData = tbytes;
			}

			SendMessageToWX.Req localReq = new SendMessageToWX.Req();
			localReq.transaction = adapter.buildTransaction("img");
			localReq.message = localWXMediaMessage;
			localReq.scene = adapter.scene;
			adapter.api.sendReq(localReq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
