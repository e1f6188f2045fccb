/*
 * Buffering-progress listener registered by VideoDialog.initPlayer; it receives the player's
 * buffering percentages and takes no action on them.
 */
package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;

class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener
{

	// dialog 属性
	final VideoDialog videoDialog;

	VideoBufferingListener(VideoDialog videoDialog)
	{
		this.videoDialog = videoDialog;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		// 缓冲进度暂不处理
	}
}
