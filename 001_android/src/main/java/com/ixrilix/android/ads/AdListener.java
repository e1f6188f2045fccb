/*
 * Callback interface for ad events such as receiving, refreshing, clicking and failing, covering
 * banner views, video ads and full-screen ads and landing pages.
 */
package com.ixrilix.android.ads;

import com.ixrilix.android.ads.views.AdView;

public interface AdListener {
	/**
	 * 接收到广告
	 * @param adView
	 */
	void onReceiveAd(AdView adView);

	void onRefreshAd(AdView adview);
	void onFailedToRefreshAd(AdView adview);
	
	void onStartFullScreenLandPage();

	/**
	 * 拉取广告失败
	 * @param adView
	 */
	void onFailedToReceiveAd(AdView adView);

	/**
	 * 广告点击事件
	 * @param adView
	 */
	void onClickBanner(AdView adView);

	/**
	 * The video and full-screen callbacks take no AdView argument, unlike the banner callbacks.
	 */
	void onReceiveVideoAd();

	void onFailedToReceiveVideoAd();

	void onPlayVideoAd();

	void onFailedToPlayVideoAd();

	/**
	 * Receives a JSON string along with the AdView it concerns, and returns a boolean result.
	 */
	boolean OnRecvSms(AdView adView, String jsonSms);

	void onReceiveFullScreenAd();

	void onFailedToReceiveFullScreenAd();

	void onDisplayFullScreenAd();

	void onEndFullScreenLandpage();
}
