/*
 * Drives a full-screen ad shown in a dialog over an Activity. FullScreenHandler stores the
 * received AdMaterial, and showDialog then builds a FullScreenDialog. It wires the dialog to
 * sibling listeners that hold this controller and read or write its package-visible fields, such
 * as adListener, adMaterial, dialog and displayTime. Clicks go through openTargetUrl, which opens
 * the landing page in an external browser or in AdBrowserView. showDialog must come after the
 * material has arrived, and onStop removes the dialog before the base class stops.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixrilix.android.ads.callback.FullScreenListener;
import com.ixrilix.android.ads.callback.PausableListener;
import com.ixrilix.android.ads.callback.ViewStateListener;
import com.ixrilix.android.ads.parse.AdMaterial;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.FullScreenDialog;

/**
 * 全屏类广告的处理类
 */
public class FullScreenAdController extends BaseAdController {

	FullScreenListener adListener ;

	/**
	 * Set only by FullScreenHandler when a valid "fs" ad arrives, and read by showDialog,
	 * openTargetUrl and the touch listener.
	 */
	AdMaterial adMaterial;
	
	FullScreenDialog dialog;
	
	ViewStateListener stateListener;
	
	private PausableListener landPageListener;
	
	public FullScreenAdController(Context context, String adId) {
		super(context, adId);
		initListeners();
	}
	
	private void initListeners(){
		// The resume listener is the timer's listener so that it can call resume() when
		// shouldResume is set.
		adEventListener = new FullScreenResumeListener(this);
		timer.setEventListener(adEventListener);
		messageHandler = new FullScreenHandler(this);
		stateListener = new FullScreenStateListener(this);
		landPageListener = new FullScreenLandPageListener(this);
	}

	public void setAdListener(FullScreenListener adListener) {
		this.adListener = adListener;
	}

	public void showDialog() {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				LogUtil.addErrorLog("mcontext instanceof Activity is finishing");
				return;
			}
			dialog = new FullScreenDialog(context, adMaterial);
			// The countdown arrives as text. "5" calls setCountdown(5), "0" or "-2" leave the
			// dialog's own setting, and "abc" is only logged.
			if (adParams.getCountdown() != null) {
				try {
					int countdown = Integer.valueOf(adParams.getCountdown());
					if (countdown > 0)
						dialog.setCountdown(countdown);
				} catch (NumberFormatException e) {
					LogUtil.addErrorLog("fs 倒计时时间错误");
				}
			}
			dialog.setCancelable(false);
			dialog.setDownloadTrack(downloadTrack);
			dialog.setAdId(adId);
			
			dialog.setExposureListener(new FullScreenDisplayListener(this));
			dialog.setTouchListener(new FullScreenTouchListener(this));
			dialog.setStateListener(stateListener);
			dialog.setWebListener(new FullScreenWebListener(this));
			dialog.setLandPageListener(landPageListener);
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
				// The stop event is tracked only after startActivity returns; if it throws, the
				// catch below skips the tracking.
				if(stateListener != null)stateListener.onStop();
			}else{
			// Registered before the browser starts, so it holds the listener whose onPause and
			// onResume pause and resume this dialog.
			AdBrowserView.setLandPageListener(landPageListener);
			Intent intent = new Intent();
			// 如果AdBrowserView(第二个Activity)不是与FirstActivity在同一个Task中
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString("browserurl", targetUrl);
			bundle.putBoolean("istransparent", adMaterial.isTransparent());
			if(downloadTrack!=null)bundle.putString("downloadtrack", downloadTrack);
			intent.putExtras(bundle);
			intent.setClass(context, AdBrowserView.class);
			context.startActivity(intent);
			if(stateListener != null)stateListener.onStop();
			}
		} catch (Exception e) {
			LogUtil.addErrorLog("fs onClick targetUrl is error "+" or AdBrowserView is not in AdBrowserView");
		}

	}
	
	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop() {
		LogUtil.addLog("fs stop");
		// Only a dialog that is still showing is stopped and dismissed; super.onStop runs in every
		// case.
		if (dialog != null && dialog.isShowing()) {
			dialog.stop();
			dialog.dismiss();
		}
		super.onStop();
	}

}
