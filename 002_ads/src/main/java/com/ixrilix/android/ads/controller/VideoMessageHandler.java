/*
 * Handles video load results: what 1 with ad_type prvd and non-empty material content stores the
 * material and reports onVideoReceived; every other what 1 or what 2 reports failure, and other
 * what values are ignored.
 */
package com.ixrilix.android.ads.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixrilix.android.ads.parse.AdMaterial;

class VideoMessageHandler extends Handler {

	final VideoController owner;

	VideoMessageHandler(VideoController controller) {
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

			if (adType == null || material == null) {
				if (owner.videoListener != null) {
					owner.videoListener.onVideoFailedToReceiveAd();
				}
				return;
			}

			// Matching is case-insensitive, so PRVD passes; unlike the banner handler, material is
			// kept only on success, so a failed load leaves the previous one.
			if (adType.equalsIgnoreCase("prvd")
					&& material.getContent() != null
					&& material.getContent()
							.length() > 0) {

				owner.material = material;

				if (owner.videoListener != null) {
					owner.videoListener.onVideoReceived();
				}
			} else {
				if (owner.videoListener != null) {
					owner.videoListener.onVideoFailedToReceiveAd();
				}
			}
		} else if (message.what == 2) {
			if (owner.videoListener != null) {
				owner.videoListener.onVideoFailedToReceiveAd();
			}
		}
	}
}
