package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.AdErrorListener;

/**
 * Maps each interstitial lifecycle or action callback to its report event code, from 65 up to 73.
 */
class InterstitialStateListener implements AdErrorListener {
	final InterstitialAdController controller;

	InterstitialStateListener(InterstitialAdController controller) {
		this.controller = controller;
	}

	@Override
	public void onShow() {
		controller.reportEvent(65);
	}

	@Override
	public void onUrlClick() {
		controller.reportEvent(66);
	}

	@Override
	public void onClose() {
		controller.reportEvent(67);
	}

	@Override
	public void onStartPlay() {
		controller.reportEvent(68);
	}

	@Override
	public void onCompletePlay() {
		controller.reportEvent(69);
	}

	@Override
	public void onAbortPlay() {
		controller.reportEvent(70);
	}

	@Override
	public void onCall() {
		controller.reportEvent(71);
	}

	@Override
	public void onOpenUrl() {
		controller.reportEvent(72);
	}

	@Override
	public void onCallCenter() {
		controller.reportEvent(73);
	}
}
