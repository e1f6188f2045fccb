/*
 * Lifecycle hooks for start, stop, pause and resume of an ad view.
 */
package com.ixrilix.android.ads.callback;

public interface ViewStateListener {

	void onStart();

	void onStop();

	void onPause();

	void onResume();
}
