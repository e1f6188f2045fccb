package com.ixrilix.android.ads.views;

import android.view.View;

/**
 * Delegates the expand dialog's close button to the expand properties' close action; without
 * one, clicks do nothing. The close button of a resized ad closes it as the page's close does.
 */
class CloseButtonClickListener implements View.OnClickListener {
	final ExpandDialog dialog;
	final AdMessageHandler handler;

	CloseButtonClickListener(ExpandDialog expandDialog) {
		this.dialog = expandDialog;
		this.handler = null;
	}

	CloseButtonClickListener(AdMessageHandler handler) {
		this.dialog = null;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		if (handler != null) {
			handler.sendEmptyMessage(1001);
		} else if (dialog.properties != null && dialog.properties.closeAction != null) {
			dialog.properties.closeAction.run();
		}
	}

}
