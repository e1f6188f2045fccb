/*
 * Controls a video ad played in a VideoAdDialog. The refresh timer calls VideoLoadListener to load
 * while running. VideoHandler keeps accepted material in videoMaterial and informs videoListener,
 * and the app then calls showVideo. The dialog reports back through VideoActionListener,
 * VideoTouchListener and VideoEventListener, and clicks open the target in the system browser or
 * AdBrowserView. stop dismisses a showing dialog before the base class stops.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixrilix.android.ads.banner.PlaybackListener;
import com.ixrilix.android.ads.banner.VideoLifecycleListener;
import com.ixrilix.android.ads.banner.VideoListener;
import com.ixrilix.android.ads.core.AdConfig;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.VideoAdDialog;

public class VideoAd extends BaseAd {

    /**
     * Video Ad Dialog
     */
	VideoAdDialog videoDialog;

    /**
     * Ad Material
     */
	AdConfig videoMaterial;

	/**
	 * 回调接口实例 {@link VideoListener}
	 */
	VideoListener videoListener;

	/**
	 * 开发者点击事件回调接口实例 {@link PlaybackListener}
	 */
	protected PlaybackListener videoActionListener;

	/**
	 * 视频播放状态监听 {@link VideoLifecycleListener}
	 */
	private VideoLifecycleListener videoEventListener;

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param adId
	 */
	public VideoAd(Context context, String adId) {
		// initListeners uses refreshTimer from the base class, so it must run after super.
		super(context, adId);
		initListeners();
	}

	/**
	 * Initialize the listeners
	 */
	private void initListeners() {
		// 广告加载线程可用回调 RefreshListener
		refreshListener = new VideoLoadListener(this);
		refreshTimer.setRefreshListener(refreshListener);
		// 主线程消息事件处理器
		mainHandler = new VideoHandler(this);
		videoActionListener = new VideoActionListener(this);
		videoEventListener = new VideoEventListener(this);
	}

	/**
	 * 设置广告条事件监听
	 *
	 * @param fullListener
	 */
	public void setVideoListener(VideoListener fullListener) {
		this.videoListener = fullListener;
	}

	/**
	 * 显示播放视频广告
	 */
	public void showVideo() {
		Context context = this.context;
		// A dialog needs an Activity context; with any other context this only logs.
		if (context instanceof Activity) {
			final Activity parent = (Activity) context;
			if (parent.isFinishing()) {
				LogUtil.addErrorLog("context instanceof Activity is finishing");
				return;
			}
			// videoMaterial is set only by VideoHandler after an accepted load, so call this after
			// onVideoReceived.
			videoDialog = new VideoAdDialog(context, videoMaterial);
			// Not cancelable, so the back key does not close the video.
			videoDialog.setCancelable(false);
			videoDialog.setPlaybackListener(videoActionListener);
			videoDialog.setTouchListener(new VideoTouchListener(this));
			videoDialog.setLifecycleListener(videoEventListener);
			videoDialog.show();

			// displayTime is taken right after show, and VideoTouchListener subtracts it to get
			// the click delay.
			displayTime = System.currentTimeMillis();
		} else {
			LogUtil.addErrorLog("context must instanceof Activity");
		}
	}

	/**
	 * Same flow as the banner and interstitial versions, and targetUrl must not be null. Each
	 * in-app click builds a new BannerAdListener with id 104.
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
					if (videoActionListener != null) {
						videoActionListener.onClick();
					}
				} else {
					// 内置浏览器打开
					AdBrowserView.setVideoLifecycleListener(videoEventListener);
					AdBrowserView.setWebViewEventListener(new BannerAdListener(this,
							104));
					AdBrowserView.setAdData(adData);

					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					bundle.putString("browserurl", targetUrl);
					bundle.putBoolean("istransparent", videoMaterial.isTransparent());
					if (downloadTrack != null) {
						bundle.putString("downloadtrack", downloadTrack);
					}
					intent.putExtras(bundle);
					intent.setClass(context, AdBrowserView.class);
					context.startActivity(intent);
					// 派发消息事件
					if (videoActionListener != null) {
						videoActionListener.onClick();
					}
				}
			} catch (Exception e) {
				LogUtil.addErrorLog("video onClick targetUrl is error "
			          + " or AdBrowserView is not in AdBrowserView");
			}
		}
	}

	/**
	 * stop ad loading
	 */
	@Override
	public void stop() {
		LogUtil.addLog("video stop");
		// The timer is released before dismiss. Clearing the field turns later VideoEventListener
		// pause and resume calls into no-ops. A dialog that is not showing is left untouched.
		if (videoDialog != null && videoDialog.isShowing ()) {
			videoDialog.releaseTimer ();
			videoDialog.dismiss ();
			videoDialog = null;
		}
		// The base stop runs in every case, after any showing dialog is gone.
		super.stop();
	}
}
