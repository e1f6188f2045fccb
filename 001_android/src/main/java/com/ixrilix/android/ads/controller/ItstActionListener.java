/*
 * Maps each interstitial action callback to one numbered report on InterstitialAd2: onShow sends
 * 65, onClick sends 66, and each onEventN sends its own N from 67 to 73. No state is kept.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.banner.ItstEventListener;

class ItstActionListener implements ItstEventListener {
    final InterstitialAd2 outer;

    ItstActionListener(InterstitialAd2 outer) {
        this.outer = outer;
    }

    @Override
    public void onShow() {
        // ItstDisplayListener calls this every time the dialog is displayed.
        this.outer.reportEvent(65);
    }

    @Override
    public void onClick() {
        this.outer.reportEvent(66);
    }

    @Override
    public void onEvent67() {
        this.outer.reportEvent(67);
    }

    @Override
    public void onEvent68() {
        this.outer.reportEvent(68);
    }

    @Override
    public void onEvent69() {
        this.outer.reportEvent(69);
    }

    @Override
    public void onEvent70() {
        this.outer.reportEvent(70);
    }

    @Override
    public void onEvent71() {
        this.outer.reportEvent(71);
    }

    @Override
    public void onEvent72() {
        this.outer.reportEvent(72);
    }

    @Override
    public void onEvent73() {
        this.outer.reportEvent(73);
    }
}
