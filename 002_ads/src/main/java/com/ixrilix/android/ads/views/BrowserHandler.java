/*
 * Runs AdBrowserView work by message code: 0 sets up the toolbar, and 1 makes the browser's web
 * view, if one exists, report sensor supports to its page. Other codes are ignored.
 */
package com.ixrilix.android.ads.views;

import android.os.Handler;
import android.os.Message;

class BrowserHandler extends Handler {

    final AdBrowserView browser;

    BrowserHandler(AdBrowserView browser) {
        this.browser = browser;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
        	browser.setupToolbar();
        } else if(msg.what == 1){
            if(browser.webView != null){
                browser.webView.reportSupports();
            }
        }
    }
}
