/*
 * Turns banner web callbacks into tracking reports on an AdBaseController: open, close, expand,
 * collapse and resize each send their own code through track, while a ready activity is first
 * reported with 268 and then displayed at position -1.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.webkit.WebView;

import com.ixrilix.android.ads.listener.BannerAdCallback;

class BannerAdListener implements BannerAdCallback {
	final AdBaseController owner;

	public BannerAdListener(AdBaseController service,int type) {
		owner = service;
		this.position = 0;
		this.position = type;
	}

	int position;

	@Override
	public void onActivityReady(Activity activity, WebView webView) {
		owner.track(268);
		owner.showWeb(activity, webView,-1);
	}

	@Override
	public void onOpen() {
		owner.track(263);

	}

	@Override
	public void onClose() { 
		owner.track(264);

	}

	@Override
	public void onExpand() {
		owner.track(265);

	}

	@Override
	public void onCollapse() {
		owner.track(266);

	}

	@Override
	public void onResize() {
		owner.track(267);

	}

	@Override
	public void onPlayVideo() {
		// Playing video closes the web view at position 0 and reports no code.
		owner.closeWeb(0);
	}

	@Override
	public void track(int type) {
		owner.track(type);
	}

}
