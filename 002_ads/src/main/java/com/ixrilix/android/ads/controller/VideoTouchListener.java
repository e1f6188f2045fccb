/*
 * On touch-down, notifies the video listener, records click position and delay since showTime, and
 * opens the click URL for any material type; returns false so the event stays unconsumed.
 */
package com.ixrilix.android.ads.controller;

import android.view.MotionEvent;
import android.view.View;

import com.ixrilix.android.ads.callback.TouchListener;

class VideoTouchListener implements TouchListener {

	final VideoController owner;

	VideoTouchListener(VideoController controller) {
		owner = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (owner.videoListener != null) {
				owner.videoListener.onClickVideo();
			}
			owner.clickPosition = event.getX() + "," + event.getY();
			owner.clickDelay = String.valueOf(System.currentTimeMillis()
					- owner.showTime);

			owner.openTarget(owner.adParams.getClickUrl());
		}
		return false;
	}

}
