/*
 * Timer callback that reloads the banner when the controller is ready and no pause flag is set,
 * then schedules the next tick; a blocked tick schedules nothing.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.parse.AdEventListener;

class BannerReadyListener implements AdEventListener {

	final BannerController owner;

	BannerReadyListener(BannerController controller) {
		owner = controller;
	}

	public void onTick() {
		if (owner.ready && !owner.landingPageOpen && !owner.expanded
				&& !owner.resized && !owner.videoPlaying && !owner.visibilityPaused) {
			// 当可抓广告时 重置一些状态
			owner.resetState();

			owner.loadAd();

			if (owner.refreshInterval != -1) {
				// schedule the next refresh
				if (owner.refreshInterval > 0) {
					// With refreshInterval still 0 the existing refreshDelay is reused; e.g. 30
					// schedules 30.
					owner.refreshDelay = owner.refreshInterval;
				}
				if (owner.timer != null) {
					owner.timer.schedule(owner.refreshDelay);
				}
			}

		}
	}
}
