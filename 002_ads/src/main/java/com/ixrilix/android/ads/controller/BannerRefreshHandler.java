/*
 * When WebAdListener.supports sends what 0, runs the container's onSupportsRequested on this
 * handler's looper; other messages get default Handler handling.
 */
package com.ixrilix.android.ads.controller;

import android.os.Handler;
import android.os.Message;

class BannerRefreshHandler extends Handler {

	final BannerController owner;

	BannerRefreshHandler(BannerController controller) {
		owner = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			owner.bannerView.onSupportsRequested();
		}
		super.handleMessage(msg);
	}
}
