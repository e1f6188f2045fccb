/*
 * Downloads the page at the given address on this worker thread, appends it to the shared content
 * buffer, and then posts show() to the handler so the page is shown expanded in a new AdWebView
 * inside an ExpandDialog. The new view gets the first ad view's script interface, so calls from
 * the second page reach the same interface object as the first ad. If the download fails or the
 * read returns null, the handler's thread instead fires an "expand" error event and resumes the
 * first ad view. show() replaces the handler's pendingWebView and expandDialog fields.
 */
package com.ixrilix.android.ads.views;

import android.os.Build;

import com.ixrilix.android.ads.callback.ExposureListener;
import com.ixrilix.android.ads.util.AdHttpClient;
import com.ixrilix.android.ads.util.IoUtil;
import com.ixrilix.android.ads.util.LogUtil;

/**
 * The two-part expand: fetches the second creative, then shows it expanded in the pending web
 * view.
 */
class ExpandCreativeThread extends Thread implements ExposureListener {

	final AdMessageHandler handler;
	final String url;
	/**
	 * The page is appended to whatever the buffer already holds, and the whole buffer is loaded as
	 * one string.
	 */
	final StringBuffer content;
	final Integer width;
	final Integer height;
	final Boolean useCustomClose;
	final ExpandProperties properties;

	ExpandCreativeThread(AdMessageHandler handler, String url, StringBuffer content, Integer width,
			Integer height, Boolean useCustomClose, ExpandProperties properties) {
		this.handler = handler;
		this.url = url;
		this.content = content;
		this.width = width;
		this.height = height;
		this.useCustomClose = useCustomClose;
		this.properties = properties;
	}

	@Override
	public void run() {
		try {
			// A null read is thrown as an exception so it takes the same error path as a network
			// failure.
			String page = IoUtil.readString(AdHttpClient.getStream(url));
			if (page == null) {
				throw new Exception("no creative at " + url);
			}
			content.append(page);
			handler.post(new Runnable() {
				@Override
				public void run() {
					show();
				}
			});
		} catch (final Exception e) {
			// Posted rather than run here, so the error event and the resume happen on the
			// handler's thread, not on this worker.
			handler.post(new Runnable() {
				@Override
				public void run() {
					handler.mraidInterface.fireErrorEvent("Error: expand: " + e.getMessage(), "expand");
					// No expanded view will follow, so the first ad view is resumed.
					handler.adWebView.resumeAd();
				}
			});
		}
	}

	private void show() {
		handler.pendingWebView = new AdWebView(handler.context);
		// String.valueOf on an Integer gives its digits (320 becomes "320"); a null width becomes
		// the string "null".
		handler.pendingWebView.expandWidth = String.valueOf(width);
		handler.pendingWebView.expandHeight = String.valueOf(height);
		handler.pendingWebView.useCustomClose = String.valueOf(useCustomClose);
		handler.pendingWebView.setExpandPartListener(this);
		// The second part is the same ad: its page calls the first part's interface.
		handler.pendingWebView.jsInterface = handler.adWebView.getJsInterface();
		// The interface is registered with the web view only at API 17 and above; on older
		// versions it is only kept in the jsInterface field.
		if (handler.pendingWebView.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			handler.pendingWebView.addJavascriptInterface(handler.pendingWebView.jsInterface, AdWebView.JS_INTERFACE_NAME);
		}
		// The creative's own address is the base URL, so relative links in the page resolve
		// against it.
		handler.pendingWebView.loadDataWithBaseURL(url, content.toString(), "text/html", "utf-8", null);
		handler.expandDialog = new ExpandDialog(handler.context, handler.pendingWebView, properties);
		handler.expandDialog.show();
		// Runs after the dialog is shown, once the expanded view is on screen.
		handler.updateOrientation();
	}

	/**
	 * The second creative has loaded.
	 */
	@Override
	public void onExposed() {
		LogUtil.addLog("expand creative loaded " + url);
	}
}
