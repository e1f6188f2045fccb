/*
 * Holds the shared state of an ad dialog: the context, the ad material, and the listeners and
 * download track handed in by setters. It also holds the web view that createWebView builds from
 * them. The setters must run before createWebView, because it copies their values into the new
 * view at that moment, and later setter calls do not reach it. setAdData does nothing until the
 * web view exists, while the sensor, support and blow methods call it directly and so need it to
 * exist. When the context is an Activity, the constructor records that Activity's requested
 * orientation.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixrilix.android.ads.callback.ExposureListener;
import com.ixrilix.android.ads.callback.TouchListener;
import com.ixrilix.android.ads.listener.AdWebOldSdkListener;
import com.ixrilix.android.ads.parse.AdMaterial;

/**
 * 广告Dialog基类
 */
public class BaseAdDialog extends Dialog {
	protected Context context;
	protected AdMaterial config;
	protected DisplayMetrics displayMetrics;
	protected int screenWidth;
	protected int screenHeight;

	protected WindowManager.LayoutParams windowParams;
	/**
	 * Stays 0 when the context is not an Activity, since only then is it read from the Activity.
	 */
	protected int originalOrientation = 0;
	protected int orientationLock = 0;
	protected int orientationMode = 0;
	protected int pendingOrientation = 0;
	public AdWebView webView;
	protected String downloadTrack;
	protected String adId;
	protected ExposureListener exposureListener;
	protected TouchListener touchListener;
	protected AdWebOldSdkListener webListener;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param config
	 *            广告相关配置
	 */
	public BaseAdDialog(Context context, AdMaterial config) {
		super(context);
		this.context = context;
		this.config = config;

		if (context instanceof Activity) {
			originalOrientation = ((Activity) context).getRequestedOrientation();
		}
	}

	/**
	 * Shows the material's content; ignored until a subclass has created the web view.
	 */
	public void setAdData(AdMaterial data) {
		if (webView != null)
			webView.loadDataWithBaseURL(data.getUrl(), data.getContent(), "text/html", "utf-8", null);
	}

	public void setDownloadTrack(String downloadTrack) {
		this.downloadTrack = downloadTrack;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setExposureListener(ExposureListener listener) {
		exposureListener = listener;
	}

	public void setTouchListener(TouchListener listener) {
		touchListener = listener;
	}

	public void setWebListener(AdWebOldSdkListener listener) {
		webListener = listener;
	}

	/**
	 * Creates the dialog's web view with the listeners that the controller gave.
	 */
	protected AdWebView createWebView() {
		// displayMetrics is only filled here, so it stays null until createWebView runs.
		displayMetrics = context.getResources().getDisplayMetrics();
		webView = new AdWebView(context);
		webView.setOldSdkListener(webListener);
		webView.setExposureListener(exposureListener);
		webView.setDownloadTrack(downloadTrack);
		// TouchForwarder receives whatever touchListener holds now, which is null if
		// setTouchListener was not called first.
		webView.setOnTouchListener(new TouchForwarder(touchListener));
		return webView;
	}

	public void openSensor() {
		webView.enableSensors();
	}

	public void closeSensor() {
		webView.disableSensors();
	}

	public void support() {
		webView.reportSupports();
	}

	public void startBlow() {
		webView.startBlow();
	}

	public void endBlow() {
		webView.endBlow();
	}
}
