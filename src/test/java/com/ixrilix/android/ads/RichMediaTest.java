package com.ixrilix.android.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixrilix.android.ads.api.AdView;
import com.ixrilix.android.ads.listener.JavascriptInterface;
import com.ixrilix.android.ads.util.EnumUtil.STATES;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.AdContainerLayout;
import com.ixrilix.android.ads.views.AdWebView;
import com.ixrilix.android.ads.views.ExpandDialog;
import com.ixrilix.android.ads.views.VideoDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdServerTestBase.RecordingWebView.class, qualifiers = "hdpi")
public class RichMediaTest extends AdServerTestBase {

	private static final String EXPAND = "{\"width\":300,\"height\":400,\"useCustomClose\":\"false\",\"isModal\":\"true\"}";

	private Activity activity;
	private AdWebView web;
	private JavascriptInterface js;

	@Before
	public void showBanner() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		web = showAd(activity);
		js = web.getJsInterface();
	}

	/** Puts the rich-1 banner, made with the context, on the activity's screen; its page has finished. */
	private AdWebView showAd(Context context) throws Exception {
		final AdView adView = new AdView(context, "rich-1");
		adView.setRefreshInterval(-1);
		activity.setContentView(adView);
		waitFor(() -> !find(adView, AdWebView.class).isEmpty());
		AdWebView shown = find(adView, AdWebView.class).get(0);
		shadowOf(shown).getWebViewClient().onPageFinished(shown, "x");
		return shown;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String event(String call) {
		return "javascript:mraid." + call + ";";
	}

	/** Expand in a dialog, orientation while expanded, close, then resize and its close button; each tracked. */
	@Test
	public void expandAndResizeMoveTheAdAndPutItBack() throws Exception {
		AdContainerLayout container = (AdContainerLayout) web.getParent();
		js.setExpandProperties(EXPAND);
		js.expand("{\"url\":\"\"}");
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ExpandDialog);
		assertTrue(dialog.isShowing());
		assertSame(dialog.getWindow().getDecorView(), web.getRootView());
		assertTrue(RecordingWebView.loaded.contains(event("fireStateChangeEvent(\"expanded\")")));
		waitFor(() -> server.log().contains("GET /track/rich?e=37"));

		js.setOrientationProperties("{\"allowOrientationChange\":\"false\",\"forceOrientation\":\"landscape\"}");
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		js.close();
		idle();
		assertFalse(dialog.isShowing());
		assertSame(container, web.getParent());
		assertEquals(STATES.DEFAULT, web.getMraidInterface().getState());
		assertTrue(RecordingWebView.loaded.contains(event("fireStateChangeEvent(\"default\")")));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		waitFor(() -> server.log().contains("GET /track/rich?e=38"));

		js.setResizeProperties("{\"width\":200,\"height\":100,\"offsetX\":10,\"offsetY\":20}");
		js.resize();
		idle();
		ViewGroup layer = (ViewGroup) web.getParent();
		assertNotSame(container, layer);
		assertEquals(300, layer.getLayoutParams().width);
		assertEquals(150, layer.getLayoutParams().height);
		assertEquals(STATES.resized, web.getMraidInterface().getState());
		waitFor(() -> server.log().contains("GET /track/rich?e=39"));
		find(layer, Button.class).get(0).performClick();
		idle();
		assertSame(container, web.getParent());
		assertEquals(STATES.DEFAULT, web.getMraidInterface().getState());
		waitFor(() -> server.log().contains("GET /track/rich?e=40"));
	}

	/** An ad made with a context that is not the activity itself refuses to expand, and resizes over the window's content. */
	@Test
	public void adMadeWithAWrappedContextRefusesExpandAndResizes() throws Exception {
		AdWebView wrapped = showAd(new ContextWrapper(activity));
		wrapped.getJsInterface().setExpandProperties(EXPAND);
		wrapped.getJsInterface().expand("{\"url\":\"\"}");
		idle();
		assertTrue(RecordingWebView.loaded.contains(event("fireErrorEvent(\"context must instanceof Activity\",\"expand\")")));
		assertEquals(STATES.DEFAULT, wrapped.getMraidInterface().getState());
		wrapped.getJsInterface().setResizeProperties("{\"width\":200,\"height\":100,\"offsetX\":10,\"offsetY\":20}");
		wrapped.getJsInterface().resize();
		idle();
		assertEquals(STATES.resized, wrapped.getMraidInterface().getState());
		assertSame(activity.getWindow().getDecorView(), wrapped.getRootView());
	}

	/** A two-part expand shows the second creative from its URL; its page's click opens the ad's target and its close ends it. */
	@Test
	public void expandWithUrlShowsTheSecondCreative() throws Exception {
		final String url = server.baseUrl() + "/rich-expand.html";
		js.setExpandProperties(EXPAND);
		js.expand("{\"url\":\"" + url + "\"}");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExpandDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		AdWebView second = find(dialog.getWindow().getDecorView(), AdWebView.class).get(0);
		assertNotSame(web, second);
		assertEquals(url, shadowOf(second).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(second).getLastLoadDataWithBaseURL().data.contains("Expanded creative"));

		shadowOf(second).getWebViewClient().onPageFinished(second, url);
		second.getJsInterface().adclick("");
		idle();
		assertEquals(server.baseUrl() + "/landing", shadowOf(activity).getNextStartedActivity().getStringExtra("browserurl"));
		second.getJsInterface().close();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(STATES.DEFAULT, web.getMraidInterface().getState());
	}

	/** open (in-app and system browser), mailto, sms, tel, createCalendarEvent (with and without a start) and playVideo. */
	@Test
	public void pageCallsStartTheirActivities() throws Exception {
		js.open("{\"url\":\"http://landing.example/p\"}");
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdBrowserView.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://landing.example/p", intent.getStringExtra("browserurl"));
		assertEquals(server.baseUrl() + "/track/rich?e=12", intent.getStringExtra("downloadtrack"));

		js.open("{\"url\":\"http://landing.example/p\",\"issystem\":\"true\"}");
		idle();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://landing.example/p"), intent.getData());

		js.open("{\"url\":\"mailto:ads@example.com?subject=Hi\"}");
		idle();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertArrayEquals(new String[] { "ads@example.com" }, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));

		js.open("{\"url\":\"sms:5550123\"}");
		idle();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("sms:5550123"), intent.getData());

		js.open("{\"url\":\"tel:5550123\"}");
		idle();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals(Uri.parse("tel:5550123"), intent.getData());

		js.createCalendarEvent("{\"summary\":\"Sale\",\"location\":\"Shop\",\"description\":\"d\","
				+ "\"start\":\"2030-01-02T10:00+0000\",\"end\":\"2030-01-02T11:00+0000\"}");
		idle();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, intent.getAction());
		assertEquals("vnd.android.cursor.item/event", intent.getType());
		assertEquals("Sale", intent.getStringExtra("title"));
		assertEquals(1893578400000L, intent.getLongExtra("dtstart", 0));
		assertTrue(RecordingWebView.loaded.contains(event("fireCalendarAddedEvent(\"true\")")));
		js.createCalendarEvent("{\"summary\":\"Sale\",\"end\":\"2030-01-02T11:00+0000\"}");
		idle();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertTrue(RecordingWebView.loaded.contains(event("fireErrorEvent(\"Missing calendar event start date\\/time, cannot continue\",\"createCalendarEvent\")")));
		assertTrue(RecordingWebView.loaded.contains(event("fireCalendarAddedEvent(\"false\")")));

		String video = server.baseUrl() + "/rich-video.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		js.playVideo("{\"url\":\"" + video + "\"}");
		idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof VideoDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(DataSource.toDataSource(video), players.get(0).getDataSource());
	}

	/** storePicture fetches the picture, inserts it into the media store and tells the page. */
	@Test
	public void storePictureSavesItAndTellsThePage() throws Exception {
		js.storePicture("{\"url\":\"" + server.baseUrl() + "/rich-pic.png\"}");
		waitFor(() -> RecordingWebView.loaded.contains(event("firePictureAdded(\"true\")")));
		ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
		assertTrue(insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("picture-"));
	}
}
