/*
 * Records each banner press for the controller and opens the click URL for image creatives; every
 * event is passed on, because onTouch always returns false.
 */
package com.ixrilix.android.ads.controller;

import android.view.MotionEvent;
import android.view.View;

import com.ixrilix.android.ads.callback.ViewTouchListener;
import com.ixrilix.android.ads.util.LogUtil;

class BannerTouchListener implements ViewTouchListener {
	final BannerController owner;

	BannerTouchListener(BannerController service) {
		owner = service;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		LogUtil.addLog("banner ontouch");
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// remember where and how long after display the banner was touched
			owner.touchPosition = event.getX() + "," + event.getY();
			// With startTime 1000 and a press at 3500, touchDuration becomes "2500".
			owner.touchDuration = String.valueOf((System.currentTimeMillis() - owner.startTime));
			if (owner.bannerListener != null) {
				owner.bannerListener.onClickBanner();
			}
			// Only material of type "img" opens the settings click URL here; other types only get
			// the position, the duration and onClickBanner.
			if (owner.material.getType().equalsIgnoreCase("img")) {
				if (owner.settings != null) {
					BannerController.openUrl(owner, owner.settings.getClickUrl());
				}

			}

		}
		return false;
	}

}
