/*
 * Sends an image message to WeChat on its own thread. It registers the AppKey from snsInfoMap,
 * then builds a WXImageObject from JPEG bytes of the bitmap when "btye" data is present, or from
 * the adapter's imgurl otherwise. It adds a thumbnail from getBitmapBytes when a bitmap is given
 * and sends with the adapter's scene. Exceptions are printed, and no outcome is reported.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;

class WXGroupImageShareThread extends Thread
{
  final WXGroupSdkAdapter adapter;
  private final Bitmap bitmap;

  WXGroupImageShareThread(WXGroupSdkAdapter adapter, Bitmap bitmap)
  {
    this.adapter = adapter;
    this.bitmap = bitmap;
  }

  public void run()
  {
    try {
      this.adapter.api.registerApp((String)this.adapter.snsInfoMap.get("AppKey"));

      WXImageObject image = new WXImageObject();
      if (this.adapter.snsInfoMap.get("btye") != null) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 gives the least lossy JPEG for the image payload.
        this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        image.imageData = baos.toByteArray();
      } else {
        image.imageUrl = this.adapter.imgurl;
      }

      WXMediaMessage msg = new WXMediaMessage();
      msg.mediaObject = image;

      if (this.bitmap != null) msg.thumbData = this.adapter.getBitmapBytes(this.bitmap, true, true);

      SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.transaction = this.adapter.buildTransaction("img");
      req.message = msg;
      req.scene = this.adapter.scene;
      this.adapter.api.sendReq(req); } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
