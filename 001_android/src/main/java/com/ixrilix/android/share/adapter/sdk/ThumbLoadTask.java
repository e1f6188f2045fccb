/*
 * Loads a thumbnail for a share on the calling thread and then passes it to the adapter share
 * method picked by type. A ThumbTimeoutTask is scheduled first and reports a failure if
 * adapter.mBitmap is still null after timeout milliseconds. The image comes from the raw bytes
 * stored under "btye" in snsInfoMap, or else from a URL. Any load failure cancels the timer, posts
 * a Fail through the adapter's handler and calls sendShareFinish(false, ...). On success the
 * bitmap is stored in adapter.mBitmap before dispatch.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.ixrilix.android.share.util.BitmapCompressor;

import java.io.InputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

class ThumbLoadTask
  implements Runnable
{
  /**
   * Selects the share call: 3 image only, 4 stuff, 5 music, 6 video, any other value text.
   */
  int type = 0;
  int timeout = 0;
  final WXFriendSdkAdapter adapter;

  public ThumbLoadTask(WXFriendSdkAdapter adapter, String url, int type, int timeout) {
    this.adapter = adapter;
    this.type = type;
    this.timeout = timeout;
  }

  public void run() {
    try {
      TimerTask task = new ThumbTimeoutTask(this);
      Timer timer = new Timer();
      // Fires once; it only reports a failure if adapter.mBitmap has not been set by then.
      timer.schedule(task, this.timeout);
      Drawable thumb = null;
      Bitmap bitmap = null;
      if (this.adapter.snsInfoMap.get("btye") != null) {
        byte[] b = (byte[])this.adapter.snsInfoMap.get("btye");
        try {
          // Large images are downsampled while decoding
          if (b.length > 200 * (1024 * 500) / 200) {
            // The threshold works out to 512000 bytes; an inSampleSize of 4 decodes a quarter of
            // each dimension, so about 1/16 of the pixels.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 4;
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, opts);
          } else {
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
          }
        } catch (Exception e) {
          e.printStackTrace();
          timer.cancel();
          task.cancel();
          bitmap = null;
          Log.e("WEFriend:", "load pictrue bit err:" + e);
          this.adapter.handler.post(new WXFriendSdkAdapter.Fail(this.adapter, "读取图片失败"));
          this.adapter.sendShareFinish(false, this.adapter.snsType + "", "read image fail");
          return;
        }
        // decodeByteArray returns null for undecodable bytes; then there is no thumb and the
        // failure is reported below.
        if (bitmap != null) {
          thumb = new BitmapDrawable(bitmap);
        }
      } else {
        try {
          InputStream inputStream;
          String imgUrl="";
          // The thumbnail URL is preferred; imgurl is used when it is null or empty.
          if(!TextUtils.isEmpty(this.adapter.thumebailurl))
          {
            imgUrl = this.adapter.thumebailurl;
          }
          else
          {
            imgUrl = this.adapter.imgurl;
          }
          inputStream = new URL(imgUrl).openStream();
          // A stream that cannot be decoded yields null, which the null check below handles; a
          // failing cast lands in the catch.
          thumb = (BitmapDrawable)Drawable.createFromStream(inputStream, "followImage.png");
          inputStream.close();
        } catch (Exception e) {
          timer.cancel();
          task.cancel();
          bitmap = null;
          Log.e("WEFriend:", "load pictrue bit err:" + e);
          this.adapter.handler.post(new WXFriendSdkAdapter.Fail(this.adapter, "读取图片失败"));
          this.adapter.sendShareFinish(false, this.adapter.snsType + "", "read image fail");
          return;
        }
      }
      if (thumb == null) {
        if ((timer == null) || (task == null)) {
          return;
        }
        timer.cancel();
        task.cancel();
        bitmap = null;
        thumb = null;
        Log.e("WEFriend:", "load pictrue bit is null");
        this.adapter.handler.post(new WXFriendSdkAdapter.Fail(this.adapter, "读取图片超时"));
        this.adapter.sendShareFinish(false, this.adapter.snsType + "", "read image fail");
      } else {
        // Cancelled before mBitmap is assigned, so the timeout cannot also report this share.
        timer.cancel();
        this.adapter.mBitmap = ((BitmapDrawable)thumb).getBitmap();
        // Only URL-loaded bitmaps are compressed, with a size argument of 32768; byte-array
        // bitmaps were already downsampled when large.
        if (this.adapter.snsInfoMap.get("btye") == null) {
          this.adapter.mBitmap = BitmapCompressor.compressToSize(this.adapter.acticity, this.adapter.mBitmap, 32768L);
        }
        switch (this.type) {
        case 3:
          this.adapter.doShareOnlyImage(this.adapter.mBitmap);
          break;
        case 4:
          this.adapter.doShareStuff(this.adapter.mBitmap);
          break;
        case 5:
          this.adapter.doShareMusic(this.adapter.mBitmap);
          break;
        case 6:
          this.adapter.doShareVideo(this.adapter.mBitmap);
          break;
        default:
          this.adapter.doShareText();
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
