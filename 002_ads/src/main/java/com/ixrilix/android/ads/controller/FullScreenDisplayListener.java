/*
 * Reacts to the dialog being exposed: it tracks the start event, tells the app listener, and then
 * stamps displayTime, which the touch listener subtracts from the press time.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.ExposureListener;

class FullScreenDisplayListener implements ExposureListener {
	final FullScreenAdController controller;

	FullScreenDisplayListener(FullScreenAdController controller) {
		this.controller = controller;
	}

	@Override
	public void onExposed() {
		if (controller.stateListener != null)
			controller.stateListener.onStart();
		if (controller.adListener != null)
			controller.adListener.onDisplayFullScreenAd();
		controller.displayTime = System.currentTimeMillis();
	}
}
