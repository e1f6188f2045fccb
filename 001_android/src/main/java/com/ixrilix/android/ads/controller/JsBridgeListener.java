/*
 * Handles calls from the interstitial's web page on behalf of InterstitialAd2. Dialog actions
 * (sensor, blow, share, support, sdk info) run only while itstDialog exists and is showing. Other
 * calls open URLs, videos or the system browser, vibrate, add a bookmark, or forward numbered
 * reports. URL and path arguments are decoded as UTF-8 first. Parse and intent errors are caught
 * and logged or printed, not rethrown.
 */
package com.ixrilix.android.ads.controller;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import com.ixrilix.android.ads.listener.AdWebOldSdkListener;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

class JsBridgeListener implements AdWebOldSdkListener {

	final InterstitialAd2 outer;

	JsBridgeListener(InterstitialAd2 fullScreenAd) {
		this.outer = fullScreenAd;
	}

	@Override
	public void opensensor() {
		// The isShowing check drops any call that arrives after the dialog is dismissed.
		if (outer.itstDialog != null && outer.itstDialog.isShowing()) {
			outer.itstDialog.openSensor();
		}

	}

	@Override
	public void closesensor() {
		if (outer.itstDialog != null && outer.itstDialog.isShowing()) {
			outer.itstDialog.closeSensor();
		}
	}

	@Override
	public void adClick(String adUrl) {
		try {
			// A null or empty argument falls back to the ad's own click URL. Otherwise the
			// percent-encoding is decoded first, e.g. "%20" becomes a space.
			if (adUrl != null && adUrl.length() > 0) {
				outer.openClickUrl(URLDecoder.decode(adUrl, "utf-8"));
			} else {
				outer.openClickUrl(outer.adData.getClickUrl());
			}
		} catch (UnsupportedEncodingException e) {
			outer.openClickUrl(outer.adData.getClickUrl());
		}
	}

	@Override
	public void actevt(String msg) {
		// The page sends the event number as text; "66" reports the same event as a click.
		// Non-numeric text is only logged.
		try {
			outer.reportEvent(Integer.valueOf(msg));
		} catch (NumberFormatException e) {
			LogUtil.addErrorLog("网页发送消息错误");
		}
	}

	@Override
	public void openvideo(String videoPath) {
		// videoPath must not be null, and an empty path does nothing. The decoded path opens as
		// video/mp4 in a new task, because the context may not be an Activity.
		if (videoPath.length() > 0) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse(URLDecoder.decode(videoPath,
						"utf-8")), "video/mp4");
				outer.context.startActivity(intent);
			} catch (Exception e) {
				LogUtil.addErrorLog("播放video错误");
			}
		}
	}

	@Override
	public void openweb(String addr) {
		try {
			// Unlike openClickUrl, this flags the browser with isopenweb and passes no download
			// track.
			AdBrowserView.setWebViewEventListener(outer.itstBrowserListener);
			AdBrowserView.setAdData(outer.adData);

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isopenweb", true);
			bundle.putBoolean("istransparent", outer.itstMaterial.isTransparent());
			bundle.putString("browserurl", URLDecoder.decode(addr.toString(),
					"utf-8"));
			intent.putExtras(bundle);
			intent.setClass(outer.context, AdBrowserView.class);
			outer.context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.addErrorLog("网页地址错误");
		}
	}

	@Override
	public void closeweb(String s) {
		// browserActivity is static, so it is shared by all instances. Clearing it after finish
		// makes a second closeweb do nothing.
		if (InterstitialAd2.browserActivity != null) {
			InterstitialAd2.browserActivity.finish();
			InterstitialAd2.browserActivity = null;
		}

	}

	@Override
	public void supports() {
		if (outer.itstDialog != null && outer.itstDialog.isShowing()) {
			outer.itstDialog.support();
		}

	}

	@Override
	public void startblow() {
		if (outer.itstDialog != null && outer.itstDialog.isShowing()) {
			outer.itstDialog.startBlow();
		}

	}

	@Override
	public void endblow() {
		if (outer.itstDialog != null && outer.itstDialog.isShowing()) {
			outer.itstDialog.endBlow();
		}
	}

	@Override
	public void share(String str) {
		if (outer.itstDialog != null && outer.itstDialog.isShowing()) {
			outer.itstDialog.share();
		}

	}

	@Override
	public void setShareContent(String s) {

	}

	@Override
	public void openbysystem(String s) {
		try {
			// Expects JSON with a string "url" key. Invalid JSON or a missing key throws
			// JSONException, which is printed and ignored.
			JSONObject json = new JSONObject(s);
			String url = json.getString("url");

			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(url));
			outer.context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void addcalendar(String s) {

	}

	@Override
	public void addpicture(String s) {

	}

	@Override
	public void addbookmark(String s) {
		outer.addBookmark(s);

	}

	@Override
	public void loadsdkinfo(String s) {
		if (outer.itstDialog != null && outer.itstDialog.isShowing()) {
			// SDK info loads only while the dialog is showing and adData is present.
			if (outer.adData == null) {
				return;
			}

			outer.itstDialog.loadSdkInfo();
		}

	}

	@Override
	public void vibrate(String s) {
		Vibrator vibrator = (Vibrator) outer.context
				.getSystemService(Service.VIBRATOR_SERVICE);
		try {
			// 方括号中的列表（即使只有一个时长）是振动模式
			if (!s.startsWith("[")) {
				// A plain number is a duration in milliseconds, e.g. "300" vibrates once for 300
				// ms.
				vibrator.vibrate(Integer.parseInt(s));
			} else {
				// 去掉首尾字符后按逗号拆分为振动时长
				String trimmed = s.substring(1, s.length());
				// Strips the brackets and splits on commas. Spaces are not allowed, because
				// Long.parseLong rejects " 200"; such input is printed and ignored.
				String[] durations = trimmed.substring(0, trimmed.length() - 1).split(",");
				long[] pattern = new long[durations.length + 1];
				// The leading 0 is the delay before the first pulse, and the entries then
				// alternate on and off. "[100,200,300]" becomes {0,100,200,300}: vibrate 100 ms,
				// pause 200, vibrate 300. The -1 plays the pattern once.
				pattern[0] = 0L;
				for (int i = 0; i < durations.length; i++)
					pattern[i + 1] = Long.parseLong(durations[i]);
				vibrator.vibrate(pattern, -1);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void report(String s) {
		// "shareresponse" is reported as 269. Any other text must be a number, e.g. "280" is
		// forwarded as 280; anything else is logged.
		if (s.equals("shareresponse")) {
			if (outer.itstBrowserListener != null) {
				outer.itstBrowserListener.onReport(269);
			}
		} else {
			try {
				int adEvent = Integer.parseInt(s);
				if (outer.itstBrowserListener != null) {
					outer.itstBrowserListener.onReport(adEvent);
				}
			} catch (Exception e) {
				LogUtil.addErrorLog("二次互动后，发送印象返回值异常");
				e.printStackTrace();
			}
		}

	}

}
