/*
 * Callbacks a banner controller fires for load success, load failure and clicks.
 */
package com.ixrilix.android.ads.callback;

public interface BannerListener {

	/**
	 * 广告加载成功的回调
	 */
	void onBannerReceived();

	/**
	 * 广告加载失败的回调
	 */
	void onBannerFailedToReceiveAd();

	/**
	 * 用户点击广告的回调
	 */
	void onClickBanner();
}
