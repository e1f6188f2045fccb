/*
 * Timer callback paired with ThumbLoadTask: after the timeout, if adapter.mBitmap is still null,
 * it logs, posts a timeout Fail and reports a failed share.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.util.Log;

import java.util.TimerTask;

class ThumbTimeoutTask extends TimerTask
{
  final ThumbLoadTask loader;

  ThumbTimeoutTask(ThumbLoadTask loader)
  {
    this.loader = loader;
  }

  public void run() {
    if (this.loader.adapter.mBitmap == null) {
      Log.e("LoadThumb", "TIME OUT");
      this.loader.adapter.handler.post(new WXFriendSdkAdapter.Fail( this.loader.adapter,"读取图片超时"));
      this.loader.adapter.sendShareFinish(false, this.loader.adapter.snsType + "", "read image fail");
    }
  }
}
