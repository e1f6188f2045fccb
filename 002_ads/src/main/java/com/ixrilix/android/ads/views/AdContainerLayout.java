/*
 * Keeps the listeners that the controller gives it and, on each showAd, replaces its child with a
 * new AdWebView wired to them, then loads the material's content into it. The sensor, blow and
 * supports calls go to the current web view and do nothing before the first ad.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ixrilix.android.ads.callback.AdLifecycleHandler;
import com.ixrilix.android.ads.callback.AdStateListener;
import com.ixrilix.android.ads.callback.ExposureListener;
import com.ixrilix.android.ads.callback.TouchListener;
import com.ixrilix.android.ads.listener.AdWebOldSdkListener;
import com.ixrilix.android.ads.parse.AdMaterial;
import com.ixrilix.android.ads.util.IoUtil;

/**
 * The banner's container: shows each ad in a new AdWebView and hands it the controller's
 * listeners.
 */
public class AdContainerLayout extends RelativeLayout {

	/**
	 * Null until the first showAd; each call replaces it.
	 */
	AdWebView webView;
	private AdStateListener stateListener;
	private ExposureListener exposureListener;
	private TouchListener touchListener;
	private AdLifecycleHandler lifecycleHandler;
	private AdWebOldSdkListener webListener;
	private String downloadTrack;

	public AdContainerLayout(Context context) {
		super(context);
	}

	public void setStateListener(AdStateListener listener) {
		stateListener = listener;
	}

	public void setExposureListener(ExposureListener listener) {
		exposureListener = listener;
	}

	public void setTouchListener(TouchListener listener) {
		touchListener = listener;
	}

	public void setLifecycleHandler(AdLifecycleHandler handler) {
		lifecycleHandler = handler;
	}

	public void setWebListener(AdWebOldSdkListener listener) {
		webListener = listener;
	}

	public void setDownloadTrack(String track) {
		downloadTrack = track;
	}

	/**
	 * Shows the material at the ad's size (css pixels), else at the size of the AdView, moved
	 * left and up by the cut-off.
	 */
	public void showAd(AdMaterial material, int layoutWidth, int layoutHeight, int width, int height,
			int cutOffX, int cutOffY) {
		float density = getResources().getDisplayMetrics().density;
		// Example: width 320 at density 2 gives 640 px; width 0 falls back to layoutWidth, and
		// with that 0 too to MATCH_PARENT; height falls back the same way, to WRAP_CONTENT.
		int w = width > 0 ? IoUtil.dipToPx(width, density) : layoutWidth > 0 ? layoutWidth : LayoutParams.MATCH_PARENT;
		int h = height > 0 ? IoUtil.dipToPx(height, density) : layoutHeight > 0 ? layoutHeight : LayoutParams.WRAP_CONTENT;
		LayoutParams params = new LayoutParams(w, h);
		// Negative margins push the view's left and top edges outside the container; example:
		// cut-off 10 at density 1.5 gives a margin of -15.
		params.leftMargin = -IoUtil.dipToPx(cutOffX, density);
		params.topMargin = -IoUtil.dipToPx(cutOffY, density);

		// Listeners are set before the view is added and loaded, so the first page events already
		// reach them.
		removeAllViews();
		webView = new AdWebView(getContext());
		webView.setStateListener(stateListener);
		webView.setOldSdkListener(webListener);
		webView.setLifecycleHandler(lifecycleHandler);
		webView.setExposureListener(exposureListener);
		webView.setDownloadTrack(downloadTrack);
		webView.setOnTouchListener(new TouchForwarder(touchListener));
		addView(webView, params);
		// The material url is the base, so relative links in the page resolve against it.
		webView.loadDataWithBaseURL(material.getUrl(), material.getContent(), "text/html", "utf-8", null);
	}

	public void onSupportsRequested() {
		if (webView != null) {
			webView.reportSupports();
		}
	}

	public void openSensor() {
		if (webView != null) {
			webView.enableSensors();
		}
	}

	public void closeSensor() {
		if (webView != null) {
			webView.disableSensors();
		}
	}

	public void startBlow() {
		if (webView != null) {
			webView.startBlow();
		}
	}

	public void endBlow() {
		if (webView != null) {
			webView.endBlow();
		}
	}
}
