/*
 * Keeps four busy flags on BannerController in step with the landing-page, expand, resize and
 * play-video phases: each Parse callback logs and raises its flag, and each Resume callback logs,
 * clears it and calls refresh. The flags are independent, so refresh runs after every Resume even
 * while another flag is still set.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.BannerLifecycleCallback;
import com.ixrilix.android.ads.util.LogUtil;

class BannerLifecycleListener implements BannerLifecycleCallback {
	final BannerController owner;

	BannerLifecycleListener(BannerController service) {
		owner = service;
	}

	@Override
	public void onLandingPageParse() {
		LogUtil.addLog("bannerLandingPageParse");
		// Nothing is refreshed on a Parse callback; only the matching Resume triggers refresh.
		owner.landingPageParsing = true;

	}

	@Override
	public void onLandingPageResume() {
		LogUtil.addLog("bannerLandingPageResume");
		owner.landingPageParsing = false;
		owner.refresh();
	}

	@Override
	public void onExpandParse() {
		LogUtil.addLog("bannerExpandParse");
		owner.expandParsing = true;
	}

	@Override
	public void onExpandResume() {
		LogUtil.addLog("bannerExpandResume");
		owner.expandParsing = false;
		owner.refresh();
	}

	@Override
	public void onResizeParse() {
		LogUtil.addLog("bannerResizeParse");
		owner.resizeParsing = true;
	}

	@Override
	public void onResizeResume() {
		LogUtil.addLog("bannerResizeResume");
		owner.resizeParsing = false;
		owner.refresh();
	}

	@Override
	public void onPlayVideoParse() {
		LogUtil.addLog("bannerPlayVideoParse");
		owner.playVideoParsing = true;
	}

	@Override
	public void onPlayVideoResume() {
		LogUtil.addLog("bannerPlayVideoResume");
		owner.playVideoParsing = false;
		owner.refresh();
	}

}
