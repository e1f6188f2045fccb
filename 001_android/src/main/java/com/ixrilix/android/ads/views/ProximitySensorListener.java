package com.ixrilix.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Forwards proximity-sensor readings to the ad web view as a two-state flag, not the raw value.
 */
class ProximitySensorListener implements SensorEventListener {
	/**
	 * The web view whose lightLock, lightValue and proximityState this listener writes.
	 */
	final AdWebView webView;

	ProximitySensorListener(AdWebView adWebView) {
		this.webView = adWebView;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Updates under the web view's sensor lock so value and state change together.
		synchronized (webView.lightLock) {
			webView.lightValue = event.values[0];
			// Readings of 3 or below count as near (state 1); anything farther is state 0.
			if (webView.lightValue <= 3) {
				webView.proximityState = 1;
			} else {
				webView.proximityState = 0;
			}
			// The script is sent on every reading, even when the state did not change, with the
			// state formatted in as 0 or 1.
			webView.loadUrlIfReady(true,
					String.format(webView.proximityScript, webView.proximityState));
		}
	}
}
