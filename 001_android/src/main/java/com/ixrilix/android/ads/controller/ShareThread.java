/*
 * Performs a share on a background thread: run loads the platform's config, builds the log URL for
 * the given type and hands the AppKey, text, image URL, target and title to ShareLauncher. Nothing
 * happens unless the owner's context is an Activity.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;

import com.ixrilix.android.ads.util.ShareHelper;
import com.ixrilix.android.share.util.ShareLauncher;

import java.util.HashMap;

class ShareThread extends Thread {
	final AdBaseController owner;
	String platformId;
	String title;
	int type;
	String text = "";
	String imageUrl = "";
	int shareTarget;
	@SuppressWarnings("static-access")
	public ShareThread(AdBaseController service,String platformId,
			String title, int type, String text, String imageUrl,
			int shareTarget) {
		owner = service;
		this.platformId = platformId;
		this.title = title;
		this.type = type;
		this.text = text;
		this.imageUrl = imageUrl;
		this.shareTarget = shareTarget;
	}

	@SuppressWarnings("static-access")
	@Override
	public void run() {
		if (owner.context instanceof Activity) {
			HashMap<String, String> appMap = ShareHelper.loadConfig(platformId,
					true);
			// platformId must be a decimal string; otherwise parseInt throws and the thread ends
			// without sharing.
			String logUrl = ShareHelper.buildLog(Integer.parseInt(platformId),
					type);
			ShareLauncher.launch((Activity) owner.context, appMap
					.get("AppKey"), Integer.parseInt(platformId), text, imageUrl,
					shareTarget, logUrl, title);
		}

	}

}
