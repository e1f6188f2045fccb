/*
 * Forwards the shown event to the banner's expandCallback, then stamps startTime, which
 * BannerTouchListener subtracts to get how long after display a touch came.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.ExpandCallback;

class BannerShownListener implements ExpandCallback {

	final BannerController owner;

	BannerShownListener(BannerController service) {
		owner = service;
	}

	@Override
	public void onAdShown() {
		if (owner.expandCallback != null) {
			owner.expandCallback.onAdShown();
		}
		owner.startTime = System.currentTimeMillis();

	}

}
