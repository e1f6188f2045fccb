/*
 * Posted to the adapter's handler once the image is saved, so doMail runs on the handler's thread.
 */
package com.ixrilix.android.share.adapter.sdk;

/**
 * 发送邮件任务线程
 */
class MailSendTask implements Runnable {
	private final MailAdapter adapter;

	MailSendTask(MailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.doMail();
	}
}
