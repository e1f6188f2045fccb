/*
 * Bridges playback state both ways. pauseVideo and resumeVideo act on VideoAd's current dialog and
 * do nothing once it is null, for example after stop. onPlay, onFinish and onPlayFailed are
 * forwarded to the app's VideoListener when one is set.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.banner.VideoLifecycleListener;

class VideoEventListener implements VideoLifecycleListener {

    final VideoAd outer;

    VideoEventListener(VideoAd outer) {
        this.outer = outer;
    }

    @Override
    public void pauseVideo() {
        if (outer.videoDialog != null) {
            outer.videoDialog.pausePlayback();
        }
    }

    @Override
    public void resumeVideo() {
        if (outer.videoDialog != null) {
            outer.videoDialog.resumePlayback();
        }
    }

	@Override
	public void onFinish() {
		if (outer.videoListener != null) {
        	outer.videoListener.onFinishVideo();
        }
	}

	@Override
	public void onPlay() {
		if (outer.videoListener != null) {
        	outer.videoListener.onPlayVideoAd();
        }
	}

	@Override
	public void onPlayFailed() {
		if(outer.videoListener != null) {
        	outer.videoListener.onFailedToPlayVideoAd();
        }
	}

}
