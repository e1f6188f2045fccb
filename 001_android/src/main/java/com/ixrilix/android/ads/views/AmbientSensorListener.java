/*
 * Stores each sensor event's first value as the web view's pressure value and passes the pressure
 * script, formatted with that value, to loadUrlIfReady; accuracy changes are ignored.
 */
package com.ixrilix.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class AmbientSensorListener implements SensorEventListener {
	final AdWebView webView;

	AmbientSensorListener(AdWebView adWebView) {
		this.webView = adWebView;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		webView.pressureValue = event.values[0];
		webView.loadUrlIfReady(true, String.format(
				webView.pressureScript, webView.pressureValue));
	}

}
