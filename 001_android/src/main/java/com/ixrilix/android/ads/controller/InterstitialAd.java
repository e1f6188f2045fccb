/*
 * Loads and shows a full-screen interstitial ad. The constructor wires listeners that route
 * tracking, browser and landing-page events back here. InterstitialHandler stores the loaded
 * material, after which show builds an InterstitialDialog around it and displays it. Clicks open
 * either an external viewer or the in-app AdBrowserView through openUrl, and stop dismisses a
 * visible dialog.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixrilix.android.ads.callback.InterstitialActionCallback;
import com.ixrilix.android.ads.callback.InterstitialAdListener;
import com.ixrilix.android.ads.callback.InterstitialLandPageCallback;
import com.ixrilix.android.ads.listener.BannerAdCallback;
import com.ixrilix.android.ads.listener.BrowserEventListener;
import com.ixrilix.android.ads.model.AdConfig;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.InterstitialDialog;

public class InterstitialAd extends AdBaseController {

	InterstitialAdListener fullScreenListener;
	InterstitialDialog dialog;
	/**
	 * Set by InterstitialHandler only when a load yields usable material; show refuses to run
	 * while it is null.
	 */
	AdConfig material;
	InterstitialActionCallback actionListener;
	BannerAdCallback adListener;
	private BrowserEventListener webListener;
	private InterstitialLandPageCallback landPageListener;

	public InterstitialAd(Context context, String appId) {
		super(context, appId);
		initListeners();
	}

	private void initListeners() {
		countdownListener = new InterstitialCountdownListener(this);
		// Registered through a static setter on AdBaseController, not on this instance; its
		// onTimeUp calls showAd when autoShow is set.
		AdBaseController.setCountdownListener(countdownListener);
		handler = new InterstitialHandler(this);
		actionListener = new InterstitialActionListener(this);
		// Both the browser listener and the ad listener are built with position 102.
		webListener = new InterstitialWebListener(this,102);
		landPageListener = new InterstitialLandPageListener(this);
		adListener = new BannerAdListener(this,102);
	}

	public void setFullScreenListener(InterstitialAdListener listener) {
		fullScreenListener = listener;
	}

	public void show() {
		// show needs a live Activity: any other context, or one that is finishing, is logged and
		// nothing is shown, and no failure callback fires in that case.
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				LogUtil.addErrorLog("mcontext instanceof Activity is finishing");
				return;
			}
		} else {
			LogUtil.addErrorLog("context must instanceof Activity");
			return;
		}

		if (material == null) {
			LogUtil.addErrorLog("fs mAdMateriadl is null");
			if (fullScreenListener != null) {
				fullScreenListener.onFsFailedToReceiveAd();
			}
			return;
		}
		// A new dialog is created on each call and replaces the previous reference.
		dialog = new InterstitialDialog(context, material);
		if (settings.getCountdown() != null) {
			try {
				// The countdown string must be a positive integer, e.g. "5" sets 5; "0" or a
				// negative value leaves the dialog default, and non-numeric text is logged.
				int value = Integer.valueOf(settings.getCountdown());
				if (value > 0) {
					dialog.setCountdown(value);
				}
			} catch (NumberFormatException e) {
				LogUtil.addErrorLog("fs \u5012\u8ba1\u65f6\u65f6\u95f4\u9519\u8bef");
			}
		}
		dialog.setCancelable(false);
		dialog.setDownloadTrack(downloadTrack);
		dialog.setTexts(adTitle, adText, adButton);
		dialog.setDismissListener(new InterstitialDismissListener(this));
		dialog.setTouchListener(new AdTouchListener(this));
		dialog.setActionListener(actionListener);
		dialog.setWebListener(webListener);
		dialog.setJsBridge(new AdWebJsBridge(this));
		dialog.setLandPageListener(landPageListener);
		dialog.setAdListener(adListener);
		if (settings != null) {
			dialog.setSettings(settings);
		}
		dialog.show();
	}

	private void openUrl(String targetUrl) {
		// An empty URL or a null context opens nothing and reports no click-through.
		if (targetUrl.length() > 0 && context != null) {
			try {
				if (settings.isExternal()) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(targetUrl));
					context.startActivity(intent);
					if (actionListener != null) {
						actionListener.onClickThrough();
					}
				} else {
					AdBrowserView.setLandPageCallback(landPageListener);
					AdBrowserView.setAdCallback(adListener);
					AdBrowserView.setSettings(settings);
					Intent webIntent = new Intent();
					webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					bundle.putString("browserurl", targetUrl);
					bundle.putBoolean("istransparent", material.isTransparent());
					if (downloadTrack != null) {
						bundle.putString("downloadtrack", downloadTrack);
					}
					webIntent.putExtras(bundle);
					webIntent.setClass(context, AdBrowserView.class);
					context.startActivity(webIntent);
					// onClickThrough, tracked as 214, runs only after startActivity returns, so a
					// failed launch is logged and not counted.
					if (actionListener != null) {
						actionListener.onClickThrough();
					}
				}
			} catch (Exception e) {
				LogUtil.addErrorLog("fs onClick targetUrl is error  or AdBrowserView is not in AdBrowserView");
			}
		}
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void stop() {
		LogUtil.addLog("fs stop");
		if (dialog != null && dialog.isShowing()) {
			// The dialog is released before it is dismissed, and only when it is showing.
			dialog.release();
			dialog.dismiss();
		}
		super.stop();
	}

	// lets the other classes of this package reach the private openUrl
	static void openUrl(InterstitialAd ad, String targetUrl) {
		ad.openUrl(targetUrl);
	}

}
