package com.ixrilix.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class AccelerometerListener implements SensorEventListener
{

	// AdWebView 属性
	final AdWebView webView;

	AccelerometerListener(AdWebView adWebView)
	{
		webView = adWebView;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}

	public void onSensorChanged(SensorEvent event)
	{
		// Each event overwrites only the acceleration values; the gravity and gyroscope values
		// sent are the last ones stored by the other listeners.
		webView.accelerationValues[0] = event.values[0];
		webView.accelerationValues[1] = event.values[1];
		webView.accelerationValues[2] = event.values[2];
		// The gyroscope values are passed in the order 1, 2, 0, so the motion format receives them
		// rotated.
		webView.invokeCallback(webView.motionCallback, String.format(webView.motionFormat, webView.accelerationValues[0],
				webView.accelerationValues[1], webView.accelerationValues[2], webView.gravityValues[0],
				webView.gravityValues[1], webView.gravityValues[2], webView.gyroscopeValues[1],
				webView.gyroscopeValues[2], webView.gyroscopeValues[0]));
	}
}
