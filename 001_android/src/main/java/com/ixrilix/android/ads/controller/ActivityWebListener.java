/*
 * Forwards in-app browser events for one interstitial to InterstitialAd2, tagged with the ad id
 * given at construction: a ready WebView goes to onBrowserOpened, a closing activity to
 * onBrowserClosed.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.webkit.WebView;

import com.ixrilix.android.ads.listener.BrowserEventListener;

class ActivityWebListener implements BrowserEventListener {
	final InterstitialAd2 outer;
	int adId;

	public ActivityWebListener(InterstitialAd2 fullScreenAd, int adId) {
		this.outer = fullScreenAd;
		this.adId = adId;
	}

	@Override
	public void onWebReady(Activity context, WebView view) {
        outer.onBrowserOpened(context, view, adId);
	}

	@Override
	public void onActivityClose(Activity context) {
		outer.onBrowserClosed(adId);
	}

}
