/*
 * On exposure, tracks the banner show and stamps showTime, which BannerTouchListener subtracts
 * from the touch time to get clickDelay.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.ExposureListener;

class BannerExposureListener implements ExposureListener {

	final BannerController owner;

	BannerExposureListener(BannerController controller) {
		owner = controller;
	}

	@Override
	public void onExposed() {
		if (owner.eventListener != null) {
			owner.eventListener.onBannerShow();
		}
		owner.showTime = System.currentTimeMillis();
	}

}
