/*
 * Buffering callback for the video dialog's media player; it ignores every buffering percentage
 * update.
 */
package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final VideoAdDialog dialog;

    BufferingListener(VideoAdDialog owner) {
        dialog = owner;
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
}
