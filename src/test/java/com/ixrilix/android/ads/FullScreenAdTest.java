package com.ixrilix.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.ixrilix.android.ads.callback.FullScreenListener;
import com.ixrilix.android.ads.controller.FullScreenAdController;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.FullScreenDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest extends AdServerTestBase {

	private final List<String> calls = new ArrayList<String>();
	private Activity host;
	private FullScreenAdController controller;

	private FullScreenDialog show() throws Exception {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		controller = new FullScreenAdController(host, "fs-img");
		controller.setAdListener(new FullScreenListener() {
			public void onFsReceived() { calls.add("received"); }
			public void onFsFailedToReceiveAd() { calls.add("failed"); }
			public void onDisplayFullScreenAd() { calls.add("display"); }
			public void onStartFullScreenLandPage() { calls.add("landStart"); }
			public void onEndFullScreenLandpage() { calls.add("landEnd"); }
			public void onClickFullScreenAd() { calls.add("click"); }
			public void onFinishFullScreenAd() { calls.add("finish"); }
		});
		controller.onStart();
		waitFor(() -> !calls.isEmpty());
		assertEquals("received", calls.get(0));
		controller.showDialog();
		FullScreenDialog dialog = (FullScreenDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void advance(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The dialog shows the ad, tracks 216 on display and closes when the ad's 3 s countdown (not the default 5 s) ends. */
	@Test
	public void showsTracksAndFinishesAfterCountdown() throws Exception {
		FullScreenDialog dialog = show();
		assertTrue(shadowOf(dialog.webView).getLastLoadDataWithBaseURL().data.contains(server.baseUrl() + "/fs-ad.png"));
		shadowOf(dialog.webView).getWebViewClient().onPageFinished(dialog.webView, "x");
		assertEquals("[received, display]", calls.toString());
		waitFor(() -> server.log().contains("GET /track/fs?e=216"));
		advance(2);
		assertTrue(dialog.isShowing());
		advance(2);
		assertFalse(dialog.isShowing());
		assertEquals("finish", calls.get(calls.size() - 1));
	}

	/** A touch opens the landing page, which holds the countdown until the browser is destroyed. */
	@Test
	public void landingPageHoldsCountdown() throws Exception {
		FullScreenDialog dialog = show();
		dialog.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Intent intent = shadowOf(host.getApplication()).getNextStartedActivity();
		assertEquals(server.baseUrl() + "/landing?from=fs", intent.getStringExtra("browserurl"));
		ActivityController<AdBrowserView> browser = Robolectric.buildActivity(AdBrowserView.class, intent).setup();
		assertEquals("[received, click, landStart]", calls.toString());
		advance(5);
		assertTrue(dialog.isShowing());
		browser.pause().stop().destroy();
		assertEquals("landEnd", calls.get(calls.size() - 1));
		advance(4);
		assertFalse(dialog.isShowing());
		assertEquals("finish", calls.get(calls.size() - 1));
	}

	/** The controller's onStop() dismisses a showing dialog. */
	@Test
	public void stopDismisses() throws Exception {
		FullScreenDialog dialog = show();
		controller.onStop();
		assertFalse(dialog.isShowing());
	}
}
