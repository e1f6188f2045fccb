package com.ixrilix.android.ads.callback;

/**
 * Told when an ad's landing page, expand, resize or video starts and ends, so that the ad
 * holds its refresh meanwhile.
 */
public interface AdLifecycleHandler {

	/**
	 * The methods come in pause and resume pairs, one pair for each kind of interruption.
	 */
	void onLandingPagePause();

	void onLandingPageResume();

	void onExpandPause();

	void onExpandResume();

	void onResizePause();

	void onResizeResume();

	void onVideoPause();

	void onVideoResume();
}
