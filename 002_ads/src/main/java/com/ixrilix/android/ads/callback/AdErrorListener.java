package com.ixrilix.android.ads.callback;

/**
 * What happens to an interstitial ad, told to the SDK so that it can track it.
 */
public interface AdErrorListener {

	/**
	 * Each method reports one interstitial event and carries no arguments.
	 */
	void onShow();

	void onUrlClick();

	void onClose();

	void onStartPlay();

	void onCompletePlay();

	void onAbortPlay();

	void onCall();

	void onOpenUrl();

	void onCallCenter();

	void onPictureStored();

	void onCalendarEventCreated();

	void onMailOpened();

	void onSmsOpened();
}
