/*
 * Fires once the decode delay has passed. If dialog.bitmap is still null, it marks the decode
 * cancelled and posts PicFinishNotifier.
 */
package com.ixrilix.android.share.ui;

import java.util.TimerTask;

/**
 * Bitmap创建超时处理
 *
 */
class DecodeTimeoutTask extends TimerTask {
	final BitmapDecodeTask decodeTask;
	DecodeTimeoutTask(BitmapDecodeTask task){
		decodeTask = task;
	} 
	@Override
	public void run() {
		if(decodeTask.dialog.bitmap == null){//超过7秒
			decodeTask.cancelled  = true;
			decodeTask.dialog.handler.post(new PicFinishNotifier(decodeTask.dialog));
		}
	}
}
