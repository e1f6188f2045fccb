/*
 * Video ad callbacks for load, playback, playback failure, finish and click.
 */
package com.ixrilix.android.ads.callback;

public interface VideoListener {

	void onVideoReceived();

	void onVideoFailedToReceiveAd();

	void onPlayVideoAd();

	void onFailedToPlayVideoAd();

	void onFinishVideo();

	void onClickVideo();

}
