/*
 * Robolectric tests of AdBrowserView, using RichMediaTest's RecordingWebView shadow and the server
 * and helpers (find, waitFor) from AdServerTestBase. They cover four things: loading a page and
 * using its toolbar, opening and closing the browser from a banner creative's script interface,
 * handing off an apk with no download track, and enqueuing an apk download whose completion fires
 * the tracking URLs.
 */
package com.ixrilix.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.ixrilix.android.ads.api.AdView;
import com.ixrilix.android.ads.callback.AdLifecycleHandler;
import com.ixrilix.android.ads.listener.JavascriptInterface;
import com.ixrilix.android.ads.util.IoUtil;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.AdWebView;
import com.ixrilix.android.ads.views.GifImageView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RichMediaTest.RecordingWebView.class)
public class AdBrowserTest extends AdServerTestBase {

	private static final String APK = "application/vnd.android.package-archive";

	/**
	 * setup() takes the activity through create, start and resume. downloadTrack may be null, as
	 * in the toolbar test.
	 */
	private static ActivityController<AdBrowserView> open(String url, String downloadTrack) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdBrowserView.class)
				.putExtra("browserurl", url).putExtra("istransparent", true).putExtra("downloadtrack", downloadTrack);
		return Robolectric.buildActivity(AdBrowserView.class, intent).setup();
	}

	private static AdWebView webOf(Activity browser) {
		// Takes the first AdWebView anywhere in the browser's window.
		return find(browser.getWindow().getDecorView(), AdWebView.class).get(0);
	}

	/**
	 * Sends a full press and release; the stop button acts only on ACTION_UP.
	 */
	private static void touch(View button) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Loads the URL, hides the loading view when the page finishes, and its toolbar drives the page. */
	@Test
	public void browserLoadsPageAndToolbarActsOnIt() throws Exception {
		final List<String> heard = new CopyOnWriteArrayList<String>();
		// The proxy records the name of every method called on the lifecycle handler, in order.
		AdBrowserView.setLifecycleHandler((AdLifecycleHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { AdLifecycleHandler.class }, (proxy, method, args) -> heard.add(method.getName())));
		String url = server.baseUrl() + "/browser-page.html";
		ActivityController<AdBrowserView> controller = open(url, null);
		AdBrowserView browser = controller.get();
		final View root = browser.getWindow().getDecorView();
		AdWebView web = webOf(browser);
		ShadowWebView page = shadowOf(web);
		assertEquals(url, page.getLastLoadedUrl());
		// Opening the browser has produced onLandingPagePause and nothing else yet.
		assertEquals(Arrays.asList("onLandingPagePause"), heard);
		GifImageView loading = find(root, GifImageView.class).get(0);
		assertEquals(View.VISIBLE, loading.getVisibility());
		page.getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, loading.getVisibility());

		// Waits until the toolbar holds five image buttons. By index they are stop, back, forward,
		// reload and close.
		waitFor(() -> find(root, ImageButton.class).size() == 5);
		List<ImageButton> buttons = find(root, ImageButton.class);
		for (ImageButton button : buttons) {
			assertNotNull(((BitmapDrawable) button.getDrawable()).getBitmap());
		}
		// Two history entries give back and forward somewhere to go. Back from #2 lands on #1, and
		// forward returns to #2.
		page.pushEntryToHistory(url + "#1");
		page.pushEntryToHistory(url + "#2");
		touch(buttons.get(1));
		assertEquals(url + "#1", web.getUrl());
		touch(buttons.get(2));
		assertEquals(url + "#2", web.getUrl());
		touch(buttons.get(3));
		assertEquals(1, page.getReloadInvocations());
		// Clears the loads recorded so far, so only what the stop button does is checked.
		RichMediaTest.RecordingWebView.loaded.clear();
		touch(buttons.get(0));
		assertEquals(Arrays.asList("stop"), RichMediaTest.RecordingWebView.loaded);

		String apk = server.baseUrl() + "/browser-app.apk";
		// With no content disposition and no download track, the apk is handed to an ACTION_VIEW
		// activity and the browser stays open.
		page.getDownloadListener().onDownloadStart(apk, "ua", "", APK, 10);
		Intent view = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(apk), view.getData());
		assertFalse(browser.isFinishing());

		// The close button acts on a click, not on touch events.
		buttons.get(4).performClick();
		assertTrue(browser.isFinishing());
		controller.pause().stop().destroy();
		// By the end of the lifecycle, the handler has heard a single resume after the pause.
		assertEquals(Arrays.asList("onLandingPagePause", "onLandingPageResume"), heard);
	}

	/** A banner creative's openweb starts the browser and its closeweb finishes it. */
	@Test
	public void openwebThenClosewebFinishesTheBrowser() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AdView adView = new AdView(activity, "browser-1");
		// A refresh interval of -1 is set before the banner is attached to the layout.
		adView.setRefreshInterval(-1);
		activity.setContentView(adView);
		waitFor(() -> !find(adView, AdWebView.class).isEmpty());
		AdWebView web = find(adView, AdWebView.class).get(0);
		// The page is finished before the script interface is used.
		shadowOf(web).getWebViewClient().onPageFinished(web, "x");
		JavascriptInterface js = web.getJsInterface();

		js.openweb("http://landing.example/web");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("isopenweb", false));
		// The intent started by openweb is used as is to build the browser.
		AdBrowserView browser = Robolectric.buildActivity(AdBrowserView.class, intent).setup().get();
		assertEquals("http://landing.example/web", shadowOf(webOf(browser)).getLastLoadedUrl());
		// closeweb on the banner's interface finishes the browser that openweb started.
		js.closeweb("");
		assertTrue(browser.isFinishing());
	}

	/** An apk opened in the browser is enqueued under the header's file name with its track file; completion fires the tracking. */
	@Test
	public void downloadIsEnqueuedAndItsCompletionIsTracked() throws Exception {
		// With external storage reported as mounted, the download is enqueued instead of handed
		// off.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String apk = server.baseUrl() + "/browser-app.apk";
		// Two tracking URLs are joined by "|||".
		String track = server.baseUrl() + "/track/dl?n=1|||" + server.baseUrl() + "/track/dl?n=2";
		AdBrowserView browser = open(apk, track).get();
		ShadowWebView page = shadowOf(webOf(browser));
		page.pushEntryToHistory(null);
		page.getDownloadListener().onDownloadStart(apk, "ua", "attachment; filename=\"game.apk\"", APK, 10);
		// A download with a content disposition finishes the browser.
		assertTrue(browser.isFinishing());

		Application app = RuntimeEnvironment.getApplication();
		File[] files = app.getFilesDir().listFiles((dir, name) -> name.startsWith("ad_download_"));
		assertEquals(1, files.length);
		// The name is "ad_download_", then 14 digits, then the download id captured in group 1,
		// then ".txt".
		Matcher name = Pattern.compile("ad_download_\\d{14}_(\\d+)\\.txt").matcher(files[0].getName());
		assertTrue(name.matches());
		// The file does not hold the track string as plain text; IoUtil.transformBytes on its
		// bytes gives it back.
		assertEquals(track, new String(IoUtil.transformBytes(Files.readAllBytes(files[0].toPath()))));
		long id = Long.parseLong(name.group(1));
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = shadowOf(downloads).getRequest(id);
		assertEquals(Uri.parse(apk), shadowOf(request).getUri());
		// The saved file name comes from the content disposition's filename, not from the URL.
		assertEquals("game.apk", shadowOf(request).getDestination().getLastPathSegment());

		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// A completion broadcast carrying the enqueued id triggers both tracking requests.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		waitFor(() -> server.log().contains("GET /track/dl?n=1") && server.log().contains("GET /track/dl?n=2"));
		// The track file is deleted once its requests have been sent.
		assertFalse(files[0].exists());
	}
}
