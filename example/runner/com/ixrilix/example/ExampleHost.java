/*
 * Runs the example activity under Robolectric against a local AdServer serving example/ads, and
 * acts out what the device would do. It registers the video's metadata with the shadow media
 * player and launches the activity pointed at the server. It then waits for the ad dialogs,
 * finishes every page load, creates the video surface and sets the video's size. After that it
 * touches the banner, advances time six seconds, closes the interstitial, and picks the second
 * share item. It finishes by printing the server's request log. Nothing is asserted; every step
 * prints what it saw.
 */
package com.ixrilix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.ixrilix.android.ads.util.ShareItemStore;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stub.AdServer;

/**
 * Hosts the example app under Robolectric against the ad-server stand-in, plays the device's
 * part (pages finish loading, the video surface appears, the player knows the video) and prints
 * what happened. Run with `mvn -B -Pexample test`.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

	@Test
	public void run() throws Exception {
		// Deleting the old log makes the printed request list cover only this run.
		File log = new File("target/example-ad-server.log");
		log.delete();
		AdServer server = AdServer.start(0, new File("example/ads"), log);
		System.out.println("== ad-server stand-in at " + server.baseUrl() + " serving example/ads");
		Uri videoUri = Uri.parse(server.baseUrl() + "/video.mp4");
		Application app = RuntimeEnvironment.getApplication();
		// MediaInfo(3000, 0) gives the video a 3000 ms duration and no preparation delay. It must
		// be keyed by the same URI the player will be given, or the shadow player does not know
		// the video.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, videoUri), new ShadowMediaPlayer.MediaInfo(3000, 0));

		System.out.println("== the host activity starts");
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class,
				new Intent().putExtra(ExampleActivity.EXTRA_SERVER, server.baseUrl() + "/ad")).setup().get();
		// Waits up to 10 seconds of real time for three dialogs, one for each ad the activity
		// shows on receipt. If fewer arrive it goes on without failing.
		run(10000, ShadowDialog.getShownDialogs(), 3);

		System.out.println("== the ads' pages finish loading");
		// Expects the banner's web view to be the first child of the AdView's first child; a
		// different layout breaks this cast.
		WebView bannerWeb = (WebView) ((ViewGroup) activity.banner.getChildAt(0)).getChildAt(0);
		finishPage(bannerWeb);
		// getShownDialogs lists every dialog shown so far, including any already dismissed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("shown dialog: " + dialog.getClass().getSimpleName());
			WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
			if (web != null) {
				finishPage(web);
			}
			SurfaceView surface = find(dialog.getWindow().getDecorView(), SurfaceView.class);
			if (surface != null) {
				// Copies the callback list first, so a callback that changes the holder's
				// callbacks does not disturb this loop.
				for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(
						shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
					callback.surfaceCreated(surface.getHolder());
				}
				// Reads the dialog's private mediaPlayer field by name; renaming that field breaks
				// this line.
				MediaPlayer player = ReflectionHelpers.getField(dialog, "mediaPlayer");
				ReflectionHelpers.setField(shadowOf(player), "videoWidth", 640);
				ReflectionHelpers.setField(shadowOf(player), "videoHeight", 360);
			}
		}
		idle(500);

		System.out.println("== the user touches the banner");
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, with no matching ACTION_UP.
		bannerWeb.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Intent started;
		// Empties the queue of started activities, printing each one's class and browserurl extra.
		while ((started = shadowOf((Application) app).getNextStartedActivity()) != null) {
			System.out.println("started activity: " + started.getComponent().getClassName()
					+ " browserurl=" + started.getStringExtra("browserurl"));
		}

		System.out.println("== time passes: the full-screen countdown and the video run out");
		// Moves the main looper's clock 6 seconds ahead, past the full-screen's default 5-second
		// countdown and the 3000 ms video.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		idle(500);
		System.out.println("== the user closes the interstitial");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Matches on the simple class name, so every dialog class of that name counts.
			if (dialog.isShowing() && dialog.getClass().getSimpleName().equals("InterstitialDialog")) {
				dialog.dismiss();
			}
		}
		idle(1000);

		System.out.println("== the host opens the share panel and the user picks its second item");
		activity.showSharePanel();
		// Waits until one more dialog has been shown than before.
		run(10000, ShadowDialog.getShownDialogs(), ShadowDialog.getShownDialogs().size() + 1);
		Dialog panel = ShadowDialog.getLatestDialog();
		GridView grid = find(panel.getWindow().getDecorView(), GridView.class);
		// Builds the view for position 1, the second item, and clicks it outside the grid.
		grid.getAdapter().getView(1, null, grid).performClick();
		System.out.println("panel showing: " + panel.isShowing() + ", saved order: "
				+ ShareItemStore.filterSavedIds(null, activity));

		System.out.println("== tracking requests the stand-in logged");
		for (String line : server.log()) {
			System.out.println(line);
		}
		server.stop();
	}

	private static void finishPage(WebView web) {
		shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
	}

	/**
	 * Runs the main looper until the list holds the given number of entries, or the time is up.
	 */
	private static void run(long millis, List<?> list, int size) throws InterruptedException {
		// Uses real time, polling in 50 ms idle slices, so a list that never grows ends the wait
		// after millis.
		long end = System.currentTimeMillis() + millis;
		while (list.size() < size && System.currentTimeMillis() < end) {
			idle(50);
		}
	}

	private static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// A do-while, so the looper is idled at least once even for 0 ms.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives background threads, such as network loads, time to post their
			// results between idles.
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * Depth-first search that checks the view itself before its children and returns the first
	 * match, or null when there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
