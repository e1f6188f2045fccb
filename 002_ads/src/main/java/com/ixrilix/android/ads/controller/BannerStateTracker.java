/*
 * Pause hooks for landing page, expand, resize and video set the matching BannerController flags;
 * each resume hook clears its flag and calls checkRefresh. The flags are independent, so with
 * expanded and landingPageOpen both set, refresh restarts only after both resume hooks run.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.AdLifecycleHandler;
import com.ixrilix.android.ads.util.LogUtil;

class BannerStateTracker implements AdLifecycleHandler {

	final BannerController owner;

	BannerStateTracker(BannerController controller) {
		owner = controller;
	}

	public void onLandingPagePause() {
		LogUtil.addLog("bannerLandingPageParse");
		// Does not stop the timer; BannerReadyListener just skips ticks while this is true.
		owner.landingPageOpen = true;
	}

	public void onLandingPageResume() {
		LogUtil.addLog("bannerLandingPageResume");
		owner.landingPageOpen = false;
		
		owner.checkRefresh();
	}

	public void onExpandPause() {
		LogUtil.addLog("bannerExpandParse");
		owner.expanded = true;
	}

	public void onExpandResume() {
		LogUtil.addLog("bannerExpandResume");
		owner.expanded = false;
		
		owner.checkRefresh();
	}

	public void onResizePause() {
		LogUtil.addLog("bannerResizeParse");
		owner.resized = true;
	}

	public void onResizeResume() {
		LogUtil.addLog("bannerResizeResume");
		owner.resized = false;
		
		owner.checkRefresh();
	}

	public void onVideoPause() {
		LogUtil.addLog("bannerPlayVideoParse");
		owner.videoPlaying = true;
	}

	public void onVideoResume() {
		LogUtil.addLog("bannerPlayVideoResume");
		owner.videoPlaying = false;
		
		owner.checkRefresh();
	}

}
