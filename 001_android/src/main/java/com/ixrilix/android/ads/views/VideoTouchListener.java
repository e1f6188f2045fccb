/*
 * Forwards touches on the video surface to the dialog's touch listener and returns its result;
 * with none set, it returns false and does not consume the event.
 */
package com.ixrilix.android.ads.views;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {
    final VideoAdDialog dialog;

    VideoTouchListener(VideoAdDialog owner) {
        dialog = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (dialog.touchListener != null) {
            return dialog.touchListener.onTouch(v, event);
        }
        return false;
    }
}
