/*
 * Playback hook given to both VideoAdDialog and AdBrowserView: pause and resume act on the current
 * videoDialog and do nothing when it is null, while play, finish and failure reach VideoListener
 * if one is set.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.VideoPlaybackListener;

class VideoPlaybackHandler implements VideoPlaybackListener {

	final VideoController owner;

	VideoPlaybackHandler(VideoController controller) {
		owner = controller;
	}

	@Override
	public void pauseVideo() {
		if (owner.videoDialog != null) {
			owner.videoDialog.pausePlayback();
		}

	}

	@Override
	public void playVideo() {
		if (owner.videoListener != null) {
			owner.videoListener.onPlayVideoAd();
		}
	}

	@Override
	public void resumeVideo() {
		if (owner.videoDialog != null) {
			owner.videoDialog.resumePlayback();
		}

	}

	@Override
	public void finishVideo() {
		if (owner.videoListener != null) {
			owner.videoListener.onFinishVideo();
		}
	}

	@Override
	public void playVideoFailed() {
		if (owner.videoListener != null) {
			owner.videoListener.onFailedToPlayVideoAd();
		}
	}

}
