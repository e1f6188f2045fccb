/*
 * Shows at most one custom view at a time, in the browser's customViewContainer, and hides it
 * again.
 */
package com.ixrilix.android.ads.views;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * Shows a page's custom view (a full-screen video) over the in-app browser, and hides it again.
 */
class BrowserChromeClient extends WebChromeClient {

	final AdBrowserView browser;

	BrowserChromeClient(AdBrowserView browser) {
		this.browser = browser;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (browser.customView != null) {
			// A second view is refused at once, so the page does not wait for it.
			callback.onCustomViewHidden();
			return;
		}
		browser.customView = view;
		browser.customViewCallback = callback;
		browser.customViewContainer.addView(view);
		browser.customViewContainer.setVisibility(View.VISIBLE);
		browser.customViewContainer.bringToFront();
	}

	@Override
	public void onHideCustomView() {
		if (browser.customView == null) {
			return;
		}
		browser.customView.setVisibility(View.GONE);
		browser.customViewContainer.removeView(browser.customView);
		browser.customViewContainer.setVisibility(View.GONE);
		browser.customView = null;
		// The callback is told only after the browser's fields are cleared.
		browser.customViewCallback.onCustomViewHidden();
	}
}
