package com.ixrilix.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.ixrilix.android.ads.callback.ItstListener;
import com.ixrilix.android.ads.controller.InterstitialAdController;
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

	@Test
	public void interstitialLoadsShowsAndCloses() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		InterstitialAdController controller = new InterstitialAdController(activity, "itst1");
		controller.setAdListener(new ItstListener() {
			public void onReceivedItstAd() { calls.add("received"); }
			public void onFailedToReceiveItstAd() { calls.add("failed"); }
			public void onDisplayItst() { calls.add("display"); }
			public void onClickItst() { calls.add("click"); }
			public void onCloseItst() { calls.add("close"); }
		});
		controller.onStart();
		waitFor(() -> calls.contains("received"));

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
}
