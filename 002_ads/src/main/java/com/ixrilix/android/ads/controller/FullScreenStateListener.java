/*
 * Forwards each dialog state change to the controller's tracking as a fixed code. Start is also
 * fired on exposure, and stop is fired after openTargetUrl opens a page.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.ViewStateListener;

class FullScreenStateListener implements ViewStateListener {
	final FullScreenAdController controller;

	FullScreenStateListener(FullScreenAdController controller) {
		this.controller = controller;
	}

	@Override
	public void onResume() {
		controller.trackEvent(212);
	}

	@Override
	public void onStart() {
		controller.trackEvent(216);
	}

	@Override
	public void onStop() {
		controller.trackEvent(214);
	}

	@Override
	public void onPause() {
		controller.trackEvent(211);
	}
}
