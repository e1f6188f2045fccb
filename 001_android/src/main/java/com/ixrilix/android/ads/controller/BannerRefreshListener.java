/*
 * Runs on each refresh-timer tick for a banner. If the ad is running and idle, it clears state,
 * loads a new ad and schedules the next tick unless refresh is disabled with -1.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.core.RefreshListener;

/**
 * 广告位加载
 */
class BannerRefreshListener implements RefreshListener {

	final BannerAd bannerAd;

	BannerRefreshListener(BannerAd bannerAd) {
		this.bannerAd = bannerAd;
	}

	@Override
	public void onRefresh() {
		if (this.bannerAd.running) {
			if (!this.bannerAd.expanded && !this.bannerAd.clicked
					&& !this.bannerAd.browsing && !this.bannerAd.interacting
					&& !this.bannerAd.paused) { // 忙状态检查
				this.bannerAd.resetState();
				this.bannerAd.loadAd();
				if (this.bannerAd.refreshInterval != -1) {
					// A positive interval replaces refreshSeconds; with 0, refreshSeconds keeps
					// its previous value.
					if (this.bannerAd.refreshInterval > 0) {
						this.bannerAd.refreshSeconds = this.bannerAd.refreshInterval;
					}
					if (this.bannerAd.refreshTimer != null) {
						this.bannerAd.refreshTimer.schedule(this.bannerAd.refreshSeconds);
					}
				}
			}
		}
	}

}
