/*
 * Stores each sensor event's first value as the web view's temperature and passes the temperature
 * script, formatted with it, to loadUrlIfReady.
 */
package com.ixrilix.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class TemperatureSensorListener implements SensorEventListener {
	final AdWebView webView;

	TemperatureSensorListener(AdWebView adWebView) {
		this.webView = adWebView;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		webView.temperatureValue = event.values[0];
		// The arguments are Fahrenheit, Celsius, then Kelvin; 25 gives 77, 25 and 298.15.
		webView.loadUrlIfReady(true, String.format(
				webView.temperatureScript,
				(webView.temperatureValue * 9 / 5 + 32),
				webView.temperatureValue,
				(webView.temperatureValue + 273.15)));
	}

}
