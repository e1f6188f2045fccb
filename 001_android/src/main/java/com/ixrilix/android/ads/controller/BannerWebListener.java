/*
 * Carries out commands that the banner's web page sends through the AdWebOldSdkListener interface,
 * acting on the BannerController it holds. Clicks and video, web and system links become
 * activities started from the controller's context. Sensor, blow and share calls go to the banner
 * view, supports and loadsdkinfo post 0 and 1 to the state handler, and numeric events go to
 * track.
 */
package com.ixrilix.android.ads.controller;

import android.content.Context;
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

class BannerWebListener implements AdWebOldSdkListener {

	final BannerController owner;

	BannerWebListener(BannerController service) {
		owner = service;
	}

	@Override
	public void opensensor() {
		owner.bannerView.openSensor();
	}

	@Override
	public void closesensor() {
		owner.bannerView.closeSensor();
	}

	@Override
	public void adClick(String url) {
		// A non-empty URL is decoded as UTF-8 before opening; an empty or null one, or a decoding
		// failure, falls back to the click URL from settings, and nothing opens when settings is
		// null.
		try {
			if (url != null && url.length() > 0) {
				String targetUrl = URLDecoder.decode(url, "utf-8");
				BannerController.openUrl(owner, targetUrl);
			} else {
				if (owner.settings != null) {
					BannerController.openUrl(owner, owner.settings.getClickUrl());
				}
			}
		} catch (UnsupportedEncodingException e) {
			if (owner.settings != null) {
				BannerController.openUrl(owner, owner.settings.getClickUrl());
			}

		}

	}

	@Override
	public void actevt(String actType) {
		try {
			// A null or non-numeric actType throws NumberFormatException, which is only logged, so
			// no track is sent.
			owner.track(Integer.valueOf(actType));
		} catch (NumberFormatException e) {
			LogUtil.addErrorLog("\u7f51\u9875\u53d1\u9001\u6d88\u606f\u9519\u8bef");
		}

	}

	@Override
	public void openvideo(String videoUrl) {
		if (videoUrl.length() > 0) {
			try {
				// FLAG_ACTIVITY_NEW_TASK lets the view activity start from a context that may not
				// be an Activity; any failure, such as no player for video/mp4, is logged.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri = Uri.parse(URLDecoder.decode(videoUrl, "utf-8"));
				intent.setDataAndType(uri, "video/mp4");
				owner.context.startActivity(intent);
			} catch (Exception e) {
				LogUtil.addErrorLog("\u64ad\u653evideo\u9519\u8bef");
			}
		}
	}

	@Override
	public void openweb(String url) {
		try {
			// The browser's callbacks and settings are handed over through static setters rather
			// than the intent, and they are set before the activity starts.
			AdBrowserView.setLandPageCallback(owner.webListener);
			AdBrowserView.setAdCallback(owner.landPageListener);
			AdBrowserView.setSettings(owner.settings);
			Intent webIntent = new Intent();
			webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isopenweb", true);
			bundle.putString("browserurl", URLDecoder.decode(url.toString(), "utf-8"));
			bundle.putBoolean("istransparent", owner.material.isTransparent());
			webIntent.putExtras(bundle);
			webIntent.setClass(owner.context, AdBrowserView.class);
			owner.context.startActivity(webIntent);
		} catch (Exception e) {
			LogUtil.addErrorLog("\u7f51\u9875\u5730\u5740\u9519\u8bef");
		}
	}

	@Override
	public void closeweb(String data) {
		// Clearing the static reference after finish makes a second closeweb do nothing.
		if (BannerController.activeActivity != null) {
			BannerController.activeActivity.finish();
			BannerController.activeActivity = null;
		}
	}

	@Override
	public void supports() {
		if (owner.stateHandler != null) {
			owner.stateHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void startblow() {
		owner.bannerView.startBlow();

	}

	@Override
	public void endblow() {
		owner.bannerView.endBlow();

	}

	@Override
	public void share(String content) {
		owner.bannerView.share();
	}

	@Override
	public void setShareContent(String content) {

	}

	@Override
	public void openbysystem(String enurl) {
		try {
			// The argument is a JSON object whose url field is opened by the system VIEW handler;
			// bad JSON, a missing url or no handler is printed and ignored.
			JSONObject json = new JSONObject(enurl);
			String url = json.getString("url");
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(url));
			owner.context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void addcalendar(String data) {

	}

	@Override
	public void addpicture(String url) {

	}

	@Override
	public void addbookmark(String jsonData) {
		owner.addBookmark(jsonData);
	}

	@Override
	public void loadsdkinfo(String sdkInfo) {
		if (owner.stateHandler != null) {
			owner.stateHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void vibrate(String value) {
		Vibrator vibrator = (Vibrator) owner.context.getSystemService(Context.VIBRATOR_SERVICE);
		try {
			// a bracketed list, even of one duration, is a pattern
			if (!value.startsWith("[")) {
				int time = Integer.parseInt(value);
				vibrator.vibrate(time);
			} else {
				// value is a bracketed list of durations, e.g. [100,200,100]
				String tmp = value.substring(1, value.length());
				String[] arrValue = tmp.substring(0, tmp.length() - 1).split(",");
				// Android patterns start with an off time, so slot 0 is a 0 ms delay;
				// [100,200,100] gives {0,100,200,100}, played once because repeat is -1.
				long[] pattern = new long[arrValue.length + 1];
				pattern[0] = 0;
				for (int i = 0; i < arrValue.length; i++) {
					// A list with spaces, such as [100, 200], fails here because Long.parseLong
					// rejects " 200", and nothing vibrates.
					pattern[i + 1] = Long.parseLong(arrValue[i]);
				}
				vibrator.vibrate(pattern, -1);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void report(String value) {
		
	}

}
