/*
 * Downloads an image from a URL on a worker thread while a 7-second DownloadTimeoutTask runs. The
 * download sets dialog.bitmap and posts PicFinishNotifier only if the timeout has not fired first.
 */
package com.ixrilix.android.share.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载图片的任务
 * 7秒钟如果下载图片不完毕，则不再等待
 *
 */
class ImageDownloadTask implements Runnable {
	final DialogEdit dialog;
	String url = "";
	boolean cancelled = false;
	
	public ImageDownloadTask(DialogEdit editDialog, String url){
		dialog = editDialog;
		this.url = url;
		// Clearing dialog.bitmap lets the timeout read null as "not downloaded yet".
		dialog.bitmap = null;
	}
	
	@Override
	public void run() {
		try {
			TimerTask myTask = new DownloadTimeoutTask(this);
			Timer myTimer = new Timer();
			myTimer.schedule(myTask, 7000);
			URL picUrl = new URL(url);
			/**
			 * 真正网络请求的方法在下面
			 */
			InputStream picStream = picUrl.openStream();
			// A stream that cannot be decoded gives null, which leaves the timeout to finish the
			// dialog.
			BitmapDrawable bd = (BitmapDrawable) Drawable.createFromStream(picStream, "followImage.png");
			picStream.close();
			if(bd!=null && !cancelled){
				myTask.cancel();
				myTimer.cancel();
				dialog.bitmap = bd.getBitmap();
				dialog.handler.post(new PicFinishNotifier(dialog));
			}
		} catch (MalformedURLException e) {
			// Failures are only logged; the timeout, still scheduled, later posts
			// PicFinishNotifier with a null bitmap.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
