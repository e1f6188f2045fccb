/*
 * Handles presses on the full-screen ad: it notifies the app, records where and how long after
 * display the press came, and opens the click URL for image material only.
 */
package com.ixrilix.android.ads.controller;

import android.view.MotionEvent;
import android.view.View;

import com.ixrilix.android.ads.callback.TouchListener;

class FullScreenTouchListener implements TouchListener {
	final FullScreenAdController controller;

	FullScreenTouchListener(FullScreenAdController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (controller.adListener != null)
				controller.adListener.onClickFullScreenAd();
			// A press at 120.0, 340.5 made at 4500 ms, after a display stamped at 1000 ms, stores
			// "120.0,340.5" and the duration "3500".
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
