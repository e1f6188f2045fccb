/*
 * Robolectric tests of ad loading against the server from AdServerTestBase. calls records the
 * listener callbacks, and handled records copies of every message the controller's handler gets.
 * They check a video fill, three kinds of no-fill, and that a tracking request that fails while
 * the server is down is saved to a file. CacheResendThread later sends it once the server is back
 * on the same port.
 */
package com.ixrilix.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.ixrilix.android.ads.callback.ItstListener;
import com.ixrilix.android.ads.callback.VideoListener;
import com.ixrilix.android.ads.controller.InterstitialAdController;
import com.ixrilix.android.ads.controller.VideoController;
import com.ixrilix.android.ads.parse.AdMaterial;
import com.ixrilix.android.ads.parse.CacheResendThread;
import com.ixrilix.android.ads.views.InterstitialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest extends AdServerTestBase {

	private Activity activity;
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Copies are kept because a Message is recycled once it has been handled.
	 */
	private final List<Message> handled = new ArrayList<Message>();

	@Before
	public void createActivity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A video ad loads: the handler gets what 1 with the type and the material's content, the listener "received". */
	@Test
	public void videoAdLoads() throws Exception {
		video("core-video").onStart();
		waitFor(() -> !calls.isEmpty());
		assertEquals(Arrays.asList("received"), calls);
		assertEquals(1, handled.get(0).what);
		// Message 1 carries the ad type under "ad_type" and the material under "ad_material".
		assertEquals("prvd", handled.get(0).getData().getString("ad_type"));
		AdMaterial material = (AdMaterial) handled.get(0).getData().getSerializable("ad_material");
		assertEquals(server.baseUrl() + "/core-clip.mp4", material.getContent());
		assertTrue(server.log().contains("AD core-video video"));
	}

	/** No fill (failure, failure with reset, unknown ad space = 404) gives what 2 and the failure callback. */
	@Test
	public void noFillFails() throws Exception {
		// All three ad spaces are started together; the wait below counts their callbacks.
		for (String space : new String[] {"core-nofill", "core-reset", "core-unknown"}) {
			video(space).onStart();
		}
		waitFor(() -> calls.size() == 3);
		assertEquals(Arrays.asList("failed", "failed", "failed"), calls);
		for (Message message : handled) {
			assertEquals(2, message.what);
		}
		// The server logs one request per ad space and no more.
		assertEquals(3, server.log().size());
	}

	/** A tracking request that fails is kept in an ad_resend file and sent by CacheResendThread once the server is up. */
	@Test
	public void failedTrackingIsResent() throws Exception {
		InterstitialAdController controller = new InterstitialAdController(activity, "core-offline");
		controller.setAdListener(new ItstListener() {
			public void onReceivedItstAd() { calls.add("received"); }
			public void onFailedToReceiveItstAd() { calls.add("failed"); }
			public void onDisplayItst() { }
			public void onClickItst() { }
			public void onCloseItst() { }
		});
		controller.onStart();
		waitFor(() -> !calls.isEmpty());
		assertEquals(Arrays.asList("received"), calls);
		int port = server.port();
		// The port is saved before the server stops, so the tracking that follows fails and can
		// later reach the same address.
		server.stop();

		controller.showDialog();
		WebView web = ((InterstitialDialog) ShadowDialog.getLatestDialog()).webView;
		// The creative's image still points at the stopped server's port.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<img src=\"http://127.0.0.1:" + port + "/core.png\""));
		shadowOf(web).getWebViewClient().onPageFinished(web, "x");
		final File dir = activity.getFilesDir();
		// After the page finishes, the failed request should appear in a single non-empty
		// ad_resend_ file.
		waitFor(() -> resendFiles(dir).length == 1 && resendFiles(dir)[0].length() > 0);

		File log = File.createTempFile("core-adserver", ".log");
		log.delete();
		// Restarting on the saved port lets the resent URLs reach the new server.
		server = AdServer.start(port, new File(getClass().getResource("/ads").toURI()), log);
		CacheResendThread resend = new CacheResendThread(activity);
		// As a daemon the thread does not keep the JVM alive after the test.
		resend.setDaemon(true);
		resend.start();
		// Passes only when the request has been logged and the resend file has been removed.
		waitFor(() -> server.log().contains("GET /track/core?e=65") && resendFiles(dir).length == 0);
	}

	private static File[] resendFiles(File dir) {
		return dir.listFiles((d, name) -> name.startsWith("ad_resend_"));
	}

	/** A video controller with its own listeners whose handler's messages are also kept. */
	private VideoController video(String adSpace) {
		// The instance initializer runs in the constructor, so the recording handler is in place
		// before any listener is set or onStart is called.
		VideoController controller = new VideoController(activity, adSpace) {
			{
				final Handler own = messageHandler;
				// The wrapper runs on the main looper, records a copy of each message, and then
				// passes the message to the original handler.
				messageHandler = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message message) {
						handled.add(Message.obtain(message));
						own.handleMessage(message);
					}
				};
			}
		};
		controller.setVideoListener(new VideoListener() {
			public void onVideoReceived() { calls.add("received"); }
			public void onVideoFailedToReceiveAd() { calls.add("failed"); }
			public void onPlayVideoAd() { }
			public void onFailedToPlayVideoAd() { }
			public void onFinishVideo() { }
			public void onClickVideo() { }
		});
		return controller;
	}
}
