/*
 * Turns banner state callbacks into numeric tracking events on the owning BannerController, one
 * fixed code per callback, such as 33 for onBannerShow and 34 for onLeaveApp.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.AdStateListener;

class BannerEventTracker implements AdStateListener {

	final BannerController owner;

	BannerEventTracker(BannerController controller) {
		owner = controller;
	}

	public void onBannerShow() {
		owner.trackEvent(33);
	}

	public void onLeaveApp() {
		owner.trackEvent(34);
	}

	public void onLandingPageOpen() {
		owner.trackEvent(35);
	}

	public void onLandingPageClose() {
		owner.trackEvent(36);
	}

	public void onExpandOpen() {
		owner.trackEvent(37);
	}

	public void onExpandClose() {
		owner.trackEvent(38);
	}

	public void onResizeOpen() {
		owner.trackEvent(39);
	}

	public void onResizeClose() {
		owner.trackEvent(40);
	}

	public void onVideoOpen() {
		owner.trackEvent(41);
	}

	/**
	 * Video lifecycle codes run 97 to 100, apart from the 33 to 42 range used above.
	 */
	@Override
	public void onVideoStart() {
		owner.trackEvent(97);
	}

	@Override
	public void onVideoPause() {
		owner.trackEvent(98);
	}

	@Override
	public void onVideoResume() {
		owner.trackEvent(99);
	}

	@Override
	public void onVideoStop() {
		owner.trackEvent(100);
	}

	@Override
	public void onPlayVideo() {
		owner.trackEvent(42);
	}

	/**
	 * These five callbacks send no event at all.
	 */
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

	@Override
	public void onDialerOpened() {
	}
}
