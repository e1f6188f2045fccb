/*
 * On each timer tick, loads a new interstitial if the ad is running; unlike the banner listener,
 * it never reschedules the timer.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.core.RefreshListener;

class ItstLoadListener implements RefreshListener {
	final InterstitialAd2 itst;

	ItstLoadListener(InterstitialAd2 itst) {
		this.itst = itst;
	}

	@Override
	public void onRefresh() {
		if (this.itst.running) {
			this.itst.loadAd();
		}
	}
}
