/*
 * On each timer tick, starts a video load if the ad is running; the timer is not rescheduled here.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.core.RefreshListener;

class VideoLoadListener implements RefreshListener {
	final VideoAd video;

    VideoLoadListener(VideoAd video) {
		this.video = video;
	}

	@Override
	public void onRefresh() {
		if (this.video.running) {
			this.video.loadAd();
		}
	}
}
