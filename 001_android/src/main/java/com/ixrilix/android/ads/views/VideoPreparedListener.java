/*
 * Prepared listener that starts playback, hides the buffering text and resumes from the saved
 * seekPosition once the player reports a video size.
 */
package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;
import android.view.View;

import com.ixrilix.android.ads.util.LogUtil;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{

	// dialog 属性
	final VideoDialog videoDialog;

	VideoPreparedListener(VideoDialog videoDialog)
	{
		this.videoDialog = videoDialog;
	}

	public void onPrepared(MediaPlayer player)
	{
		if (videoDialog.player != null)
		{
			final int videoWidth = videoDialog.player.getVideoWidth();
			final int videoHeight = videoDialog.player.getVideoHeight();
			// A zero width or height returns before start, so playback does not begin and the
			// buffering text stays visible.
			if ((videoHeight == 0) || (videoWidth == 0))
			{
				return;
			}
			LogUtil.addLog("开始播放 mSeek = " + videoDialog.seekPosition);
			player.start();
			videoDialog.loadingText.setVisibility(View.GONE);
			if (videoDialog.seekPosition > 0)
			{
				player.seekTo(videoDialog.seekPosition);
			}
		}
	}
}
