/*
 * When an interstitial controller's view is exposed, notifies its state and ad listeners, skipping
 * any that are null, then records displayTime in milliseconds.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.ExposureListener;

class BannerExposureHandler implements ExposureListener {

	final InterstitialAdController owner;

	BannerExposureHandler(InterstitialAdController controller) {
		owner = controller;
	}

	@Override
	public void onExposed() {
		if (owner.stateListener != null) {
			owner.stateListener.onShow();
		}
		if (owner.adListener != null) {
			owner.adListener.onDisplayItst();
		}

		owner.displayTime = System.currentTimeMillis();
	}

}
