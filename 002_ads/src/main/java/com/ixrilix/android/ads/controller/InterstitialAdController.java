/*
 * Drives an interstitial ad shown in a dialog over an Activity. InterstitialHandler stores the
 * received AdMaterial, and showDialog then builds an InterstitialDialog wired to sibling listeners
 * that read and write this controller's package-visible fields. Clicks reach openTargetUrl, which
 * opens the page externally or in AdBrowserView and reports the click through stateListener.
 * Unlike the full-screen controller, it sets up no countdown or landing-page pausing, and closing
 * is reported through a close callback.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixrilix.android.ads.callback.AdErrorListener;
import com.ixrilix.android.ads.callback.ItstListener;
import com.ixrilix.android.ads.parse.AdMaterial;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.InterstitialDialog;

public class InterstitialAdController extends BaseAdController {

	ItstListener adListener;

	AdMaterial adMaterial;
	
	/**
	 * Built once in initListeners and shared by each dialog and by openTargetUrl, so all state
	 * tracking goes through one InterstitialStateListener.
	 */
	protected AdErrorListener stateListener;

	InterstitialDialog dialog;
	
	public InterstitialAdController(Context context, String adId) {
		super(context, adId);
		initListeners();
	}
	
	private void initListeners(){
		adEventListener = new InterstitialResumeListener(this);
		timer.setEventListener(adEventListener);
		messageHandler = new InterstitialHandler(this);
		stateListener = new InterstitialStateListener(this);
	}

	public void setAdListener(ItstListener adListener) {
		this.adListener = adListener;
	}

	public void showDialog() {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				LogUtil.addErrorLog("context instanceof Activity is finishing");
				return;
			}
			// Needs adMaterial from an earlier successful load, and each call replaces the
			// previous dialog reference.
			dialog = new InterstitialDialog(context, adMaterial);
			dialog.setDownloadTrack(downloadTrack);
			dialog.setAdId(adId);
			dialog.setStateListener(stateListener);
			dialog.setTouchListener(new InterstitialTouchListener(this));
			dialog.setExposureListener(new BannerExposureHandler(this));
			dialog.setWebListener(new InterstitialWebListener(this));
			dialog.setCloseListener(new InterstitialCloseListener(this));
			dialog.show();
		} else {
			LogUtil.addErrorLog("context must instanceof Activity");
		}
	}
	
	void openTargetUrl(String targetUrl) {
		if (targetUrl.length() <= 0 || context == null)
			return;
		try {
			if(adParams.useExternalBrowser()){
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(targetUrl));
				context.startActivity(intent);
				// The click is tracked only after the activity has started; if startActivity
				// throws, the catch below skips the tracking.
				if(stateListener != null)stateListener.onUrlClick();
			}else{
			Intent intent = new Intent();
			// 如果AdBrowserView(第二个Activity)不是与FirstActivity在同一个Task中
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString("browserurl", targetUrl);
			bundle.putBoolean("istransparent", adMaterial.isTransparent());
			if(downloadTrack != null)bundle.putString("downloadtrack", downloadTrack);
			intent.putExtras(bundle);
			intent.setClass(context, AdBrowserView.class);
			context.startActivity(intent);		
			if(stateListener != null)stateListener.onUrlClick();
			}
		} catch (Exception e) {
			LogUtil.addErrorLog("itst onClick targetUrl is error " +" or AdBrowserView is not in AdBrowserView");
		}
	}
}
