/*
 * Controls an interstitial ad shown in an ItstDialog. The refresh timer calls ItstLoadListener to
 * load while running. ItstHandler stores the received material in itstMaterial and tells
 * itstListener it arrived, after which the app calls showItst. showItst builds a new dialog on
 * every call and wires helper listeners back to this object. Clicks go through openClickUrl, and
 * shows and clicks are reported as numbered events through ItstActionListener.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixrilix.android.ads.banner.InterstitialListener;
import com.ixrilix.android.ads.banner.ItstEventListener;
import com.ixrilix.android.ads.core.AdConfig;
import com.ixrilix.android.ads.listener.WebViewEventListener;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.ItstDialog;

public class InterstitialAd2 extends BaseAd {

    /**
     * Interstitial View Dialog
     */
	ItstDialog itstDialog;

    /**
     * Ad Material
     */
	AdConfig itstMaterial;

	/**
	 * 回调接口实例 {@link InterstitialListener}
	 */
    InterstitialListener itstListener;

    /**
     * 开发者点击事件回调接口实例 {@link ItstEventListener}
     */
    protected ItstEventListener itstActionListener;

    /**
	 * 内嵌页面加载监听 {@link WebViewEventListener}
	 */
    WebViewEventListener itstBrowserListener;

	/**
	 * Constructor Method
	 * @param context
	 * @param adId
	 */
	public InterstitialAd2(Context context, String adId) {
		// initListeners uses refreshTimer from the base class, so it must run after super.
		super(context, adId);
		initListeners();
	}

	/**
	 * initiate listeners
	 */
	private void initListeners() {
		// 广告加载线程可用回调 RefreshListener
		refreshListener = new ItstLoadListener(this);
		refreshTimer.setRefreshListener(refreshListener);
		// 主线程消息事件处理
		mainHandler = new ItstHandler(this);
		itstActionListener = new ItstActionListener(this);
		// The same id 103 goes to ActivityWebListener in showItst, so both browser paths carry it.
		itstBrowserListener = new BannerAdListener(this, 103);
	}

	/**
	 * 设置广告条事件监听
	 * 
	 * @param fullListener
	 */
	public void setItstListener(InterstitialListener fullListener) {
		this.itstListener = fullListener;
	}

	/**
	 * 显示全屏广告条
	 */
	public void showItst() {
		Context context = this.context;
		// A dialog needs an Activity context; with any other context this only logs and
		// itstListener is not told.
		if (context instanceof Activity) {
			final Activity parent = (Activity) context;
			// A finishing activity returns without any failure callback.
			if (parent.isFinishing()) {
				LogUtil.addErrorLog("context instanceof Activity is finishing");
				return;
			}
			// itstMaterial is set only by ItstHandler after a successful load, so calling showItst
			// before then reports a failure.
			if (itstMaterial == null) {
				LogUtil.addErrorLog("itst mAdMateriadl is null");
				if (itstListener != null) {
					itstListener.onFailedToReceiveItstAd();
				}
				return;
			}
			// Each call replaces itstDialog, and JsBridgeListener acts on whichever dialog this
			// field holds.
			itstDialog = new ItstDialog(context, itstMaterial);
			itstDialog.setDownloadTrack(downloadTrack);
			itstDialog.setDisplayParams(itstWidth, itstHeight, itstPosition);
			itstDialog.setEventListener(itstActionListener);
			itstDialog.setBrowserEventListener(new ActivityWebListener(this, 103));
			itstDialog.setTouchListener(new ItstTouchListener(this));
			itstDialog.setExpandCallback(new ItstDisplayListener(this));
			itstDialog.setWebListener(new JsBridgeListener(this));
			itstDialog.setCloseCallback(new ItstCloseListener(this));
			itstDialog.setWebViewEventListener(itstBrowserListener);
			// With no adData the dialog is shown without it.
			if (adData != null) {
				itstDialog.setAdData(adData);
			}
			itstDialog.show();
		} else {
			LogUtil.addErrorLog("context must instanceof Activity");
		}
	}

	/**
	 * Same flow as the banner version, but the in-app branch sets no browser listener, and the
	 * click goes to itstActionListener.onClick, which reports event 66. targetUrl must not be
	 * null.
	 */
	void openClickUrl(String targetUrl) {
		if (targetUrl.length() > 0 && context != null) {
			try {
				if (adData.isOpenBySystem()) {
					// 调用系统浏览器直接打开
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(targetUrl));
					context.startActivity(intent);
					// 派发消息事件
					if (itstActionListener != null) {
						itstActionListener.onClick();
					}
				} else {
					// 内置浏览器打开
					AdBrowserView.setWebViewEventListener(itstBrowserListener);
					AdBrowserView.setAdData(adData);

					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					bundle.putString("browserurl", targetUrl);
					bundle.putBoolean("istransparent", itstMaterial.isTransparent());
					if (downloadTrack != null) {
						bundle.putString("downloadtrack", downloadTrack);
					}
					intent.putExtras(bundle);
					intent.setClass(context, AdBrowserView.class);
					context.startActivity(intent);
					// 派发消息事件
					if (itstActionListener != null) {
						itstActionListener.onClick();
					}
				}
			} catch (Exception e) {
				LogUtil.addErrorLog("itst onClick targetUrl is error " 
			          + " or AdBrowserView is not in AdBrowserView");
			}
		}
	}

}
