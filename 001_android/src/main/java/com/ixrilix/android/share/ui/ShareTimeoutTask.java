/*
 * Fires after the share wait. If the image is still not ready and the dialog has an executor, it
 * posts a FailNotifier carrying a timeout message.
 */
package com.ixrilix.android.share.ui;

import android.util.Log;

import java.util.TimerTask;

/**
 * 分享超时处理
 * 5秒后图片仍未准备完毕，则提示网络超时
 *
 */
class ShareTimeoutTask extends TimerTask {
	final ShareTouchListener touchListener;
	ShareTimeoutTask(ShareTouchListener listener){
		touchListener = listener;
	}
	@Override
	public void run() {
		if(!touchListener.dialog.imageReady && touchListener.dialog.executor != null){//超过5秒
			Log.e("ReadPictrueFromWeb", "TIME OUT");
			touchListener.dialog.handler.post(new FailNotifier(touchListener.dialog, "网络超时"));
		}
	}
}
