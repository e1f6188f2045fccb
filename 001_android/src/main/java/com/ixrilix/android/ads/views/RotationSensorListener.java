package com.ixrilix.android.ads.views;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class RotationSensorListener implements SensorEventListener
{

	// AdWebView 属性
	final AdWebView webView;

	RotationSensorListener(AdWebView webView)
	{
		this.webView = webView;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}

	public void onSensorChanged(SensorEvent event)
	{
		webView.gravityValues[0] = event.values[0];
		webView.gravityValues[1] = event.values[1];
		webView.gravityValues[2] = event.values[2];
		// The rotation matrix uses geomagneticValues, which MotionLevelListener fills, so the
		// orientation is only meaningful once that listener has sent data.
		SensorManager.getRotationMatrix(webView.rotationMatrix, null,
				webView.gravityValues, webView.geomagneticValues);
		// orientation contains azimuth [0], pitch [1] and roll [2]
		SensorManager.getOrientation(webView.rotationMatrix, webView.orientationValues);

		// convert from radians to degrees
		webView.orientationValues[0] = (float) Math.toDegrees(webView.orientationValues[0]);
		webView.orientationValues[1] = (float) Math.toDegrees(webView.orientationValues[1]);
		webView.orientationValues[2] = (float) Math.toDegrees(webView.orientationValues[2]);

		// 将方位角换算到0-360度区间，并反转俯仰角
		if ((-180 <= webView.orientationValues[0]) && (webView.orientationValues[0] <= -90))
		{
			webView.orientationValues[0] = Math.abs(webView.orientationValues[0]) - 90;
		}
		else
		{
			webView.orientationValues[0] = 270 - webView.orientationValues[0];
		}
		// The pitch sign is flipped.
		webView.orientationValues[1] = -webView.orientationValues[1];
		// fire an event
		// 执行加速器CALLBACK事件
		webView.invokeCallback(webView.motionCallback, String.format(webView.motionFormat, webView.accelerationValues[0],
				webView.accelerationValues[1], webView.accelerationValues[2], webView.gravityValues[0],
				webView.gravityValues[1], webView.gravityValues[2], webView.gyroscopeValues[1],
				webView.gyroscopeValues[2], webView.gyroscopeValues[0]));
		// The orientation format receives pitch, roll and azimuth, in that order.
		webView.invokeCallback(webView.orientationCallback, String.format(webView.orientationFormat, webView.orientationValues[1],
				webView.orientationValues[2], webView.orientationValues[0]));
	}
}
