/*
 * Sensor listener that stores three-axis readings in AdWebView.magneticValues, turns their vector
 * length into a level from 1 to 4 and pushes the level and values to the web view through its
 * magnetic script.
 */
package com.ixrilix.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class MotionLevelListener implements SensorEventListener
{

	// AdWebView 属性
	final AdWebView webView;

	MotionLevelListener(AdWebView adWebView)
	{
		webView = adWebView;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	/*
	 * 对x,y,z三轴数值求模长，按阈值划分等级。
	 * @see
	 * android.hardware.SensorEventListener#onSensorChanged(android.hardware
	 * .SensorEvent)
	 */
	public void onSensorChanged(SensorEvent event)
	{
		// magneticValues is also read by RotationSensorListener when it builds the rotation
		// matrix.
		synchronized (webView.magneticLock)
		{
			webView.magneticValues[0] = event.values[0];
			webView.magneticValues[1] = event.values[1];
			webView.magneticValues[2] = event.values[2];
			// The length is truncated to int before the thresholds apply. Example: (30, 40, 120)
			// gives sqrt(16900) = 130, which is level 1.
			int magnitude = (int) Math.sqrt((webView.magneticValues[0] * webView.magneticValues[0]
					+ webView.magneticValues[1] * webView.magneticValues[1] + webView.magneticValues[2]
					* webView.magneticValues[2]) * 1.0);
			if (magnitude < 150)
				webView.magneticLevel = 1;
			else if (magnitude >= 150 && magnitude < 300)
				webView.magneticLevel = 2;
			else if (magnitude >= 300 && magnitude < 500)
				webView.magneticLevel = 3;
			else if (magnitude >= 500)
				webView.magneticLevel = 4;
		}
		webView.loadUrlIfReady(true, String.format(webView.magneticScript, webView.magneticLevel,
				webView.magneticValues[0], webView.magneticValues[1], webView.magneticValues[2]));
	}
}
