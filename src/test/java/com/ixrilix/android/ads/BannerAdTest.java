package com.ixrilix.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixrilix.android.ads.api.AdView;
import com.ixrilix.android.ads.callback.BannerListener;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.AdContainerLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest extends AdServerTestBase {

	private final List<String> calls = new ArrayList<String>();
	private Activity host;
	private AdView adView;

	private void start(String adSpaceId) throws Exception {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		adView = new AdView(host, adSpaceId);
		adView.setBannerListener(new BannerListener() {
			public void onBannerReceived() { calls.add("received"); }
			public void onBannerFailedToReceiveAd() { calls.add("failed"); }
			public void onClickBanner() { calls.add("click"); }
		});
		host.setContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
		waitFor(() -> !calls.isEmpty());
	}

	private WebView loadBanner(String adSpaceId) throws Exception {
		start(adSpaceId);
		assertEquals("received", calls.get(0));
		return (WebView) ((AdContainerLayout) adView.getChildAt(0)).getChildAt(0);
	}

	private void touch(WebView web) {
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(calls.contains("click"));
	}

	private int adRequests() throws Exception {
		int n = 0;
		for (String line : server.log()) {
			n += line.startsWith("AD banner-img ") ? 1 : 0;
		}
		return n;
	}

	/** Advances the clock by the refresh interval and checks that no ad load was started. */
	private void assertRefreshHeld(int requests) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			assertFalse("ad load started", "ad-load".equals(t.getName()) && t.isAlive());
		}
		assertEquals(requests, adRequests());
	}

	private void refreshAndWait(int requests) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		waitFor(() -> adRequests() == requests);
	}

	/** The banner shows the ad, tracks its show once the page is finished and loads again after 20 s. */
	@Test
	public void bannerShowsTracksAndRefreshes() throws Exception {
		WebView web = loadBanner("banner-img");
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(server.baseUrl() + "/banner-ad.png"));
		shadowOf(web).getWebViewClient().onPageFinished(web, "x");
		waitFor(() -> server.log().contains("GET /track/banner?e=33"));
		refreshAndWait(2);
		waitFor(() -> calls.size() == 2);
		assertEquals("received", calls.get(1));
	}

	/** A touch opens the landing page; the refresh waits while it is open and while the window is hidden. */
	@Test
	public void refreshHeldByLandingPageAndHiddenWindow() throws Exception {
		WebView web = loadBanner("banner-img");
		touch(web);
		Intent intent = shadowOf(host.getApplication()).getNextStartedActivity();
		assertEquals(AdBrowserView.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/landing?from=banner", intent.getStringExtra("browserurl"));

		ActivityController<AdBrowserView> browser = Robolectric.buildActivity(AdBrowserView.class, intent).setup();
		assertRefreshHeld(1);
		browser.pause().stop().destroy();
		refreshAndWait(2);

		adView.dispatchWindowVisibilityChanged(View.GONE);
		assertRefreshHeld(2);
		adView.dispatchWindowVisibilityChanged(View.VISIBLE);
		refreshAndWait(3);
	}

	/** With outside "1" a touch on an image ad opens the click url in the system browser. */
	@Test
	public void outsideClickOpensSystemBrowser() throws Exception {
		touch(loadBanner("banner-outside"));
		Intent intent = shadowOf(host.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(server.baseUrl() + "/landing?from=outside", intent.getDataString());
	}

	/** A no-fill answer calls onBannerFailedToReceiveAd. */
	@Test
	public void noFillCallsFailed() throws Exception {
		start("banner-none");
		assertEquals("[failed]", calls.toString());
	}
}
