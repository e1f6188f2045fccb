/*
 * Serializable playback commands and reports; pause and resume drive the dialog, the rest reach
 * VideoListener.
 */
package com.ixrilix.android.ads.callback;

import java.io.Serializable;

public interface VideoPlaybackListener extends Serializable {
	void pauseVideo();

	void resumeVideo();

	void finishVideo();

	void playVideo();

	void playVideoFailed();
}
