package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.ViewStateListener;

/**
 * Maps dialog state changes to report event codes: resume, start, stop and pause.
 */
class FullScreenStateListener implements ViewStateListener {
	final FullScreenAdController controller;

	FullScreenStateListener(FullScreenAdController controller) {
		this.controller = controller;
	}

	@Override
	public void onResume() {
		controller.reportEvent(212);
	}

	@Override
	public void onStart() {
		controller.reportEvent(216);
	}

	@Override
	public void onStop() {
		controller.reportEvent(214);
	}

	@Override
	public void onPause() {
		controller.reportEvent(211);
	}
}
