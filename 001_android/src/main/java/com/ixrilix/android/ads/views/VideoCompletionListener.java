/*
 * Closes the video dialog when the player reports that playback has reached the end, logging the
 * event first.
 */
package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;

import com.ixrilix.android.ads.util.LogUtil;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener
{
	final VideoDialog videoDialog;

	VideoCompletionListener(VideoDialog videoDialog)
	{
		this.videoDialog = videoDialog;
	}

	public void onCompletion(MediaPlayer mp)
	{
		LogUtil.addLog("onCompletion");
		videoDialog.dismiss();
	}
}
