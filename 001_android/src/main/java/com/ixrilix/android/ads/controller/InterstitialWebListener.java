/*
 * Relays browser ready and close events to InterstitialAd's showWeb and closeWeb with the position
 * given at construction, which InterstitialAd sets to 102.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.webkit.WebView;

import com.ixrilix.android.ads.listener.BrowserEventListener;

class InterstitialWebListener implements BrowserEventListener {
	final InterstitialAd owner;
	int position;
	
	public InterstitialWebListener(InterstitialAd service,int type) {
		owner = service;
		this.position = type;
	}

	@Override
	public void onWebReady(Activity activity, WebView webView) {
		owner.showWeb(activity, webView,position);
	}

	@Override
	public void onActivityClose(Activity activity) {
		owner.closeWeb(position);
	}
}
