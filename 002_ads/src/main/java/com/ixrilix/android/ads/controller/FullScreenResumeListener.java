package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.parse.AdEventListener;

/**
 * Resumes the controller when its timer is due, but only when shouldResume is set.
 */
class FullScreenResumeListener implements AdEventListener {
	final FullScreenAdController controller;

	FullScreenResumeListener(FullScreenAdController controller) {
		this.controller = controller;
	}

	@Override
	public void onTick() {
		if (controller.shouldResume) {
			controller.resume();
		}
	}
}
