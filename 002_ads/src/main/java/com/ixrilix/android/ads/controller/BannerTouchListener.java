/*
 * On touch-down, records click position and delay for a banner and notifies the banner listener
 * before the click URL check.
 */
package com.ixrilix.android.ads.controller;

import android.view.MotionEvent;
import android.view.View;

import com.ixrilix.android.ads.callback.TouchListener;
import com.ixrilix.android.ads.util.LogUtil;

class BannerTouchListener implements TouchListener {

	final BannerController owner;

	BannerTouchListener(BannerController controller) {
		owner = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LogUtil.addLog("banner ontouch");
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// E.g. x 12.5 and y 40.0 give "12.5,40.0"; showTime 1000 and now 3500 give clickDelay
			// "2500".
			owner.clickPosition = event.getX() + "," + event.getY();
			owner.clickDelay = String.valueOf(System.currentTimeMillis()
					- owner.showTime);

			if (owner.bannerListener != null) {
				owner.bannerListener.onClickBanner();
			}

			// only image ads open the click target directly
			if (owner.material.getType().equalsIgnoreCase("img")) {
				owner.openTarget(owner.adParams.getClickUrl());
			}
		}
		// Returning false leaves the event for the view's own handling.
		return false;
	}
}
