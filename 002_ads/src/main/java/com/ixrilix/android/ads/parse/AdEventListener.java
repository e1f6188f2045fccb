package com.ixrilix.android.ads.parse;

/**
 * Called by a controller's timer when it is due.
 */
public interface AdEventListener {

	/**
	 * Runs on the main thread, posted by AdTimer's handler.
	 */
	void onTick();
}
