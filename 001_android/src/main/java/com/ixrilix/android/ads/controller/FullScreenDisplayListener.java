/*
 * When the interstitial is shown, reports the show through actionListener, notifies
 * fullScreenListener, and records displayTime in milliseconds. Either listener may be null and is
 * then skipped.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.banner.ExpandCallback;

/**
 * 内嵌页面打开监听
 */
class FullScreenDisplayListener implements ExpandCallback {

	final InterstitialAd interstitialAd;

	FullScreenDisplayListener(InterstitialAd interstitialAd) {
		this.interstitialAd = interstitialAd;
	}

	@Override
	public void onDisplay() {
		if (interstitialAd.actionListener != null) {
			interstitialAd.actionListener.onShow();
		}
		if (interstitialAd.fullScreenListener != null) {
			interstitialAd.fullScreenListener.onDisplayFullScreenAd();
		}

		// record display time
		interstitialAd.displayTime = System.currentTimeMillis();
	}

}
