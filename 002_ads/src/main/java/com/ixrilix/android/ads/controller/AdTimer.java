package com.ixrilix.android.ads.controller;

import android.os.Handler;
import android.os.Looper;

import com.ixrilix.android.ads.parse.AdEventListener;

/**
 * A controller's timer: calls its listener on the main thread when it is due.
 */
final class AdTimer implements Runnable {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdEventListener listener;
	private int delaySeconds = 0;
	/**
	 * True from schedule until the callback runs or is cancelled; resume uses it to avoid posting
	 * twice.
	 */
	private boolean pending = false;

	void setEventListener(AdEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls the listener once, after the given seconds.
	 */
	void schedule(int seconds) {
		delaySeconds = seconds;
		// Removing first keeps at most one call queued, whatever was scheduled before.
		handler.removeCallbacks(this);
		pending = true;
		// The delay is computed as a long, so large second counts do not overflow an int.
		handler.postDelayed(this, seconds * 1000L);
	}

	/**
	 * Schedules the listener again with the last delay, unless a call is already due.
	 */
	void resume() {
		if (!pending) {
			schedule(delaySeconds);
		}
	}

	void cancel() {
		handler.removeCallbacks(this);
		pending = false;
	}

	@Override
	public void run() {
		pending = false;
		if (listener != null) {
			listener.onTick();
		}
	}
}
