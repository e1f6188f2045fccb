/*
 * Builds and sends a WeChat video message on its own thread. The URL, title and text come from the
 * adapter's snsInfoMap. A thumbnail is attached when the map names a real one and a bitmap is
 * given. An empty or default thumbnail aborts with a failure report unless the default-thumbnail
 * mode is 1. The boolean result of sendReq is only logged.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrilix.android.share.util.ShareLog;
import com.ixrilix.android.share.util.WXIxriLix;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;

class WXVideoShareThread extends Thread
{
  final WXFriendSdkAdapter adapter;
  private final Bitmap bitmap;

  WXVideoShareThread(WXFriendSdkAdapter adapter, Bitmap bitmap)
  {
    this.adapter = adapter;
    this.bitmap = bitmap;
  }

  public void run()
  {
    ShareLog.log("doShareVideo");
    WXVideoObject video = new WXVideoObject();
    
    // TextUtils.isEmpty is true for null as well as "", so "clickurl" is used in either case.
    if (!TextUtils.isEmpty((String)this.adapter.snsInfoMap.get("url"))) {
      video.videoUrl = ((String)this.adapter.snsInfoMap.get("url"));
    }
    else
    {
      video.videoUrl = ((String)this.adapter.snsInfoMap.get("clickurl"));
    }

    WXMediaMessage msg = new WXMediaMessage(video);
    msg.title = ((String)this.adapter.snsInfoMap.get("title"));
    // Called before "text" is read, so any change it makes to that entry is picked up.
    this.adapter.checkSnsText();
    msg.description = ((String)this.adapter.snsInfoMap.get("text"));

    // A missing or default thumbnail is only accepted when the default-thumbnail mode is 1
    if ((TextUtils.isEmpty((String)this.adapter.snsInfoMap.get("thumbnail"))) || (this.adapter.snsInfoMap.get("thumbnail").equals("http://static.cdn.example/creative/MobileDefaultCreative/icon-80_80.png")))
    {
      // Any mode other than 1 reports failure and returns without sending a request.
      if (WXIxriLix.getDefaultThumbMode() != 1) {
        this.adapter.sendShareFinish(false, this.adapter.snsType + "", "分享视频到微信朋友圈缩略图不能为空");
        return;
      }
      ShareLog.log("微信  默认缩略图");
      msg.thumbData = null;
    }

    else if (this.bitmap != null) {
      msg.thumbData = WXFriendSdkAdapter.bmpToByteArray(this.bitmap, true);
    }

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = this.adapter.buildTransaction("video");
    req.message = msg;
    req.scene = this.adapter.scene;
    boolean r = this.adapter.api.sendReq(req);
    ShareLog.log("doShareVideo == " + r);
  }
}
