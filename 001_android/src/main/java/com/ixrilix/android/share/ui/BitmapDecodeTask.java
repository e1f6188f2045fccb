/*
 * Decodes image bytes into a Bitmap on a worker thread while a 7-second DecodeTimeoutTask runs.
 * Whichever side finishes first posts PicFinishNotifier to the dialog's handler.
 */
package com.ixrilix.android.share.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Bitmap创建任务
 * 7秒钟如果Bitmap仍为null，则不再等待
 */
class BitmapDecodeTask implements Runnable {
	final DialogEdit dialog;
	byte[] imageData = null;
	boolean cancelled = false;
	public BitmapDecodeTask(DialogEdit editDialog , byte[] data){
		dialog = editDialog;
		imageData = data;
		// Clearing dialog.bitmap here lets the timeout task read null as "not decoded yet".
		dialog.bitmap = null;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			TimerTask myTask = new DecodeTimeoutTask(this);
			Timer myTimer = new Timer();
			myTimer.schedule(myTask, 7000);
			try {
				// The threshold is 512,000 bytes, and inSampleSize 4 quarters each side, so a
				// 2000x1600 image decodes as 500x400.
				if(imageData.length > 512 * 1000){ //超过500kb压缩图片，尺寸变为原来的1/4
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = 4;
					bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length,opt); 					
				}else{
					bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// The bitmap is published only if the timeout has not already fired; cancelling the
			// Timer also ends its thread.
			if (bitmap != null && !cancelled) {
				myTask.cancel();
				myTimer.cancel();
				dialog.bitmap = bitmap;
				dialog.handler.post(new PicFinishNotifier(dialog));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
