package com.ixrilix.android.ads.views;

import android.view.MotionEvent;
import android.view.View;

import com.ixrilix.android.ads.callback.TouchListener;

/**
 * Hands the touches of an ad's view to the controller's touch listener.
 */
class TouchForwarder implements View.OnTouchListener {

	final TouchListener listener;

	TouchForwarder(TouchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With no listener the touch is not consumed, and the view handles it as usual.
		return listener != null && listener.onTouch(v, event);
	}
}
