package com.ixrilix.android.ads.callback;

/**
 * What happens to a banner ad, told to the SDK so that it can track it.
 */
public interface AdStateListener {

	/**
	 * No method takes arguments, so the listener learns only that an event happened, not which ad
	 * or url.
	 */
	void onBannerShow();

	void onLeaveApp();

	void onLandingPageOpen();

	void onLandingPageClose();

	void onExpandOpen();

	void onExpandClose();

	void onResizeOpen();

	void onResizeClose();

	void onVideoOpen();

	void onPlayVideo();

	void onVideoStart();

	void onVideoPause();

	void onVideoResume();

	void onVideoStop();

	void onPictureStored();

	void onCalendarEventCreated();

	void onMailOpened();

	void onSmsOpened();

	void onDialerOpened();
}
