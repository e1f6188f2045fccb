/*
 * Fires once the download delay has passed. If dialog.bitmap is still null, it marks the download
 * cancelled and posts PicFinishNotifier.
 */
package com.ixrilix.android.share.ui;

import java.util.TimerTask;

/**
* 下载图片的超时
*
*/
class DownloadTimeoutTask extends TimerTask {
	final ImageDownloadTask downloadTask;
	DownloadTimeoutTask(ImageDownloadTask task){
		downloadTask = task;
	}
	@Override
	public void run() {
		if(downloadTask.dialog.bitmap == null){//超过7秒
			downloadTask.cancelled = true;
			downloadTask.dialog.handler.post(new PicFinishNotifier(downloadTask.dialog));
		}
	}
}
