/*
 * Callbacks covering a full-screen ad's load result, display, landing page, click and finish.
 */
package com.ixrilix.android.ads.callback;

public interface FullScreenListener {

	void onFsReceived();

	void onFsFailedToReceiveAd();

	void onDisplayFullScreenAd();

	void onStartFullScreenLandPage();

	void onEndFullScreenLandpage();

	void onClickFullScreenAd();

	void onFinishFullScreenAd();

}
