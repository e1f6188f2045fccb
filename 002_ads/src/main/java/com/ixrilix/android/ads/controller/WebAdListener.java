/*
 * Bridges commands from banner web content into BannerController: clicks and pages open through
 * openTarget or AdBrowserView, numeric messages become tracking events, and sensor, blow and
 * supports calls act on the banner container.
 */
package com.ixrilix.android.ads.controller;

import android.content.Intent;
import android.net.Uri;

import com.ixrilix.android.ads.listener.AdWebOldSdkListener;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class WebAdListener implements AdWebOldSdkListener {

	final BannerController owner;

	WebAdListener(BannerController controller) {
		owner = controller;
	}


	public void opensensor() {
	    owner.bannerView.openSensor();
    }
 
	public void closesensor() {
	    owner.bannerView.closeSensor();
	}

	/**
	 * Decodes as UTF-8, e.g. %2F becomes /; a null or empty url, or a malformed escape such as
	 * %zz, falls back to the configured click URL.
	 */
	public void adClick(String url) {
		try {
			if (url != null && url.length() > 0) {
				String targetUrl = URLDecoder.decode(url, "utf-8");
				owner.openTarget(targetUrl);
			} else {
				owner.openTarget(owner.adParams.getClickUrl());
			}
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			owner.openTarget(owner.adParams.getClickUrl());
		}
	}

	/**
	 * msgType must be a decimal integer: "35" tracks 35, while "abc" is only logged.
	 */
	public void actevt(String msgType) {
		try {
			owner.trackEvent(Integer.valueOf(msgType));
		} catch (NumberFormatException e) {
			LogUtil.addErrorLog("网页发送消息错误");
		}
	}

	/**
	 * url must be non-null and an empty one is ignored; the decoded URI opens as video/mp4 in
	 * whatever app handles it.
	 */
	public void openvideo(String url) {
		if (url.length() > 0) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri videoUri = Uri.parse(URLDecoder.decode(url, "utf-8"));
				intent.setDataAndType(videoUri, "video/mp4");
				owner.context.startActivity(intent);
			} catch (Exception e) {
				LogUtil.addErrorLog("播放video错误");
			}
		}
	}

	/**
	 * Unlike adClick there is no fallback: a null or undecodable url is only logged.
	 */
	public void openweb(String url) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isopenweb", true);
			intent.putExtra("browserurl",
					URLDecoder.decode(url, "utf-8"));
			intent.putExtra("istransparent", owner.material.isTransparent());
			intent.setClass(owner.context, AdBrowserView.class);
			owner.context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.addErrorLog("网页地址错误");
		}
	}

	/**
	 * param is not used; finishes the static webActivity if one is set, then clears it.
	 */
	public void closeweb(String param) {
		if (BannerController.webActivity != null) {
			BannerController.webActivity.finish();
			BannerController.webActivity = null;
		}
	}

	/**
	 * Posts what 0 instead of calling directly, so onSupportsRequested runs on the looper
	 * BannerRefreshHandler was built on.
	 */
	public void supports() {
	    if (owner.handler != null) {
	        owner.handler.sendEmptyMessage(0);
        }
	}

	public void startblow() {
	    owner.bannerView.startBlow();
	}

	public void endblow() {
	    owner.bannerView.endBlow();
	}
}
