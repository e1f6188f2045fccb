/*
 * Passes the dialog's close callback to the app's InterstitialListener as onCloseItst, and skips
 * it when no listener is set.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.banner.ItstCloseCallback;

class ItstCloseListener implements ItstCloseCallback {
	final InterstitialAd2 outer;

	ItstCloseListener(InterstitialAd2 fullScreenAd) {
		this.outer = fullScreenAd;
	}

	@Override
	public void onClose() {
		if (outer.itstListener != null){
			outer.itstListener.onCloseItst();
        }
	}
}
