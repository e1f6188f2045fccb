/*
 * Receives the outcome of a share and reports it. Each start, and each finish on platforms other
 * than 7 and 8, is followed by a ShareThread that carries the user agent and the token, secret and
 * expiry from OAuth. For share codes 103 and -1 the finish result is also passed to the web view
 * as script.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.util.ShareHelper;
import com.ixrilix.android.ads.views.AdWebView;
import com.ixrilix.android.share.listener.IxrilixSnsShareListener;

public class ShareResultListener implements IxrilixSnsShareListener {

	public Activity activity;
	int platform;

	public ShareResultListener(AdBaseController service, int platform,
			Activity activity, WebView webView, int shareCode) {
		owner = service;
		this.platform = platform;
		this.activity = activity;
		this.webView = webView;
		this.shareCode = shareCode;
	}

	final AdBaseController owner;
	public String token = "";
	public String secret = "";
	public int expiresIn = -1;
	public String userAgent = "";
	public WebView webView;
	public int shareCode = 0;

	@Override
	public void oAuthStart() {

	}

	@Override
	public void shareFinish(boolean success, String producttype, String code) {
      if(shareCode == 103 || shareCode == -1){
		String shareFinishJs = String.format(AdWebView.SHARE_FINISH_JS, success, platform);
		LogUtil.addErrorLog(shareFinishJs);
		webView.loadUrl(shareFinishJs);
      }
		int shareType = 0;
		// platforms 7 and 8 are not reported from here
		if (platform == 8
				|| platform == 7) {
			return;
		}
		if (success) {
			// Finish results are typed 2 for success and 3 for failure; shareStart uses 1.
			shareType = 2;
		} else {
			shareType = 3;
		}
		owner.logShare(ShareHelper.buildLog(platform, shareType));
		// producttype becomes ShareThread's platformId, so it has to be a decimal string for
		// ShareThread.run to parse.
		ShareThread aThread = new ShareThread(owner, producttype, userAgent,
				shareType, token, secret, expiresIn);
		aThread.start();

	}

	@Override
	public void shareStart(String producttype, boolean isneedoauth) {
		int shareType = 1;
		if (TextUtils.isEmpty(userAgent)) {
			// The user agent is read once from a throwaway WebView and then cached, so this needs
			// a thread on which a WebView may be created.
			userAgent = new WebView(owner.context).getSettings()
					.getUserAgentString();
		}
		ShareThread aThread = new ShareThread(owner, producttype, userAgent,
				shareType, token, secret, expiresIn);
		aThread.start();

	}

	@Override
	public void oAuthFinish(boolean succeed, String token, String secret,
			int expireSecond, String producttype) {
		// An empty token keeps the earlier values, so the defaults "", "" and -1 remain until a
		// callback brings a non-empty token; the succeed flag is not consulted.
		if (!TextUtils.isEmpty(token)) {
			this.token = token;
			this.secret = secret;
			this.secret = secret;
			this.expiresIn = expireSecond;
		}
	}

}
