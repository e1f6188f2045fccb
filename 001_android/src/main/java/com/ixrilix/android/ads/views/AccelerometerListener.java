/*
 * Sensor listener that stores each reading in AdWebView.linearAccelValues and then pushes the web
 * view's motion script, formatted with all nine shared motion values, through loadUrlIfReady.
 */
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
		// Only these three axes are updated here; gravity and gyro values are written by the other
		// listeners, so each motion event carries their latest readings.
		webView.linearAccelValues[0] = event.values[0];
		webView.linearAccelValues[1] = event.values[1];
		webView.linearAccelValues[2] = event.values[2];
		// The gyroscope's x, y and z are the rotation rate's beta, gamma and alpha.
		webView.loadUrlIfReady(true, String.format(webView.motionScript, webView.linearAccelValues[0],
				webView.linearAccelValues[1], webView.linearAccelValues[2], webView.gravityValues[0],
				webView.gravityValues[1], webView.gravityValues[2], webView.gyroValues[0],
				webView.gyroValues[1], webView.gyroValues[2]));
	}
}
