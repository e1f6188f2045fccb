package com.ixrilix.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.ixrilix.android.ads.callback.ItstListener;
import com.ixrilix.android.ads.controller.InterstitialAdController;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.InterstitialDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends AdServerTestBase {

	private final List<String> calls = new ArrayList<String>();
	private Activity host;
	private InterstitialAdController controller;

	private void load(String adSpaceId) throws Exception {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		controller = new InterstitialAdController(host, adSpaceId);
		controller.setAdListener(new ItstListener() {
			public void onReceivedItstAd() { calls.add("received"); }
			public void onFailedToReceiveItstAd() { calls.add("failed"); }
			public void onDisplayItst() { calls.add("display"); }
			public void onClickItst() { calls.add("click"); }
			public void onCloseItst() { calls.add("close"); }
		});
		controller.onStart();
		waitFor(() -> !calls.isEmpty());
	}

	private InterstitialDialog show() throws Exception {
		load("itst-img");
		controller.showDialog();
		InterstitialDialog dialog = (InterstitialDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog.webView).getWebViewClient().onPageFinished(dialog.webView, "x");
		return dialog;
	}

	/** An html interstitial loads, shows its creative, tracks 65 when displayed and 67 when closed. */
	@Test
	public void interstitialLoadsShowsAndCloses() throws Exception {
		load("itst1");
		assertEquals("received", calls.get(0));
		controller.showDialog();
		InterstitialDialog dialog = (InterstitialDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView web = dialog.webView;
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Interstitial creative"));
		shadowOf(web).getWebViewClient().onPageFinished(web, "x");
		assertTrue(calls.contains("display"));
		waitFor(() -> server.log().contains("GET /track/itst?e=65"));
		dialog.dismiss();
		assertEquals("close", calls.get(calls.size() - 1));
		waitFor(() -> server.log().contains("GET /track/itst?e=67"));
	}

	/** A touch on an image interstitial opens its click url in AdBrowserView and tracks 66. */
	@Test
	public void touchOpensClickUrl() throws Exception {
		WebView web = show().webView;
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(calls.contains("click"));
		Intent intent = shadowOf(host.getApplication()).getNextStartedActivity();
		assertEquals(AdBrowserView.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/landing?from=itst-img", intent.getStringExtra("browserurl"));
		waitFor(() -> server.log().contains("GET /track/itst-img?e=66"));
	}

	/** The creative's close() dismisses the dialog with onCloseItst. */
	@Test
	public void creativeCloseDismisses() throws Exception {
		InterstitialDialog dialog = show();
		dialog.webView.getJsInterface().close();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("close", calls.get(calls.size() - 1));
	}

	/** A no-fill answer calls onFailedToReceiveItstAd. */
	@Test
	public void noFillCallsFailed() throws Exception {
		load("itst-none");
		assertEquals("[failed]", calls.toString());
	}
}
