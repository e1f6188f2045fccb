/*
 * Handles banner load results: what 1 carries ad_type and ad_material in its Bundle, what 2
 * signals failure, and other values are ignored. On success it stores the material, sizes it,
 * renders it in the container and reports onBannerReceived.
 */
package com.ixrilix.android.ads.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixrilix.android.ads.api.AdView;
import com.ixrilix.android.ads.parse.AdMaterial;

class BannerMessageHandler extends Handler {

	final BannerController owner;

	BannerMessageHandler(BannerController controller) {
		owner = controller;
	}

	public void handleMessage(Message message) {

		if (message == null) {
			return;
		}

		if (message.what == 1) {
			Bundle bundle = message.getData();
			String adType = bundle.getString("ad_type");
			AdMaterial material = (AdMaterial) bundle
					.getSerializable("ad_material");

			// Either key missing counts as failure; the adType value itself is not checked
			// further.
			if (adType == null || material == null) {
				if (owner.bannerListener != null) {
					owner.bannerListener.onBannerFailedToReceiveAd();
				}
				return;
			}
			// Stored before the content check, so even an empty-content material replaces the
			// previous one.
			owner.material = material;

			if (owner.material.getContent() != null
					&& owner.material.getContent().length() > 0) {
				int layoutWidth = 0;
				int layoutHeight = 0;
				// A detached container skips rendering, yet onBannerReceived below still fires.
				if (owner.bannerView
						.getParent() != null) {
					if (owner.bannerView
							.getParent() instanceof AdView) {
						final AdView adView = (AdView) owner.bannerView
								.getParent();
						if (adView.getLayoutParams() != null) {
							// May hold MATCH_PARENT (-1) or WRAP_CONTENT (-2), passed on
							// unchanged; a parent that is not an AdView leaves both at 0.
							layoutWidth = adView.getLayoutParams().width;
							layoutHeight = adView.getLayoutParams().height;
						}
					}

					int width = 0;
					int height = 0;
					int cutOffX = 0;
					int cutOffY = 0;
					if (owner.adParams.getWidth() != null) {
						// E.g. "320" gives 320; a missing value stays 0, and a non-numeric one
						// throws NumberFormatException out of handleMessage.
						width = Integer.valueOf(owner.adParams.getWidth());
					}

					if (owner.adParams.getHeight() != null) {
						height = Integer.valueOf(owner.adParams.getHeight());
					}

					if (owner.adParams.getCutOffX() != null) {
						cutOffX = Integer.valueOf(owner.adParams.getCutOffX());
					}

					if (owner.adParams.getCutOffY() != null) {
						cutOffY = Integer.valueOf(owner.adParams.getCutOffY());
					}
					owner.bannerView.setDownloadTrack(owner.downloadTrack);
					owner.bannerView.showAd(owner.material, layoutWidth, layoutHeight, width, height, cutOffX, cutOffY);
				}
				if (owner.bannerListener != null) {
					owner.bannerListener.onBannerReceived();
				}
			} else {
				if (owner.bannerListener != null) {
					owner.bannerListener.onBannerFailedToReceiveAd();
				}
			}
		} else if (message.what == 2) {
			if (owner.bannerListener != null) {
				owner.bannerListener.onBannerFailedToReceiveAd();
			}
		}
	}
}
