/*
 * Orientation listener for the video dialog that ignores the raw angle. It compares the current
 * configuration orientation with the dialog's stored one and calls adjustLayout only when they
 * differ.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationChangeListener extends OrientationEventListener {
    final VideoAdDialog dialog;

    OrientationChangeListener(VideoAdDialog owner,
            Context context) {
        super(context);
        dialog = owner;
    }

    public void onOrientationChanged(int orientation) {
        int newOrientation = dialog.context.getResources().getConfiguration().orientation;
        if (newOrientation != dialog.currentOrientation) {
            synchronized (this) {
                dialog.currentOrientation = newOrientation;
                dialog.adjustLayout(newOrientation);
            }
        }
    }
}
