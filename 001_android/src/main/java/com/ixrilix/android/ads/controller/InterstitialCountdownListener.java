/*
 * Serves as the interstitial's countdown callback: when time runs out it shows the ad, but only if
 * autoShow is set.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.model.CountdownCallback;

class InterstitialCountdownListener implements CountdownCallback {

	final InterstitialAd owner;

	InterstitialCountdownListener(InterstitialAd service) {
		owner = service;
	}

	@Override
	public void onTimeUp() {
		if (owner.autoShow) {
			owner.showAd();
		}

	}

}
