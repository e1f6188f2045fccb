package com.ixrilix.android.ads;

import android.os.Build;

import java.util.Map;

/**
 * SDK-wide settings, shared by every ad of the host app.
 */
public class AdManager {

	/**
	 * 是否为内置浏览器开启硬件加速
	 */
	public static boolean hardwareAccelerated = false;

	private static boolean logMode = false;

	/**
	 * Null until setServerUrl; requestAd fails every load while it is null or empty.
	 */
	private static String serverUrl = null;

	/**
	 * 0 until set, meaning no loading drawable.
	 */
	private static int loadingImg = 0;

	private static final String defaultLoadingGifPath = "ixrilix_loading.gif";

	/**
	 * The User-Agent sent with every request of the SDK.
	 */
	public static String getPhoneUA() {
		// The device values go in as they are, giving "Mozilla/5.0 (Linux; U; Android 10; <model>)
		// IxriLixSDK".
		return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; "
				+ Build.MODEL + ") IxriLixSDK";
	}

	public static boolean getLogMode() {
		return logMode;
	}

	/**
	 * While true, LogUtil collects the SDK's log lines.
	 */
	public static void setLogMode(boolean mode) {
		logMode = mode;
	}

	/**
	 * The address of the ad server that answers the SDK's ad requests.
	 */
	public static String getServerUrl() {
		return serverUrl;
	}

	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	private static Map<String, Integer> imageSource = null;

	/**
	 * Drawables of the host app that replace the in-app browser's images, by image name.
	 */
	public static Map<String, Integer> getImageSource() {
		// Null until assigned, so callers must allow for a missing map.
		return imageSource;
	}

	/**
	 * The drawable shown while the in-app browser loads; 0 means none.
	 */
	public static int getLoadingImg() {
		return loadingImg;
	}

	/**
	 * The asset path of the default loading animation.
	 */
	public static String getDefaultLoadingGifPath() {
		return defaultLoadingGifPath;
	}
}
