/*
 * Footer-event adapter that forwards share and exit events to the static browser listener on
 * AdBrowserView whenever one is set; with none set, both events are dropped.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.webkit.WebView;

import com.ixrilix.android.ads.listener.BrowserEventListener;

// browser foot adapter
class BrowserEventAdapter implements BrowserEventListener {

    final AdBrowserView browserView;

    BrowserEventAdapter(AdBrowserView view) {
        browserView = view;
    }

    @Override
    public void onShare(Activity activity, WebView view) {
        if (AdBrowserView.browserListener != null) {
            AdBrowserView.browserListener.onShare(activity, view);
        }
    }

    /**
     * The activity argument is not passed on; only onBrowserExit is called.
     */
    @Override
    public void onExit(Activity activity) {
        if (AdBrowserView.browserListener != null) {
            AdBrowserView.browserListener.onBrowserExit();
        }
    }
};
