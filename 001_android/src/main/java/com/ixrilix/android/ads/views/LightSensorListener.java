/*
 * Light sensor listener that maps each lux reading to a level from 1 to 4 and pushes the level and
 * the raw value to the web view through its light script.
 */
package com.ixrilix.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class LightSensorListener implements SensorEventListener
{

	// AdWebView 属性
	final AdWebView webView;

	LightSensorListener(AdWebView adWebView)
	{
		webView = adWebView;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	/*
	 * 判定当前的level等级
	 * @see
	 * android.hardware.SensorEventListener#onSensorChanged(android.hardware
	 * .SensorEvent)
	 */
	public void onSensorChanged(SensorEvent event)
	{
		// lightLock guards value and level together, so the script is formatted from a matching
		// pair. Example: 250 lux gives level 2, and 10000 lux gives 4.
		synchronized (webView.lightLock)
		{
			webView.lightValue = event.values[0];
			if (webView.lightValue < 100)
			{
				webView.lightLevel = 1;
			}
			else if (webView.lightValue >= 100 && webView.lightValue < 400)
			{
				webView.lightLevel = 2;
			}
			else if (webView.lightValue >= 400 && webView.lightValue < 10000)
			{
				webView.lightLevel = 3;
			}
			else if (webView.lightValue >= 10000)
			{
				webView.lightLevel = 4;
			}
			webView.loadUrlIfReady(true,
					String.format(webView.lightScript, webView.lightLevel, webView.lightValue));
		}
	}
}
