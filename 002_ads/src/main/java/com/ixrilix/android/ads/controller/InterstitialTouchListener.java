/*
 * Handles presses on the interstitial: it notifies the app, records where and how long after
 * display the press came, and opens the click URL for image material only.
 */
package com.ixrilix.android.ads.controller;

import android.view.MotionEvent;
import android.view.View;

import com.ixrilix.android.ads.callback.TouchListener;

class InterstitialTouchListener implements TouchListener {
	final InterstitialAdController controller;

	InterstitialTouchListener(InterstitialAdController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (controller.adListener != null)
				controller.adListener.onClickItst();
			// A press at 50.0, 80.0 made at 7200 ms, after a display stamped at 2000 ms, stores
			// "50.0,80.0" and "5200".
			controller.clickPosition = event.getX() + "," + event.getY();
			controller.clickDuration = String.valueOf(System
					.currentTimeMillis()
					- controller.displayTime);
			if (controller.adMaterial.getType().equalsIgnoreCase("img")) {
				controller.openTargetUrl(controller.adParams.getClickUrl());
			}
		}
		// Returns false on every event, so it never reports the touch as handled.
		return false;
	}
}
