package com.ixrilix.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsResult;

import com.ixrilix.android.ads.callback.ItstListener;
import com.ixrilix.android.ads.controller.InterstitialAdController;
import com.ixrilix.android.ads.listener.JavascriptInterface;
import com.ixrilix.android.ads.views.AdWebView;
import com.ixrilix.android.ads.views.InterstitialDialog;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdServerTestBase.RecordingWebView.class)
public class AdWebViewTest extends AdServerTestBase {

	private Activity activity;
	private SensorManager sensors;
	private AdWebView web;
	private List<String> loaded;

	@Before
	public void showInterstitial() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD,
				Sensor.TYPE_LIGHT, Sensor.TYPE_LINEAR_ACCELERATION }) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
		}
		final boolean[] received = new boolean[1];
		InterstitialAdController controller = new InterstitialAdController(activity, "web-1");
		controller.setAdListener(new ItstListener() {
			public void onReceivedItstAd() { received[0] = true; }
			public void onFailedToReceiveItstAd() { }
			public void onDisplayItst() { }
			public void onClickItst() { }
			public void onCloseItst() { }
		});
		controller.onStart();
		waitFor(() -> received[0]);
		controller.showDialog();
		web = ((InterstitialDialog) ShadowDialog.getLatestDialog()).webView;
		loaded = RecordingWebView.loaded;
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Rich creative"));
	}

	/** The page-finished sequence turns scripts on and injects the features, the state and the ready event. */
	@Test
	public void pageFinishedInjectsReadySequence() {
		assertTrue(loaded.isEmpty());
		shadowOf(web).getWebViewClient().onPageFinished(web, "x");
		assertTrue(loaded.contains("javascript:mraid.setSupports(\"inlineVideo\", true);"));
		int state = loaded.indexOf("javascript:mraid.setState(\"default\");");
		assertTrue(state >= 0);
		assertTrue(loaded.indexOf("javascript:mraid.fireReadyEvent(\"\");") > state);
	}

	/** opensensor registers the listeners; a gyroscope event reaches the page with x, y, z as beta, gamma, alpha. */
	@Test
	public void openedSensorsSendEventsToPage() {
		shadowOf(web).getWebViewClient().onPageFinished(web, "x");
		JavascriptInterface page = web.getJsInterface();
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		assertTrue(shadowSensors.getListeners().isEmpty());
		page.opensensor("");
		assertEquals(5, shadowSensors.getListeners().size());

		Sensor gyro = sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		shadowSensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(gyro).setValues(new float[] { 1f, 2f, 3f }).build(), gyro);
		String last = shadowOf(web).getLastLoadedUrl();
		assertTrue(last, last.contains("sdkDeviceInfo.fireEvent('devicemotion'"));
		assertTrue(last, last.contains(String.format("rotationRate: { beta: %f, gamma: %f, alpha: %f }",
				(float) Math.toDegrees(1f), (float) Math.toDegrees(2f), (float) Math.toDegrees(3f))));

		page.closesensor("");
		assertTrue(shadowSensors.getListeners().isEmpty());
	}

	/** A page alert becomes a native dialog whose button confirms the alert. */
	@Test
	public void pageAlertShowsDialog() {
		final boolean[] confirmed = new boolean[1];
		JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "x", "Hello from ad", result));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Hello from ad", shadowOf(alert).getTitle().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed[0]);
	}

	/** A tel link starts a dial intent; a web link loads in the ad view as it was given. */
	@Test
	public void linksBecomeIntentsOrLoad() {
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:123"));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:123"), dial.getData());

		String page = server.baseUrl() + "/landing?next=%2Fshop%3Fa%3D1%26b%3D2";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
	}
}
