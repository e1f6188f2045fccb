/*
 * Handles the result of an ad load for BannerController: message 1 carries the ad type and
 * material in its bundle, and message 2 reports failure. Valid material gets a local asset path
 * and is rendered with the parent AdView's size and the margins from settings, then
 * onBannerReceived fires; invalid data, or missing settings on an attached view, ends in
 * onBannerFailedToReceiveAd.
 */
package com.ixrilix.android.ads.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixrilix.android.ads.api.AdView;
import com.ixrilix.android.ads.model.AdConfig;
import com.ixrilix.android.ads.util.AssetImageLoader;

/**
 * Receives the loaded ad material and renders it into the banner view.
 */
class BannerMessageHandler extends Handler {
	final BannerController owner;

	BannerMessageHandler(BannerController service) {
		owner = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null) {
			return;
		}

		if (msg.what == 1) {
			Bundle bundle = msg.getData();
			String adType = bundle.getString("ad_type");
			// The material is stored on the controller before it is checked, so a rejected message
			// still replaces the previous material.
			owner.material = (AdConfig) bundle.getSerializable("ad_material");
			if (adType == null || owner.material == null || TextUtils.isEmpty(owner.material.getUrl())) {
				if (owner.bannerListener != null) {
					owner.bannerListener.onBannerFailedToReceiveAd();
				}
				return;
			}

			String localPath = AssetImageLoader.buildAssetUrl(owner.context, owner.material, owner.settings);
			owner.material.setLocalPath(localPath);
			int width = 0;
			int height = 0;

			// Rendering needs the banner view to be attached; when it has no parent nothing is
			// drawn, yet onBannerReceived below still fires.
			if (owner.bannerView.getParent() != null) {
				if (owner.bannerView.getParent() instanceof AdView) {
					AdView adView = (AdView) owner.bannerView.getParent();
					// A parent that is not an AdView, or one without layout params, leaves the
					// size at 0 by 0; layout constants such as MATCH_PARENT are passed on as their
					// raw values.
					if (adView.getLayoutParams() != null) {
						width = adView.getLayoutParams().width;
						height = adView.getLayoutParams().height;
					}
				}
				int leftMargin = 0;
				int topMargin = 0;
				int rightMargin = 0;
				int bottomMargin = 0;

				if (owner.settings == null) {
					if (owner.bannerListener != null) {
						owner.bannerListener.onBannerFailedToReceiveAd();
					}
					return;
				}

				// Margins arrive as strings; a null one stays 0, and a non-numeric one throws
				// NumberFormatException out of handleMessage.
				if (owner.settings.getMarginLeft() != null) {
					leftMargin = Integer.valueOf(owner.settings.getMarginLeft());
				}
				if (owner.settings.getMarginTop() != null) {
					topMargin = Integer.valueOf(owner.settings.getMarginTop());
				}

				if (owner.settings.getMarginRight() != null) {
					rightMargin = Integer.valueOf(owner.settings.getMarginRight());
				}
				if (owner.settings.getMarginBottom() != null) {
					bottomMargin = Integer.valueOf(owner.settings.getMarginBottom());
				}
				if (owner.settings != null) {
					owner.bannerView.setSettings(owner.settings);
				}
				owner.bannerView.setDownloadTrack(owner.downloadTrack);
				owner.bannerView.render(owner.material, width, height, leftMargin, topMargin, rightMargin,
						bottomMargin);

			}

			if (owner.bannerListener != null) {
				owner.bannerListener.onBannerReceived();
			}
		} else if (msg.what == 2) {
			if (owner.bannerListener != null) {
				owner.bannerListener.onBannerFailedToReceiveAd();
			}
		}

	}

}
