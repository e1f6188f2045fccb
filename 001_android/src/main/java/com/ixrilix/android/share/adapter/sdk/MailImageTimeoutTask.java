/*
 * Runs once after the loader's delay. If the adapter's mBitmap is still null, it logs, posts a
 * toast through the adapter's handler and reports a failed share with code "7".
 */
package com.ixrilix.android.share.adapter.sdk;

import com.ixrilix.android.share.util.ShareLog;

import java.util.TimerTask;

/**
 * 邮件图片读取超时控制任务
 */
class MailImageTimeoutTask extends TimerTask {
	private final MailImageLoader loader;

	MailImageTimeoutTask(MailImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		if (this.loader.adapter.mBitmap == null) {
			ShareLog.log("ReadPictrueFromWeb TIME OUT");
			this.loader.adapter.handler.post(new MailToastTask(this.loader.adapter, "网络超时"));
			this.loader.adapter.sendShareFinish(false, "7", "read image fail");
		}
	}
}
