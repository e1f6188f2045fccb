package com.ixrilix.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.ixrilix.android.ads.callback.VideoListener;
import com.ixrilix.android.ads.controller.VideoController;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.VideoAdDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest extends AdServerTestBase {

	private final List<String> calls = new ArrayList<String>();
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private VideoController load(String adSpaceId) throws Exception {
		VideoController controller = new VideoController(activity, adSpaceId);
		controller.setVideoListener(new VideoListener() {
			public void onVideoReceived() { calls.add("received"); }
			public void onVideoFailedToReceiveAd() { calls.add("notReceived"); }
			public void onPlayVideoAd() { calls.add("play"); }
			public void onFailedToPlayVideoAd() { calls.add("failed"); }
			public void onFinishVideo() { calls.add("finish"); }
			public void onClickVideo() { calls.add("click"); }
		});
		controller.onStart();
		waitFor(() -> calls.contains("received"));
		return controller;
	}

	/** Shows the dialog and creates its surface, which prepares and starts the player. */
	private VideoAdDialog showAndPlay(VideoController controller) {
		controller.show();
		VideoAdDialog dialog = (VideoAdDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		MediaPlayer player = players.get(players.size() - 1);
		ReflectionHelpers.setField(shadowOf(player), "videoWidth", 640);
		ReflectionHelpers.setField(shadowOf(player), "videoHeight", 360);
		SurfaceView surface = find(dialog.getWindow().getDecorView(), SurfaceView.class).get(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void videoPlaysCountsDownFinishesAndCloses() throws Exception {
		String video = server.baseUrl() + "/video-ad.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(8000, 0));
		VideoController controller = load("video-1");

		VideoAdDialog dialog = showAndPlay(controller);
		MediaPlayer player = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(video), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		assertEquals("play", calls.get(calls.size() - 1));
		waitFor(() -> server.log().contains("GET /track/video?e=206"));

		ImageView close = find(dialog.getWindow().getDecorView(), ImageView.class).get(0);
		assertEquals(View.GONE, close.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.VISIBLE, close.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(dialog.isShowing());
		assertEquals("finish", calls.get(calls.size() - 1));
		waitFor(() -> server.log().contains("GET /track/video?e=208"));

		dialog = showAndPlay(controller);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		find(dialog.getWindow().getDecorView(), ImageView.class).get(0).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("finish", calls.get(calls.size() - 1));
		waitFor(() -> server.log().contains("GET /track/video?e=209"));
	}

	@Test
	public void touchOnVideoOpensClickUrl() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/video-ad.mp4"),
				new ShadowMediaPlayer.MediaInfo(8000, 0));
		VideoController controller = load("video-1");
		VideoAdDialog dialog = showAndPlay(controller);

		long now = SystemClock.uptimeMillis();
		find(dialog.getWindow().getDecorView(), SurfaceView.class).get(0)
				.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(calls.contains("click"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdBrowserView.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/landing?from=video", intent.getStringExtra("browserurl"));
	}

	/** A source the player cannot open, then a player error: both report the failure and close the dialog. */
	@Test
	public void failingVideoReportsFailureAndDismisses() throws Exception {
		VideoController controller = load("video-2");
		controller.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(calls.contains("failed"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		calls.clear();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/video-broken.mp4"),
				new ShadowMediaPlayer.MediaInfo(8000, 0));
		VideoAdDialog dialog = showAndPlay(controller);
		shadowOf(players.get(players.size() - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(calls.contains("failed"));
		assertFalse(dialog.isShowing());
	}
}
