/*
 * Prepared callback for the dialog's media player: once the video reports a size, it sends the
 * one-time start notifications, starts playback and seeks back to any saved position.
 */
package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;

import com.ixrilix.android.ads.util.LogUtil;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoAdDialog dialog;

    PreparedListener(VideoAdDialog owner) {
        dialog = owner;
    }

    public void onPrepared(MediaPlayer mp) {
        if (dialog.mediaPlayer != null) {
            int videoWidth = dialog.mediaPlayer.getVideoWidth();
            int videoHeight = dialog.mediaPlayer.getVideoHeight();
            // A zero dimension returns early, leaving the player prepared but not started.
            if ((videoHeight == 0) || (videoWidth == 0)) {
                return;
            }
            // notify
            LogUtil.addLog("\u5f00\u59cb\u64ad\u653e mSeek = " + dialog.seekPosition);
            // Without a stateListener, startNotified stays false and playVideo is never
            // sent.
            if ((dialog.stateListener != null)
                    && (!dialog.startNotified)) {
                dialog.stateListener.videoStarted();
                if (dialog.playbackListener != null) {
                    dialog.playbackListener.playVideo();
                }
                dialog.startNotified = true;
            }
            mp.start();

            // A position saved by pausePlayback or by a destroyed surface is restored here; zero
            // means play from the beginning.
            if (dialog.seekPosition > 0) {
                mp.seekTo(dialog.seekPosition);
            }
        }
    }
}
