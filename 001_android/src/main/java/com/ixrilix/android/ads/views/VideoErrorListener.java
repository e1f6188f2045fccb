/*
 * Error listener for the video player that logs the error and dismisses the dialog.
 */
package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;

import com.ixrilix.android.ads.util.LogUtil;

class VideoErrorListener implements MediaPlayer.OnErrorListener
{

	// dialog 属性
	final VideoDialog videoDialog;

	VideoErrorListener(VideoDialog videoDialog)
	{
		this.videoDialog = videoDialog;
	}

	public boolean onError(MediaPlayer mp, int what,
			int extra)
	{
		LogUtil.addLog("AdVideoDialogPlayer onError");
		videoDialog.dismiss();
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener.
		return true;
	}
}
