/*
 * Cancels the shared ToastHelper toast, if one exists, when a custom duration ends.
 */
package com.ixrilix.android.share.ui;

import java.util.TimerTask;

class ToastCancelTask extends TimerTask {
	@Override
	public void run() {
		if(ToastHelper.toast != null)
			ToastHelper.toast.cancel();
	}

}
