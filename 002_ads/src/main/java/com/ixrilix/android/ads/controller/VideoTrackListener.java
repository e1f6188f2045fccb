/*
 * Maps video state hooks to tracking codes on the controller: started 206, resumed 217, stopped
 * 209, finished 208.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.VideoStateListener;

class VideoTrackListener implements VideoStateListener {

	final VideoController owner;

	VideoTrackListener(VideoController controller) {
		owner = controller;
	}

	public void videoStarted() {
		owner.trackEvent(206);
	}

	public void videoResumed() {
		owner.trackEvent(217);
	}

	public void videoStopped() {
		owner.trackEvent(209);
	}

	public void videoFinished() {
		owner.trackEvent(208);
	}
}
