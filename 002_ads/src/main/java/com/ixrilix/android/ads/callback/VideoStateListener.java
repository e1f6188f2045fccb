/*
 * Video state hooks that VideoTrackListener turns into numeric tracking events.
 */
package com.ixrilix.android.ads.callback;

public interface VideoStateListener {

	void videoStarted();

	void videoResumed();

	void videoStopped();

	void videoFinished();
}
