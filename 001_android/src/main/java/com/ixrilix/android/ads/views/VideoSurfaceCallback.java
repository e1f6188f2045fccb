/*
 * Surface callback that ties playback to the SurfaceView's life: a new surface starts playVideo,
 * and a destroyed one saves the position and stops the player.
 */
package com.ixrilix.android.ads.views;

import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback
{
	// dialog 属性
	final VideoDialog videoDialog;

	VideoSurfaceCallback(VideoDialog videoDialog)
	{
		this.videoDialog = videoDialog;
	}

	public void surfaceChanged(SurfaceHolder holder,
			int format, int width, int height)
	{

	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if ((videoDialog.player != null) && (videoDialog.player.isPlaying()))
		{
			videoDialog.seekPosition = videoDialog.player.getCurrentPosition();
			videoDialog.player.stop();
		}
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		if ((videoDialog.player != null) && (!videoDialog.player.isPlaying()))
		{
			// playVideo resets and re-prepares the player, and VideoPreparedListener then seeks to
			// the saved position.
			videoDialog.playVideo(holder);
		}
	}
}
