/*
 * Maps each dialog state callback to a fixed tracking code on the controller, 65 through 73 in
 * declaration order. The picture, calendar, mail and SMS callbacks track nothing.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.AdErrorListener;

class InterstitialStateListener implements AdErrorListener {
	final InterstitialAdController controller;

	InterstitialStateListener(InterstitialAdController controller) {
		this.controller = controller;
	}

	@Override
	public void onShow() {
		controller.trackEvent(65);
	}

	@Override
	public void onUrlClick() {
		// Also fired by openTargetUrl once a landing page has opened.
		controller.trackEvent(66);
	}

	@Override
	public void onClose() {
		controller.trackEvent(67);
	}

	@Override
	public void onStartPlay() {
		controller.trackEvent(68);
	}

	@Override
	public void onCompletePlay() {
		controller.trackEvent(69);
	}

	@Override
	public void onAbortPlay() {
		controller.trackEvent(70);
	}

	@Override
	public void onCall() {
		controller.trackEvent(71);
	}

	@Override
	public void onOpenUrl() {
		controller.trackEvent(72);
	}

	@Override
	public void onCallCenter() {
		controller.trackEvent(73);
	}

	@Override
	public void onPictureStored() {
	}

	@Override
	public void onCalendarEventCreated() {
	}

	@Override
	public void onMailOpened() {
	}

	@Override
	public void onSmsOpened() {
	}
}
