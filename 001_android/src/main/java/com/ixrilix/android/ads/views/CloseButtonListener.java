/*
 * Click handler for the video dialog's close button: it reports the video as stopped to any state
 * listener, then dismisses the dialog if it is showing.
 */
package com.ixrilix.android.ads.views;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
    final VideoAdDialog dialog;

    CloseButtonListener(VideoAdDialog owner) {
        dialog = owner;
    }

    public void onClick(View v) {
        if (dialog.stateListener != null) {
            dialog.stateListener.videoStopped();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
