/*
 * Loads the mail-share image on a worker thread. It decodes the bytes the caller passed, or
 * downloads imageUrl when there are no bytes. A MailImageTimeoutTask is scheduled first and checks
 * adapter.mBitmap when it fires, so storing the bitmap there marks the load as done. On success
 * the bitmap is saved under MailAdapter.IMAGE_PATH and a MailSendTask is posted to the adapter's
 * handler. On failure a MailToastTask is posted and sendShareFinish reports false.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixrilix.android.share.util.BitmapCompressor;

import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 读取网络邮件图片线程
 */
class MailImageLoader implements Runnable {
	final MailAdapter adapter;
	String imageUrl = "";
	byte[] imageBytes = null;

	public MailImageLoader(MailAdapter adapter, String imageUrl, byte[] imageBytes) {
		this.adapter = adapter;
		this.imageUrl = imageUrl;
		this.imageBytes = imageBytes;
	}

	@Override
	public void run() {
		try {
			TimerTask localTimerTask = new MailImageTimeoutTask(this);
			new Timer().schedule(localTimerTask, 10000L);

			if (this.imageBytes != null && this.imageBytes.length > 0) {
				Bitmap localBitmap;
				try {
					// 大于500k时降采样读取
					if (this.imageBytes.length > 512000) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 4;
						localBitmap = BitmapFactory.decodeByteArray(this.imageBytes, 0, this.imageBytes.length, options);
					} else {
						localBitmap = BitmapFactory.decodeByteArray(this.imageBytes, 0, this.imageBytes.length);
					}
				} catch (Exception e) {
					e.printStackTrace();
					this.adapter.handler.post(new MailToastTask(this.adapter, "读取图片超时"));
					this.adapter.sendShareFinish(false, String.valueOf(this.adapter.snsType), "read image fail");
					return;
				}

				if (localBitmap != null) {
					// mBitmap is set before the posted send task reads it, and a non-null value
					// stops the timeout task from reporting.
					this.adapter.mBitmap = localBitmap;
					BitmapCompressor.saveBitmap(this.adapter.mBitmap, MailAdapter.IMAGE_PATH, "mail_share_img.jpg");
					this.adapter.handler.post(new MailSendTask(this.adapter));
				} else {
					this.adapter.handler.post(new MailToastTask(this.adapter, "读取图片超时"));
					this.adapter.sendShareFinish(false, "7", "load image fail");
				}
			} else {
				// The URL is fetched on this worker thread, and an exception while opening or
				// decoding falls through to the outer catch.
				BitmapDrawable localBitmapDrawable = (BitmapDrawable) Drawable.createFromStream(new URL(this.imageUrl).openStream(), "followImage.png");

				if (localBitmapDrawable != null) {
					this.adapter.mBitmap = localBitmapDrawable.getBitmap();
					BitmapCompressor.saveBitmap(this.adapter.mBitmap, MailAdapter.IMAGE_PATH, "mail_share_img.jpg");
					this.adapter.handler.post(new MailSendTask(this.adapter));
				} else {
					this.adapter.handler.post(new MailToastTask(this.adapter, "读取图片超时"));
					this.adapter.sendShareFinish(false, "7", "load image fail");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
