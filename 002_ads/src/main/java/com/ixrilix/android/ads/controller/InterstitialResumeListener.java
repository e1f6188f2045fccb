package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.parse.AdEventListener;

/**
 * Resumes the controller when its timer is due and shouldResume is set.
 */
class InterstitialResumeListener implements AdEventListener {
	final InterstitialAdController controller;

	InterstitialResumeListener(InterstitialAdController controller) {
		this.controller = controller;
	}

	@Override
	public void onTick() {
		if (controller.shouldResume) {
			controller.resume();
		}
	}
}
