/*
 * Relays browser page events to BannerController: a ready page is shown through showWeb and a
 * closed activity through closeWeb, both tagged with the position fixed at construction.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.webkit.WebView;

import com.ixrilix.android.ads.listener.BrowserEventListener;

class BannerActivityListener implements BrowserEventListener {
	final BannerController owner;
	int position;

	public BannerActivityListener(BannerController owner,int position) {
		this.owner = owner;
		this.position = position;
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
