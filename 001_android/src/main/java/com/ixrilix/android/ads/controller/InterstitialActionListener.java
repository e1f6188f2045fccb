/*
 * Maps interstitial dialog actions to tracking codes on InterstitialAd: share 212, web open 211,
 * click-through 214 and download start 216.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.InterstitialActionCallback;

class InterstitialActionListener implements InterstitialActionCallback {

	final InterstitialAd owner;

	InterstitialActionListener(InterstitialAd service) {
		owner = service;
	}

	@Override
	public void onShare() {
		owner.track(212);
	}

	@Override
	public void onDownloadStart() {
		owner.track(216);
	}

	@Override
	public void onClickThrough() {
		owner.track(214);
	}

	@Override
	public void onWebOpen() {
		owner.track(211);
	}

}
