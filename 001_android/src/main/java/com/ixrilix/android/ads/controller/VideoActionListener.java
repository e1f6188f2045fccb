/*
 * Turns video playback callbacks into numbered reports on VideoAd: onClick sends 206, and each
 * onEventN sends its own N (217, 209, 208). No state is kept.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.banner.PlaybackListener;

class VideoActionListener implements PlaybackListener {

    final VideoAd outer;

    VideoActionListener(VideoAd outer) {
        this.outer = outer;
    }

    @Override
    public void onClick() {
        this.outer.reportEvent(206);
    }

    @Override
    public void onEvent217() {
        this.outer.reportEvent(217);
    }

    @Override
    public void onEvent209() {
        this.outer.reportEvent(209);
    }

    @Override
    public void onEvent208() {
        this.outer.reportEvent(208);
    }
}
