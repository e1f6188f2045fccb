/*
 * Touch hook; the banner and video implementations return false, leaving the event unconsumed.
 */
package com.ixrilix.android.ads.callback;

import android.view.MotionEvent;
import android.view.View;

public interface TouchListener {

	boolean onTouch(View v, MotionEvent event);
}
