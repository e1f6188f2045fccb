/*
 * Gyroscope listener that stores each reading, converted to degrees, in AdWebView.gyroValues and
 * pushes the shared motion script with the latest acceleration, gravity and rotation values.
 */
package com.ixrilix.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class GyroscopeListener implements SensorEventListener
{

	// AdWebView 属性
	final AdWebView webView;

	GyroscopeListener(AdWebView adWebView)
	{
		webView = adWebView;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}

	public void onSensorChanged(SensorEvent event)
	{
		// Android reports gyroscope rates in radians per second; toDegrees turns 1.0 into about
		// 57.3 for each axis.
		webView.gyroValues[0] = (float) Math.toDegrees(event.values[0]);
		webView.gyroValues[1] = (float) Math.toDegrees(event.values[1]);
		webView.gyroValues[2] = (float) Math.toDegrees(event.values[2]);
		// 执行加速器CALLBACK事件
		webView.loadUrlIfReady(true, String.format(webView.motionScript, webView.linearAccelValues[0],
				webView.linearAccelValues[1], webView.linearAccelValues[2], webView.gravityValues[0],
				webView.gravityValues[1], webView.gravityValues[2], webView.gyroValues[0],
				webView.gyroValues[1], webView.gyroValues[2]));
	}
}
