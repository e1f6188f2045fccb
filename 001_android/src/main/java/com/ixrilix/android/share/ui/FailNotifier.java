/*
 * Runs on the dialog's handler to report a failure. It shuts down the dialog's executor, then
 * hands the "SNSID" parameter and the message to onFail.
 */
package com.ixrilix.android.share.ui;

import android.util.Log;

/**
 * 提示失败的通知
 * 
 */
class FailNotifier implements Runnable {
	final DialogEdit dialog;
	String message;
	public FailNotifier(DialogEdit editDialog , String msg){
		dialog = editDialog;
		message = msg;
	}
	@Override
	public void run() {
		dialog.executor.shutdown();
		dialog.shareListener.onFail((String)dialog.shareParams.get("SNSID"), message);
		Log.e("Share Fail", "load image url fail");
	}
}
