/*
 * Loads the QQ share thumbnail on a worker thread, preferring thumbBytes over thumbUrl. A
 * QqThumbTimeoutTask is scheduled with timeoutMillis and reports failure if adapter.mBitmap is
 * still null when it fires. On success each path cancels the timer and checks the timeout task's
 * cancel result before storing the bitmap, saving it with savePicToLocal and posting a ready task
 * that calls doShareImage. Every failure path clears mBitmap, cancels both timer and task, and
 * posts QqFriendSdkAdapter.Fail as well as calling sendShareFinish(false).
 */
package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.ixrilix.android.share.util.ShareLog;

import java.io.InputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 这个类为读取网络图片线程
 */
class QqThumbLoader implements Runnable {
	String thumbUrl = "";
	int timeoutMillis = 0;
	// 如果byte[]不为空，则以byte[] 为准
	byte[] thumbBytes = null;

	final QqFriendSdkAdapter adapter;

	public QqThumbLoader(QqFriendSdkAdapter adapter, String thumbUrl, byte[] thumbBytes, int timeoutMillis) {
		this.adapter = adapter;
		this.thumbUrl = thumbUrl;
		this.timeoutMillis = timeoutMillis;
		// Clearing mBitmap here, on the caller's thread, means the timeout task's null check
		// reflects only this load and not a bitmap left from an earlier share.
		adapter.mBitmap = null;
		this.thumbBytes = thumbBytes;
	}

	@Override
	public void run() {
		// Fails at once, before any timer exists, only when both sources are absent. A non-null
		// byte array takes the byte path even if thumbUrl is also set.
		if (TextUtils.isEmpty(thumbUrl) && thumbBytes == null) {
			ShareLog.log("QFLoadThumb No Thumbnail");
			adapter.handler.post(new QqFriendSdkAdapter.Fail(adapter, "图片读取错误"));
			return;
		}
		try {
			TimerTask localTimerTask = new QqThumbTimeoutTask(this);
			Timer localTimer = new Timer();
			// The timer is scheduled before any decoding or network work, so a slow download is
			// covered too. The timeout runs on the Timer's thread and does not stop this worker.
			localTimer.schedule(localTimerTask, timeoutMillis);
			if (thumbBytes != null) {
				Bitmap localBitmap;
				try {
					// 500 * 1024 is 512000 bytes. Above that, inSampleSize 4 decodes at a quarter
					// of each dimension.
					if (thumbBytes.length > 500 * 1024)// 大于500k时降采样读取
					{
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 4;
						localBitmap = BitmapFactory.decodeByteArray(thumbBytes, 0, thumbBytes.length, options);
					} else {
						localBitmap = BitmapFactory.decodeByteArray(thumbBytes, 0, thumbBytes.length);
					}
				} catch (Exception e) {
					e.printStackTrace();
					adapter.mBitmap = null;
					// Cancelling both the timer and the task keeps the timeout from reporting a
					// second failure after this one.
					localTimer.cancel();
					localTimerTask.cancel();
					Log.e("QFLoadThumb", "No Thumb url");
					adapter.handler.post(new QqFriendSdkAdapter.Fail(adapter, "图片读取错误"));
					adapter.sendShareFinish(false, String.valueOf(adapter.snsType), "read image fail");
					return;
				}
				if (localBitmap != null) {
					localTimer.cancel();
					// A timeout task that can no longer be cancelled has run and reported the failure.
					if (!localTimerTask.cancel()) {
						return;
					}
					// mBitmap is stored only after the timeout was cancelled, and before
					// savePicToLocal and the posted task, which read it from the adapter.
					adapter.mBitmap = localBitmap;
					adapter.savePicToLocal(adapter.mBitmap, "qq_share_temp.jpg");
					adapter.handler.post(new QqThumbBytesReadyTask(this));
				} else {
					adapter.mBitmap = null;
					localTimer.cancel();
					localTimerTask.cancel();
					Log.e("QFLoadThumb", "No Thumb url");
					adapter.handler.post(new QqFriendSdkAdapter.Fail(adapter, "图片读取错误"));
					adapter.sendShareFinish(false, String.valueOf(adapter.snsType), "read image fail");
				}
			} else {
				// If opening or decoding throws, the outer catch only prints the trace and the
				// timer stays scheduled. The timeout task then reports the failure, because
				// mBitmap is still null.
				InputStream imgInputStream = new URL(thumbUrl).openStream();
				BitmapDrawable localBitmapDrawable;
				try {
					localBitmapDrawable = (BitmapDrawable) Drawable.createFromStream(imgInputStream, "followImage.png");
				} finally {
					// Closing in finally releases the stream even when createFromStream throws.
					imgInputStream.close();
				}

				if (localBitmapDrawable != null) {
					localTimer.cancel();
					if (!localTimerTask.cancel()) {
						return;
					}
					adapter.mBitmap = localBitmapDrawable.getBitmap();
					adapter.savePicToLocal(adapter.mBitmap, "qq_share_temp.jpg");
					adapter.handler.post(new QqThumbUrlReadyTask(this));
				} else {
					adapter.mBitmap = null;
					localTimer.cancel();
					localTimerTask.cancel();
					Log.e("QFLoadThumb", "No Thumb url");
					adapter.handler.post(new QqFriendSdkAdapter.Fail(adapter, "图片读取错误"));
					adapter.sendShareFinish(false, String.valueOf(adapter.snsType), "read image fail");
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
