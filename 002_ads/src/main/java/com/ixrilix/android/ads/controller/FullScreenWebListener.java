/*
 * Carries out commands sent from the ad's web content. Clicks are decoded and routed through the
 * controller's openTargetUrl, and event codes go to its tracking. Video and web-page requests
 * start activities directly. Sensor, support and blow commands reach the dialog only while it is
 * showing.
 */
package com.ixrilix.android.ads.controller;

import android.content.Intent;
import android.net.Uri;

import com.ixrilix.android.ads.listener.AdWebOldSdkListener;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class FullScreenWebListener implements AdWebOldSdkListener {
	final FullScreenAdController controller;

	FullScreenWebListener(FullScreenAdController controller) {
		this.controller = controller;
	}

	@Override
	public void opensensor() {
		if (controller.dialog != null && controller.dialog.isShowing()) {
			controller.dialog.openSensor();
		}
	}

	@Override
	public void closesensor() {
		if (controller.dialog != null && controller.dialog.isShowing()) {
			controller.dialog.closeSensor();
		}
	}

	@Override
	public void adClick(String finalUrl) {
		try {
			if (finalUrl != null && finalUrl.length() > 0) {
				// The URL arrives percent-encoded as UTF-8, so "%2Fpage%3Fa%3D1" becomes
				// "/page?a=1". A null or empty URL falls back to the configured click URL.
				String targetUrl = URLDecoder.decode(finalUrl, "utf-8");
				controller.openTargetUrl(targetUrl);
			} else {
				controller.openTargetUrl(controller.adParams.getClickUrl());
			}
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			controller.openTargetUrl(controller.adParams.getClickUrl());
		}
	}

	@Override
	public void actevt(String msgType) {
		try {
			// Text such as "42" is tracked as code 42; text that is not a number is only logged.
			controller.trackEvent(Integer.valueOf(msgType));
		} catch (NumberFormatException e) {
			LogUtil.addErrorLog("网页发送消息错误");
		}
	}

	@Override
	public void openvideo(String url) {
		if (url.length() > 0) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse(URLDecoder.decode(url, "utf-8")),
						"video/mp4");
				controller.context.startActivity(intent);
			} catch (Exception e) {
				LogUtil.addErrorLog("播放video错误");
			}
		}
	}

	@Override
	public void openweb(String url) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isopenweb", true);
			intent.putExtra("browserurl", URLDecoder.decode(
					url, "utf-8"));
			intent.putExtra("istransparent",
					controller.adMaterial.isTransparent());
			intent.setClass(controller.context, AdBrowserView.class);
			controller.context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.addErrorLog("网页地址错误");
		}
	}

	@Override
	public void closeweb(String msg) {
		// The web activity is a static field reached through the controller class. Clearing it
		// after finish makes a repeated close do nothing, and the message is not used.
		if (FullScreenAdController.webActivity != null) {
			FullScreenAdController.webActivity.finish();
			FullScreenAdController.webActivity = null;
		}
	}

	@Override
	public void supports() {
		if (controller.dialog != null && controller.dialog.isShowing()) {
			controller.dialog.support();
		}
	}

	@Override
	public void startblow() {
		if (controller.dialog != null && controller.dialog.isShowing()) {
			controller.dialog.startBlow();
		}
	}

	@Override
	public void endblow() {
		if (controller.dialog != null && controller.dialog.isShowing()) {
			controller.dialog.endBlow();
		}
	}

}
