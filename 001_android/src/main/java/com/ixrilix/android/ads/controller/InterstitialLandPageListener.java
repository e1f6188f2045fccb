/*
 * Passes landing-page events from the browser to the interstitial: start and end reach the dialog
 * first, when one has been shown, and then the app's listener, while finishing only informs the
 * listener.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.InterstitialLandPageCallback;

class InterstitialLandPageListener implements InterstitialLandPageCallback {

	final InterstitialAd owner;

	InterstitialLandPageListener(InterstitialAd service) {
		owner = service;
	}

	@Override
	public void onLandPageStart() {
		if (owner.dialog != null) {
			owner.dialog.startLandPage();
		}
		if (owner.fullScreenListener != null) {
			owner.fullScreenListener.onStartFullScreenLandPage();
		}
	}

	@Override
	public void onLandPageEnd() {
		if (owner.dialog != null) {
			owner.dialog.endLandPage();
		}
		if (owner.fullScreenListener != null) {
			owner.fullScreenListener.onEndFullScreenLandpage();
		}
	}

	@Override
	public void onFinishFullScreen() {
		if (owner.fullScreenListener != null) {
			owner.fullScreenListener.onFinishFullScreenAd();
		}
	}

}
