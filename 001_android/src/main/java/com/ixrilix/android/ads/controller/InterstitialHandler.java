/*
 * Receives interstitial load results: message 1 brings the ad type and material in its bundle, and
 * message 2 a failure. Valid material, meaning both values are present and the URL is non-empty,
 * is stored on InterstitialAd with a local asset path before onFsReceived fires; anything else
 * reports onFsFailedToReceiveAd.
 */
package com.ixrilix.android.ads.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixrilix.android.ads.model.AdConfig;
import com.ixrilix.android.ads.util.AssetImageLoader;

class InterstitialHandler extends Handler {
	final InterstitialAd owner;

	InterstitialHandler(InterstitialAd service) {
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
			AdConfig adMaterial = (AdConfig) bundle.getSerializable("ad_material");
			// Unlike the banner handler, rejected data leaves the previously stored material in
			// place.
			if (adType == null || adMaterial == null || TextUtils.isEmpty(adMaterial.getUrl())) {
				if (owner.fullScreenListener != null) {
					owner.fullScreenListener.onFsFailedToReceiveAd();
				}
				return;
			} else {
				owner.material = adMaterial;
			}
			String localPath = AssetImageLoader.buildAssetUrl(owner.context, owner.material, owner.settings);
			owner.material.setLocalPath(localPath);
			if (owner.fullScreenListener != null) {
				owner.fullScreenListener.onFsReceived();
			}

		} else if (msg.what == 2) {
			if (owner.fullScreenListener != null) {
				owner.fullScreenListener.onFsFailedToReceiveAd();
			}
		}

	}

}
