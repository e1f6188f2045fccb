package com.ixrilix.android.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import stub.AdServer;

/**
 * Starts the ad-server stand-in on the test answers and points the SDK at it.
 */
public abstract class AdServerTestBase {

	protected AdServer server;

	/** Keeps every URL a web view loads and its stopLoading calls ("stop"); scale is the density. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		static final List<String> loaded = new CopyOnWriteArrayList<String>();

		@Implementation
		protected void loadUrl(String url) {
			loaded.add(url);
			super.loadUrl(url);
		}

		@Implementation
		protected void stopLoading() {
			loaded.add("stop");
		}

		@Implementation
		protected float getScale() {
			return realView.getResources().getDisplayMetrics().density;
		}
	}

	@Before
	public void startServer() throws Exception {
		RecordingWebView.loaded.clear();
		File answers = new File(AdServerTestBase.class.getResource("/ads").toURI());
		File log = File.createTempFile("adserver", ".log");
		log.delete();
		server = AdServer.start(0, answers, log);
		AdManager.setServerUrl(server.baseUrl() + "/ad");
	}

	@After
	public void stopServer() {
		server.stop();
		AdManager.setServerUrl(null);
	}

	/**
	 * Runs the main looper until the condition holds, or fails after ten seconds.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * The views of the type in the tree, in order.
	 */
	static <T> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
