package com.ixrilix.android.ads.views;

import android.content.Intent;
import android.net.Uri;

import com.ixrilix.android.ads.listener.AdWebOldSdkListener;
import com.ixrilix.android.ads.util.LogUtil;

import java.net.URLDecoder;

/**
 * The calls that a landing page makes on the SDK's script object, inside the in-app browser.
 */
class JsBridge implements AdWebOldSdkListener {

	final AdBrowserView browser;

	JsBridge(AdBrowserView browser) {
		this.browser = browser;
	}

	/**
	 * The page calls these methods by name, so a rename breaks the pages that use it.
	 */
	public void opensensor() {
		browser.webView.enableSensors();
	}

	public void closesensor() {
		browser.webView.disableSensors();
	}

	/**
	 * A click on the landing page opens its target in this browser.
	 */
	public void adClick(String url) {
		try {
			// Null or empty urls are ignored. Urls arrive URL-encoded, and a decode or load
			// failure is only logged.
			if (url != null && url.length() > 0) {
				browser.webView.loadUrl(URLDecoder.decode(url, "utf-8"));
			}
		} catch (Exception e) {
			LogUtil.addErrorLog("网页地址错误");
		}
	}

	/**
	 * A landing page has no ad to track its events for.
	 */
	public void actevt(String param) {
		// The event is only logged.
		LogUtil.addLog("landing page event " + param);
	}

	public void openvideo(String url) {
		// An empty url opens nothing. The video goes to whichever app handles video/mp4.
		if (url.length() > 0) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse(URLDecoder.decode(url, "utf-8")), "video/mp4");
				browser.startActivity(intent);
			} catch (Exception e) {
				LogUtil.addErrorLog("播放video错误");
			}
		}
	}

	public void openweb(String url) {
		try {
			// This opens another browser activity on top of this one. The browser reads its url
			// from the "browserurl" extra.
			Intent intent = new Intent();
			intent.putExtra("isopenweb", true);
			intent.putExtra("browserurl", URLDecoder.decode(url, "utf-8"));
			intent.setClass(browser, AdBrowserView.class);
			browser.startActivity(intent);
		} catch (Exception e) {
			LogUtil.addErrorLog("网页地址错误");
		}
	}

	public void closeweb(String param) {
		// The param is not used.
		browser.closeBrowser();
	}

	public void supports() {
		browser.uiHandler.sendEmptyMessage(1);
	}

	public void startblow() {
		browser.webView.startBlow();
	}

	public void endblow() {
		browser.webView.endBlow();
	}
}
