package com.ixrilix.android.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

import stub.AdServer;

/**
 * Starts the ad-server stand-in on the test answers and points the SDK at it.
 */
public abstract class AdServerTestBase {

	protected AdServer server;

	@Before
	public void startServer() throws Exception {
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
}
