/*
 * On each timer tick, loads a video ad if the controller is ready; unlike the banner listener it
 * never reschedules.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.parse.AdEventListener;

class VideoReadyListener implements AdEventListener {

	final VideoController owner;

	VideoReadyListener(VideoController controller) {
		owner = controller;
	}

	public void onTick() {
		if (owner.ready) {
			owner.loadAd();
		}
	}
}
