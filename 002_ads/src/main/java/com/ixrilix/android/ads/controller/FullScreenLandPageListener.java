/*
 * Links the landing page to the full-screen dialog. Opening the page pauses the dialog and
 * notifies the app, and coming back resumes it. Stopping only reports the ad as finished and
 * leaves the dialog alone.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.PausableListener;

class FullScreenLandPageListener implements PausableListener {
	final FullScreenAdController controller;

	FullScreenLandPageListener(FullScreenAdController controller) {
		this.controller = controller;
	}

	@Override
	public void onPause() {
		if(controller.dialog != null){
			controller.dialog.pause();
		}
		if (controller.adListener != null) {
			controller.adListener.onStartFullScreenLandPage();
		}
	}

	@Override
	public void onResume() {
		if(controller.dialog != null){
			controller.dialog.resume();
		}
		if (controller.adListener != null) {
			controller.adListener.onEndFullScreenLandpage();
		}
	}

	@Override
	public void onStop() {
		if (controller.adListener != null) {
			controller.adListener.onFinishFullScreenAd();
		}
	}
}
