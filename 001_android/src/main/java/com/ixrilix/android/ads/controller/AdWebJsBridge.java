/*
 * Forwards calls from the ad page's JavaScript to the shared InterstitialAd host, reading its
 * fields and its static browser reference. Incoming URLs are URL-decoded as UTF-8 before use, and
 * clicks fall back to the host target's URL. Sensor, blow, support, share and SDK-info calls reach
 * the host dialog only while it exists and is showing, so later calls are ignored. Failures are
 * logged or printed instead of being passed back to the page.
 */
package com.ixrilix.android.ads.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixrilix.android.ads.listener.AdWebOldSdkListener;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

class AdWebJsBridge implements AdWebOldSdkListener {

	final InterstitialAd host;

	AdWebJsBridge(InterstitialAd host) {
		this.host = host;
	}

	@Override
	public void opensensor() {
		// 开启重力感应
		if (host.dialog != null && host.dialog.isShowing()) {
			host.dialog.startSensor();
		}
	}

	@Override
	public void closesensor() {
		// 取消重力感应
		if (host.dialog != null && host.dialog.isShowing()) {
			host.dialog.stopSensor();
		}

	}

	@Override
	public void adClick(String newurl) {
		try {
			// A null or empty link, or one that cannot be decoded, falls back to the host target's
			// URL. For example, "%2Fpath" opens as "/path".
			if (newurl != null && newurl.length() > 0) {
				newurl = URLDecoder.decode(newurl, "utf-8");
				host.openUrl(newurl);
			} else {
				host.openUrl(host.target.getUrl());
			}
		} catch (final UnsupportedEncodingException e) {
			host.openUrl(host.target.getUrl());
		}

	}

	@Override
	public void actevt(String str) {
		// 网页发送消息
		try {
			// The page sends the event code as decimal text, so "3" becomes handleEvent(3).
			// Non-numeric text is only logged.
			final int type = Integer.valueOf(str);
			host.handleEvent(type);
		} catch (final NumberFormatException e) {
			LogUtil.addErrorLog("网页发送消息错误");
		}

	}

	@Override
	public void openvideo(String newurl) {
		if (newurl.length() > 0) {
			try {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets startActivity work even when host.context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				newurl = URLDecoder.decode(newurl, "utf-8");
				final Uri uri = Uri.parse(newurl);
				// Hands the decoded URL to any installed player as MP4 video. A missing handler or
				// a bad URL is caught and logged.
				intent.setDataAndType(uri, "video/mp4");
				host.context.startActivity(intent);
			} catch (final Exception e) {
				LogUtil.addErrorLog("播放video错误");
			}
		}

	}

	@Override
	public void openweb(String url) {
		// 打开网页js接口
		try {
			// The ad data and target go through static setters, not the intent, so they are set
			// before the activity starts.
			AdBrowserView.setAdData(host.bannerInfo);
			AdBrowserView.setAdTarget(host.target);
			final Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			final Bundle data = new Bundle();
			data.putBoolean("isopenweb", true);
			data.putBoolean("istransparent", host.material.isTransparent());
			data.putString("browserurl",
					URLDecoder.decode(url.toString(), "utf-8"));
			intent.putExtras(data);
			intent.setClass(host.context, AdBrowserView.class);
			host.context.startActivity(intent);
		} catch (final Exception e) {
			LogUtil.addErrorLog("网页地址错误");
		}
	}

	@Override
	public void closeweb(String url) {
		// Clearing the static reference after finish makes a repeated close do nothing.
		if (InterstitialAd.browserActivity != null) {
			InterstitialAd.browserActivity.finish();
			InterstitialAd.browserActivity = null;
		}

	}

	@Override
	public void supports() {
		// 支持按钮
		if (host.dialog != null && host.dialog.isShowing()) {
			host.dialog.support();
		}
	}

	@Override
	public void startblow() {
		// 开始吹气
		if (host.dialog != null && host.dialog.isShowing()) {
			host.dialog.startBlow();
		}

	}

	@Override
	public void endblow() {
		// 结束吹气
		if (host.dialog != null && host.dialog.isShowing()) {
			host.dialog.endBlow();
		}

	}

	@Override
	public void share(String url) {
		// 分享
		if (host.dialog != null && host.dialog.isShowing()) {
			host.dialog.share();
		}
	}

	@Override
	public void setShareContent(String json) {
		// 设置分享内容
	}

	@Override
	public void openbysystem(String json) {
		try {
			// Expects a JSON object with a "url" string, e.g. {"url":"tel:123"}. A missing key or
			// bad JSON is caught and printed.
			final JSONObject param = new JSONObject(json);
			final String url = param.getString("url");
			final Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(url));
			host.context.startActivity(intent);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addcalendar(String json) {
	}

	@Override
	public void addpicture(String url) {
	}

	@Override
	public void addbookmark(String title) {
		host.addBookmark(title);
	}

	@Override
	public void loadsdkinfo(String str) {
		if (host.dialog != null && host.dialog.isShowing()) {
			host.dialog.loadSdkInfo();
		}
	}

	@Override
	public void vibrate(String url) {
	}

	@Override
	public void report(String json) {
	}
}
