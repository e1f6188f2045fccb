/*
 * Shows the given message through ToastHelper for the adapter's activity. Loaders post it to the
 * adapter's handler instead of showing the toast from their worker threads.
 */
package com.ixrilix.android.share.adapter.sdk;

import com.ixrilix.android.share.ui.ToastHelper;

/**
 * 邮件操作提示UI线程
 */
class MailToastTask implements Runnable {
	private final MailAdapter adapter;
	String message;

	public MailToastTask(MailAdapter adapter, String message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void run() {
		ToastHelper.show(this.message, this.adapter.acticity, 0, false);
	}
}
