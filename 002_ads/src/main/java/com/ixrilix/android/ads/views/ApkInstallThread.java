/*
 * Requests each download tracking url in order on its own thread. A failing request is logged and
 * the loop goes on with the next url.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;

import com.ixrilix.android.ads.util.AdHttpClient;
import com.ixrilix.android.ads.util.LogUtil;

/**
 * Fires the tracking urls of a finished download.
 */
class ApkInstallThread extends Thread {

	final AdCompleteReceiver receiver;
	final String[] trackUrls;
	final Context context;

	ApkInstallThread(AdCompleteReceiver receiver, String[] trackUrls, Context context) {
		this.receiver = receiver;
		this.trackUrls = trackUrls;
		this.context = context;
	}

	@Override
	public void run() {
		// trackUrls must not be null.
		for (String url : trackUrls) {
			try {
				AdHttpClient.requestTrackGet(url, null);
			} catch (Exception e) {
				LogUtil.addErrorLog("download track error " + e);
			}
		}
	}
}
