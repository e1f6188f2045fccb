/*
 * Lets other code pause or stop the banner view by message; BannerWebListener sends 0 from
 * supports and 1 from loadsdkinfo, and any other code is ignored.
 */
package com.ixrilix.android.ads.controller;

import android.os.Handler;
import android.os.Message;

/**
 * Pauses (0) or stops (1) the banner view.
 */
class BannerStateHandler extends Handler {
	final BannerController owner;

	BannerStateHandler(BannerController service) {
		owner = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			owner.bannerView.pause();
		} else if (msg.what == 1) {
			owner.bannerView.stop();
		}
		super.handleMessage(msg);
	}
}
