/*
 * Starts a share once the user picks a platform: the pick is logged with type 1, the platform's
 * config is loaded and checked, a ShareResultListener is registered on the share host, and the
 * host's startShare result is returned.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixrilix.android.ads.listener.OnPaltformListener;
import com.ixrilix.android.ads.util.ShareHelper;
import com.ixrilix.android.share.ShareOauthHost;
import com.ixrilix.android.share.ACShare;

import java.util.HashMap;

class PlatformSelectListener implements OnPaltformListener {
	final AdBaseController owner;
	private final Activity activity;
	private final WebView webView;
	private final int requestCode;

	PlatformSelectListener(AdBaseController service, Activity activity, WebView webView, int requestCode) {
		owner = service;
		this.activity = activity;
		this.webView = webView;
		this.requestCode = requestCode;
	}

	@SuppressWarnings("static-access")
	@Override
	public boolean OnPaltformSelected(int pos) {

		owner.logShare(ShareHelper.buildLog(pos, 1));
		boolean result = false;
		// Platforms 7 and 8 may proceed without the network config; for any other platform a
		// missing config shows a toast and returns false.
		if (ShareHelper.netConfig == null && (pos != 7 && pos != 8)) {
			Toast.makeText(activity, "\u7f51\u7edc\u9519\u8bef", Toast.LENGTH_SHORT).show();
			return false;
		}
		HashMap<String, String> appMap = ShareHelper.loadConfig(String.valueOf(pos), true);

		// A null config for the platform also stops here with a toast and false.
		if (appMap == null) {
			Toast.makeText(activity, "\u7f51\u7edc\u9519\u8bef", Toast.LENGTH_SHORT).show();
			return result;
		}
		appMap = ACShare.checkSnsInfo(appMap);
		ShareOauthHost.getInstance().setShareListener(
				new ShareResultListener(owner, pos, activity, webView, requestCode));
		result = ShareOauthHost.getInstance().startShare(appMap, activity);
		return result;
	}

}
