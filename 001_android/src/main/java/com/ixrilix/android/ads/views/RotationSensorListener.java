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
		// The rotation matrix uses magneticValues, which MotionLevelListener fills, so the
		// orientation is only meaningful once that listener has sent data.
		SensorManager.getRotationMatrix(webView.rotationMatrix, null,
				webView.gravityValues, webView.magneticValues);
		// orientation contains azimuth [0], pitch [1] and roll [2]
		float[] orientationValues = new float[3];
		SensorManager.getOrientation(webView.rotationMatrix, orientationValues);

		// convert from radians to degrees
		webView.azimuth = (float) Math.toDegrees(orientationValues[0]);
		webView.pitchAngle = (float) Math.toDegrees(orientationValues[1]);
		webView.rollAngle = (float) Math.toDegrees(orientationValues[2]);

		// 将方位角换算到0-360度区间，并反转俯仰角
		if ((-180 <= webView.azimuth) && (webView.azimuth <= -90))
		{
			webView.azimuth = Math.abs(webView.azimuth) - 90;
		}
		else
		{
			webView.azimuth = 270 - webView.azimuth;
		}
		// The pitch sign is flipped.
		webView.pitchAngle = -webView.pitchAngle;
		// fire an event
		// 执行加速器CALLBACK事件
		webView.loadUrlIfReady(true, String.format(webView.motionScript, webView.linearAccelValues[0],
				webView.linearAccelValues[1], webView.linearAccelValues[2], webView.gravityValues[0],
				webView.gravityValues[1], webView.gravityValues[2], webView.gyroValues[0],
				webView.gyroValues[1], webView.gyroValues[2]));
		// The orientation format receives pitch, roll and azimuth, in that order.
		webView.loadUrlIfReady(true, String.format(webView.orientationScript, webView.pitchAngle,
				webView.rollAngle, webView.azimuth));
	}
}
