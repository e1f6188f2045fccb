/*
 * Drives a refreshing banner by building an AdContainerLayout, attaching it to the host AdView and
 * wiring helper classes that keep a back-reference and share this controller's fields. Timer ticks
 * go to BannerReadyListener, which reloads and reschedules only while landingPageOpen, expanded,
 * resized, videoPlaying and visibilityPaused are all false. Pause hooks set those flags; resume
 * hooks clear them and call checkRefresh to restart the timer. Load results arrive through
 * BannerMessageHandler, and clicks from touch or web content go through openTarget.
 */
package com.ixrilix.android.ads.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.ixrilix.android.ads.api.AdView;
import com.ixrilix.android.ads.callback.AdLifecycleHandler;
import com.ixrilix.android.ads.callback.AdStateListener;
import com.ixrilix.android.ads.callback.BannerListener;
import com.ixrilix.android.ads.callback.ExposureListener;
import com.ixrilix.android.ads.callback.TouchListener;
import com.ixrilix.android.ads.listener.AdWebOldSdkListener;
import com.ixrilix.android.ads.parse.AdMaterial;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.AdContainerLayout;

public class BannerController extends BaseAdController {

	private AdView adView;
	BannerListener bannerListener;

	AdContainerLayout bannerView;
	AdMaterial material;

	/**
	 * Stays 0 until setRefreshInterval runs; BannerReadyListener copies only positive values into
	 * refreshDelay.
	 */
	int refreshInterval = 0;
	/**
	 * Handler built without a Looper argument, so it runs on the thread that constructed this
	 * controller; WebAdListener.supports posts to it.
	 */
	Handler handler;

	protected AdStateListener eventListener;
	private ExposureListener exposureListener;
	private TouchListener touchListener;
	private AdLifecycleHandler lifecycleHandler;
	private AdWebOldSdkListener webListener;

	private final int minRefreshInterval = 20;

	public BannerController(Context context, String adId, AdView adView) {
		super(context, adId);

		this.adView = adView;
		// 重新设置父类的一些参数
		initListeners();
	}

	/**
	 * Must run after super so timer exists; bannerView is created before any setter below uses it.
	 */
	private void initListeners() {
		this.adEventListener = new BannerReadyListener(this);
		this.timer.setEventListener(adEventListener);
		this.messageHandler = new BannerMessageHandler(this);
		this.bannerView = new AdContainerLayout(context);
		// With no host view the container stays detached, so BannerMessageHandler skips rendering.
		if (adView != null) {
			adView.addView(this.bannerView);
		}
		this.eventListener = new BannerEventTracker(this);
		this.exposureListener = new BannerExposureListener(this);
		this.touchListener = new BannerTouchListener(this);
		this.webListener = new WebAdListener(this);
		this.lifecycleHandler = new BannerStateTracker(this);
		this.bannerView.setStateListener(eventListener);
		this.bannerView.setExposureListener(exposureListener);
		this.bannerView.setTouchListener(touchListener);
		this.bannerView.setLifecycleHandler(lifecycleHandler);
		this.bannerView.setWebListener(webListener);
		this.handler = new BannerRefreshHandler(this);
	}

	public void setBannerListener(BannerListener adListener) {
		this.bannerListener = adListener;
	}

	public void setRefreshInterval(int interval) {
		refreshInterval = interval;

		// intervals below the minimum are raised to it; -1 turns refreshing off
		if (interval != -1
				&& interval < minRefreshInterval) {
			// E.g. 5, 0 or -5 become 20, 30 stays 30, and -1 stays -1.
			refreshInterval = minRefreshInterval;
		}
	}

	/**
	 * targetUrl must be non-null, and an empty one is ignored. onLeaveApp fires only when
	 * startActivity returns; any exception is logged and nothing is tracked.
	 */
	void openTarget(String targetUrl) {
		if (targetUrl.length() <= 0) {
			return;
		}

		if (context == null) {
			return;
		}

		try {

			if (adParams.useExternalBrowser()) {
				// 外部浏览器
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(targetUrl));
				context.startActivity(intent);
				if (eventListener != null) {
					eventListener.onLeaveApp();
				}
			} else {
				// Passed through a static setter because the browser is started by Intent;
				// BannerStateTracker's landing-page hooks toggle landingPageOpen.
				AdBrowserView.setLifecycleHandler(lifecycleHandler);

				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putString("browserurl", targetUrl);
				// material must already be set by BannerMessageHandler before a click reaches
				// here.
				bundle.putBoolean("istransparent", material.isTransparent());
				if (downloadTrack != null) {
					bundle.putString("downloadtrack", downloadTrack);
				}
				intent.putExtras(bundle);
				intent.setClass(context, AdBrowserView.class);
				context.startActivity(intent);
				if (eventListener != null) {
					eventListener.onLeaveApp();
				}
			}
		} catch (Exception e) {
			LogUtil
					.addErrorLog("banner onClick targetUrl is error or AdBrowserView is not in AdBrowserView");
		}
	}

	/**
	 * reset all flags
	 */
	final void resetState() {
		// BannerReadyListener calls this right before loadAd, so a new ad starts with no pause
		// flag and no blow effect left over.
		landingPageOpen = false;
		expanded = false;
		resized = false;
		videoPlaying = false;
		visibilityPaused = false;

		if (bannerView != null) {
			this.bannerView.endBlow();
		}
	}

	/**
	 * Only sets the flag; BannerReadyListener skips ticks while it is set, and a skipped tick does
	 * not reschedule.
	 */
	public final void onPause() {
		LogUtil.addLog("visibileParse");
		visibilityPaused = true;
	}

	public final void onResume() {
		LogUtil.addLog("visibileResume");
		visibilityPaused = false;
		
		checkRefresh();
	}

	public final void checkRefresh() {
		// Logs the six conditions as one string, e.g. truefalsefalsefalsefalsefalse when refresh
		// is on and nothing blocks it.
		LogUtil.addLog(String.valueOf(refreshInterval != -1)
				+ String.valueOf(landingPageOpen)
				+ String.valueOf(expanded)
				+ String.valueOf(videoPlaying)
				+ String.valueOf(resized)
				+ String.valueOf(visibilityPaused));
		// E.g. after onResume with landingPageOpen still true nothing happens until
		// onLandingPageResume calls back here.
		if (refreshInterval != -1 && !landingPageOpen
				&& !expanded && !resized && !videoPlaying && !visibilityPaused) {
			if (timer != null) {
				timer.resume();
			}
		}
	}
}
