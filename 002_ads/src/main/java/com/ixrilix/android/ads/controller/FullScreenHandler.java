/*
 * Turns load-result messages into app callbacks. A what of 1 carries a result bundle, 2 reports
 * failure, and any other value is ignored.
 */
package com.ixrilix.android.ads.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixrilix.android.ads.parse.AdMaterial;

class FullScreenHandler extends Handler {
	final FullScreenAdController controller;

	FullScreenHandler(FullScreenAdController controller) {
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
					controller.adListener.onFsFailedToReceiveAd();
				return;
			}
			// Only type "fs", in any letter case, with non-empty content is kept. "FS" with
			// content is stored and reported as received, while any other type or an empty content
			// string reports failure and leaves the earlier material in place.
			if (adType.equalsIgnoreCase("fs")
					&& (adMaterial.getContent() != null && adMaterial.getContent().length() > 0)) {
				controller.adMaterial = adMaterial;
				if (controller.adListener != null)
					controller.adListener.onFsReceived();
			} else {
				if (controller.adListener != null)
					controller.adListener.onFsFailedToReceiveAd();
			}
		} else if (msg.what == 2) {
			if (controller.adListener != null)
				controller.adListener.onFsFailedToReceiveAd();
		}
	}
}
