/*
 * Turns load-result messages into app callbacks. A what of 1 carries the result bundle, 2 reports
 * failure, and other values are ignored.
 */
package com.ixrilix.android.ads.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixrilix.android.ads.parse.AdMaterial;

class InterstitialHandler extends Handler {
	final InterstitialAdController controller;

	InterstitialHandler(InterstitialAdController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null)
			return;
		if (msg.what == 1) {
			Bundle bundle = msg.getData();
			String adType = bundle.getString("ad_type");
			AdMaterial adMaterial = (AdMaterial) bundle
					.getSerializable("ad_material");
			if (adType == null || adMaterial == null) {
				if (controller.adListener != null)
					controller.adListener.onFailedToReceiveItstAd();
				return;
			}
			// The ad type only has to be non-null and is not compared. Any material with non-empty
			// content is stored, while empty content reports failure and keeps the earlier
			// material.
			if ((adMaterial.getContent() != null && adMaterial.getContent().length() > 0)) {
				controller.adMaterial = adMaterial;
				if (controller.adListener != null)
					controller.adListener.onReceivedItstAd();
			} else {
				if (controller.adListener != null)
					controller.adListener.onFailedToReceiveItstAd();
			}
		} else if (msg.what == 2) {
			if (controller.adListener != null)
				controller.adListener.onFailedToReceiveItstAd();
		}
	}
}
