/*
 * Passes the dialog's close callback on to the app listener as onCloseItst, and does nothing when
 * no listener is set.
 */
package com.ixrilix.android.ads.controller;

import com.ixrilix.android.ads.callback.SerializableCallback;

class InterstitialCloseListener implements SerializableCallback {
	final InterstitialAdController controller;

	InterstitialCloseListener(InterstitialAdController controller) {
		this.controller = controller;
	}

	@Override
	public void onCallback() {
		if (controller.adListener != null) {
			controller.adListener.onCloseItst();
		}
	}
}
