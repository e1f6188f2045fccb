/*
 * On touch-down, tells itstListener of the click and records the position as "x,y" and the delay
 * since displayTime, e.g. shown at 1000 ms and touched at 3500 ms gives "2500". For "img" material
 * it opens the click URL directly. Returning false leaves the touch to the view.
 */
package com.ixrilix.android.ads.controller;

import android.view.MotionEvent;
import android.view.View;

import com.ixrilix.android.ads.banner.ViewTouchListener;

class ItstTouchListener implements ViewTouchListener {

	final InterstitialAd2 outer;

	ItstTouchListener(InterstitialAd2 fullScreenAd) {
		this.outer = fullScreenAd;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (outer.itstListener != null) {
				outer.itstListener.onClickItst();
			}
			outer.clickPosition = event.getX() + "," + event.getY();
			outer.clickDelay = String.valueOf(System.currentTimeMillis() - outer.displayTime);

			// 图片广告直接打开点击地址
			if (outer.itstMaterial.getType().equalsIgnoreCase("img")) {
				outer.openClickUrl(outer.adData.getClickUrl());
			}
		}
		return false;
	}

}
