/*
 * Loads and shows a video ad in a VideoAdDialog. The constructor swaps in video helpers:
 * VideoReadyListener loads on timer ticks, and VideoMessageHandler stores a received material.
 * show() then opens the dialog, whose touches lead to openTarget and whose playback reports pass
 * through VideoPlaybackHandler. onStop dismisses a showing dialog before base cleanup.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixrilix.android.ads.callback.VideoListener;
import com.ixrilix.android.ads.callback.VideoPlaybackListener;
import com.ixrilix.android.ads.callback.VideoStateListener;
import com.ixrilix.android.ads.parse.AdMaterial;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.VideoAdDialog;

public class VideoController extends BaseAdController {

	/**
	 * Built anew on each show() and cleared in onStop; VideoPlaybackHandler checks it for null
	 * before pausing or resuming.
	 */
	VideoAdDialog videoDialog;
	/**
	 * Set only by VideoMessageHandler on a valid prvd load; show() and openTarget read it.
	 */
	AdMaterial material;

	VideoListener videoListener;
	protected VideoStateListener trackListener;
	private VideoPlaybackListener playbackListener;

	public VideoController(Context context, String adId) {
		super(context, adId);

		// 重新设置父类的一些参数
		initListeners();
	}

	/**
	 * Must run after super so timer exists; replaces the base listener and message handler with
	 * video ones.
	 */
	private void initListeners() {
		this.adEventListener = new VideoReadyListener(this);
		this.timer.setEventListener(adEventListener);
		this.messageHandler = new VideoMessageHandler(this);
		this.trackListener = new VideoTrackListener(this);
		this.playbackListener = new VideoPlaybackHandler(this);
	}

	public void setVideoListener(VideoListener adListener) {
		this.videoListener = adListener;
	}

	/**
	 * targetUrl must be non-null, and an empty one is ignored. Either branch tracks videoStarted
	 * (206) only when startActivity returns without throwing.
	 */
	void openTarget(String targetUrl) {

		if (targetUrl.length() <= 0) {
			return;
		}
		if (context == null) {
			return;
		}
		try {
			if (adParams.useExternalBrowser()) {
				// 外部浏览器
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(targetUrl));
				context.startActivity(intent);
				if (trackListener != null) {
					trackListener.videoStarted();
				}
			} else {
				// Passed through a static setter because the browser is started by Intent.
				AdBrowserView.setPlaybackListener(playbackListener);

				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putString("browserurl", targetUrl);
				bundle.putBoolean("istransparent", material.isTransparent());
				if (downloadTrack != null) {
					bundle.putString("downloadtrack", downloadTrack);
				}

				intent.putExtras(bundle);
				intent.setClass(context, AdBrowserView.class);
				context.startActivity(intent);

				if (trackListener != null) {
					trackListener.videoStarted();
				}
			}
		} catch (Exception e) {
			LogUtil
					.addErrorLog("video onClick targetUrl is error  or AdBrowserView is not in AdBrowserView");
		}
	}

	public void show() {
		// Needs an Activity that is not finishing; any other context only logs and shows nothing.
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				LogUtil
						.addErrorLog("context instanceof Activity is finishing");
				return;
			}

			videoDialog = new VideoAdDialog(context, material);
			videoDialog.setStateListener(trackListener);
			videoDialog.setTouchListener(new VideoTouchListener(this));
			videoDialog.setPlaybackListener(playbackListener);

			videoDialog.show();

			// Stamped after the dialog shows, so clickDelay in VideoTouchListener counts from
			// display.
			showTime = System.currentTimeMillis();
		} else {
			LogUtil.addErrorLog("context must instanceof Activity");
		}
	}

	@Override
	public void onStop() {
		LogUtil.addLog("video stop");
		// Dismisses only a dialog still showing; one already closed keeps its reference.
		if (videoDialog != null && videoDialog.isShowing()) {
			videoDialog.dismiss();
			videoDialog = null;
		}

		super.onStop();
	}

}
