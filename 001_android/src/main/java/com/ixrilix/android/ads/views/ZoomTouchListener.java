/*
 * Turns the browser web view's zoom support and built-in zoom controls on while a touch has more
 * than one pointer and off for single-pointer events, returning false so every event still reaches
 * the web view.
 */
package com.ixrilix.android.ads.views;

import android.view.MotionEvent;
import android.view.View;

class ZoomTouchListener implements View.OnTouchListener {
	final AdBrowserView browserView;

	ZoomTouchListener(AdBrowserView adBrowserView) {
		this.browserView = adBrowserView;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		if (event.getPointerCount() > 1) {
			browserView.webView.getSettings().setSupportZoom(true);
			browserView.webView.getSettings().setBuiltInZoomControls(true);
			return false;
		} else {
			browserView.webView.getSettings().setSupportZoom(false);
			browserView.webView.getSettings().setBuiltInZoomControls(false);
			return false;
		}
	}
}
