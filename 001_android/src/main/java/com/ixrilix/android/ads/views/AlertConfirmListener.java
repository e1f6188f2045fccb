/*
 * Confirms the JavaScript alert's JsResult when the alert dialog's button is clicked, which lets
 * the page continue past its alert call.
 */
package com.ixrilix.android.ads.views;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertConfirmListener implements DialogInterface.OnClickListener {
	final AlertChromeClient chromeClient;
	private final JsResult result;

	AlertConfirmListener(AlertChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
