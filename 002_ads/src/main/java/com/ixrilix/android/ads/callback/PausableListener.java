/*
 * Pause, resume and stop hooks, Serializable so an instance can go into a Bundle or Intent extra.
 */
package com.ixrilix.android.ads.callback;

import java.io.Serializable;

public interface PausableListener extends Serializable {
	void onPause();

	void onResume();

	void onStop();
}
