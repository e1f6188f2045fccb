/*
 * Surface callback for the video dialog. Each new surface triggers prepareVideo while the player
 * is not playing. A destroyed surface saves the current position and stops a playing player, so
 * the next surface re-prepares it and PreparedListener seeks back; size changes are ignored.
 */
package com.ixrilix.android.ads.views;

import android.view.SurfaceHolder;

class VideoAdSurfaceCallback implements SurfaceHolder.Callback
{
    final VideoAdDialog dialog;

    VideoAdSurfaceCallback(VideoAdDialog owner)
    {
        dialog = owner;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
        if ((dialog.mediaPlayer != null) && (!dialog.mediaPlayer.isPlaying()))
            dialog.prepareVideo(holder);
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if ((dialog.mediaPlayer != null) && (dialog.mediaPlayer.isPlaying()))
        {
            dialog.seekPosition = dialog.mediaPlayer.getCurrentPosition();
            dialog.mediaPlayer.stop();
        }
    }
}
