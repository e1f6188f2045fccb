package com.ixrilix.android.ads.views;

import android.view.View;

/**
 * Reports the close to the listener first, then dismisses only if the dialog is still showing.
 */
class CloseButtonListener implements View.OnClickListener {
    final VideoAdDialog dialog;

    CloseButtonListener(VideoAdDialog owner) {
        dialog = owner;
    }

    public void onClick(View v) {
        if (dialog.playbackListener != null) {
            dialog.playbackListener.videoStopped();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
