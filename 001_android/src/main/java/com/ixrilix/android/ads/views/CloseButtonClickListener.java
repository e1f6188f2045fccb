package com.ixrilix.android.ads.views;

import android.view.View;

/**
 * Delegates the close button to the expand properties' close action; without one, clicks do
 * nothing.
 */
class CloseButtonClickListener implements View.OnClickListener {
	final ExpandDialog dialog;

	CloseButtonClickListener(ExpandDialog expandDialog) {
		this.dialog = expandDialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.properties != null && dialog.properties.closeAction != null) {
			dialog.properties.closeAction.run();
		}
	}

}
