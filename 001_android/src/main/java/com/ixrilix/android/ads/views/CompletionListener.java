/*
 * Playback-completion handler that logs the event, tells any state listener the video finished,
 * and dismisses the dialog, which in turn notifies the playback listener.
 */
package com.ixrilix.android.ads.views;

import android.media.MediaPlayer;

import com.ixrilix.android.ads.util.LogUtil;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoAdDialog dialog;

    CompletionListener(VideoAdDialog owner) {
        dialog = owner;
    }

    public void onCompletion(MediaPlayer mp) {
        LogUtil.addLog("onCompletion");
        if (dialog.stateListener != null) {
            dialog.stateListener.videoFinished();
        }
        dialog.dismiss();
    }
}
