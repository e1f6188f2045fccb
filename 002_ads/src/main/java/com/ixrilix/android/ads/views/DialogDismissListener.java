package com.ixrilix.android.ads.views;

import android.content.DialogInterface;

/**
 * When the page's video player closes, the ad goes on.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

	final AdMessageHandler handler;

	DialogDismissListener(AdMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Every dismissal closes the ad, not only the player's own close.
		handler.adWebView.closeAd();
	}
}
