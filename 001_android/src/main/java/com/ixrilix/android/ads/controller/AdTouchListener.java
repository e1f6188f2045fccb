/*
 * Handles touches on the full-screen ad. On each press it notifies the host's listener, stores the
 * tap position and the time since host.startTime in host fields, and opens the target URL for
 * image materials.
 */
package com.ixrilix.android.ads.controller;

import android.view.MotionEvent;
import android.view.View;

import com.ixrilix.android.ads.touch.ViewTouchListener;

class AdTouchListener implements ViewTouchListener {

	final InterstitialAd host;

	AdTouchListener(InterstitialAd host) {
		this.host = host;
	}

	@Override
	public boolean onAdTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (host.fullScreenListener != null) {
				host.fullScreenListener.onClickFullScreenAd();
			}

			// Stores the tap as "x,y", for example "120.5,300.0".
			host.clickPosition = event.getX() + "," + event.getY();
			// 计算点击时长，触摸时间
			host.clickDuration = String.valueOf(System.currentTimeMillis()
					- host.startTime);

			if (host.material.getType().equalsIgnoreCase("img")) {
				host.openUrl(host.target.getUrl());
			}
		}
		// Returning false leaves the event unconsumed.
		return false;
	}

}
