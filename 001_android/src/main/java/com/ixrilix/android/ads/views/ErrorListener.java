/*
 * Player error handler: it logs, reports playVideoFailed to any playback listener, and dismisses
 * the dialog.
 */
package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;

import com.ixrilix.android.ads.util.LogUtil;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final VideoAdDialog dialog;

    ErrorListener(VideoAdDialog owner) {
        dialog = owner;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.addLog("onError");
        if (dialog.playbackListener != null) {
            dialog.playbackListener.playVideoFailed();
        }
        dialog.dismiss();
        // Returning true marks the error handled, so the player does not also call the completion
        // listener.
        return true;
    }
}
