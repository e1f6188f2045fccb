/*
 * When the interstitial dialog is shown, reports event 65 through itstActionListener, tells
 * itstListener, and stores displayTime, which ItstTouchListener subtracts to get clickDelay.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.banner.ExpandCallback;

class ItstDisplayListener implements ExpandCallback {

	final InterstitialAd2 outer;

	ItstDisplayListener(InterstitialAd2 fullScreenAd) {
		this.outer = fullScreenAd;
	}

	@Override
	public void onDisplay() {
		if (outer.itstActionListener != null) {
			outer.itstActionListener.onShow();
		}
        if (outer.itstListener != null) {
        	outer.itstListener.onDisplayItst();
        }

		// record display time
		outer.displayTime = System.currentTimeMillis();
	}

}
