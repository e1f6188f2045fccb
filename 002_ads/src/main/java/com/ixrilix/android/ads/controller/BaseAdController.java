/*
 * Loads one ad at a time and reports each event of the ad the controller shows. onStart schedules
 * the timer at zero seconds. loadAd runs requestAd on a new thread: it posts the request, parses
 * the answer, reads the first material's content and stores the answer in adParams, then sends
 * what 1 or 2 to messageHandler, which the subclass supplies. trackEvent queues an event number to
 * a per-controller HandlerThread, where recordEvent requests that event's tracking urls and writes
 * each failed one to a private file. The first controller in the process also starts
 * CacheResendThread.
 */
package com.ixrilix.android.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixrilix.android.ads.AdGlobals;
import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.model.FetchedResource;
import com.ixrilix.android.ads.parse.AdEventListener;
import com.ixrilix.android.ads.parse.AdMaterial;
import com.ixrilix.android.ads.parse.AdResponse;
import com.ixrilix.android.ads.parse.CacheResendThread;
import com.ixrilix.android.ads.parse.ResponseParser;
import com.ixrilix.android.ads.parse.TrackingEvent;
import com.ixrilix.android.ads.util.AdHttpClient;
import com.ixrilix.android.ads.util.IoUtil;
import com.ixrilix.android.ads.util.LogUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Loads an ad from the ad server, hands the result to the controller's handler (what 1 with
 * "ad_type" and "ad_material", what 2 on failure) and tracks the ad's events.
 */
public abstract class BaseAdController {

	/**
	 * The landing page that a creative opened with openweb; closeweb finishes it.
	 */
	public static Activity webActivity;

	/**
	 * Suffix of the resend file names, shared by all controllers, so two failures in the same
	 * second still get different names.
	 */
	private static int resendCount = 0;

	protected Context context;
	protected String adId;
	protected String downloadTrack;

	protected Handler messageHandler;
	AdEventListener adEventListener;
	final AdTimer timer = new AdTimer();

	/**
	 * The parameters of the ad that is shown: size, click target, browser, countdown.
	 */
	AdResponse adParams;

	/**
	 * False while a load thread runs, so resume starts no second load meanwhile.
	 */
	boolean ready = true;
	boolean landingPageOpen = false;
	boolean expanded = false;
	boolean resized = false;
	boolean videoPlaying = false;
	boolean visibilityPaused = false;
	boolean shouldResume = false;
	/**
	 * The refresh interval in seconds, 20 until it is changed.
	 */
	int refreshDelay = 20;
	long showTime;
	long displayTime;
	String clickPosition;
	String clickDelay;
	String clickDuration;

	/**
	 * Runs on this controller's own "ad-track" thread, with the TrackHandlerThread as its
	 * callback.
	 */
	private final Handler trackHandler;

	public BaseAdController(Context context, String adId) {
		this.context = context;
		this.adId = adId;
		// The thread must be started first: getLooper on a HandlerThread waits until its looper
		// exists.
		TrackHandlerThread trackThread = new TrackHandlerThread(this, "ad-track");
		trackThread.start();
		trackHandler = new Handler(trackThread.getLooper(), trackThread);
		// Only the first controller in the process starts the resend thread; it gets the
		// application context, so it holds no Activity.
		if (!AdGlobals.resendThreadStarted) {
			AdGlobals.resendThreadStarted = true;
			new CacheResendThread(context.getApplicationContext()).start();
		}
	}

	/**
	 * Starts the controller: its timer loads the first ad at once.
	 */
	public void onStart() {
		shouldResume = true;
		// A delay of zero posts the tick on the main thread at once.
		timer.schedule(0);
	}

	public void onStop() {
		shouldResume = false;
		timer.cancel();
	}

	/**
	 * Loads an ad now, unless one is loading.
	 */
	public void resume() {
		if (ready) {
			loadAd();
		}
	}

	final void loadAd() {
		// Cleared before the thread starts, so a resume during the load is ignored.
		ready = false;
		new Thread("ad-load") {
			@Override
			public void run() {
				Message message = requestAd();
				// Set back before the message is sent, so the handler can start the next load.
				ready = true;
				// Without a handler the result is dropped.
				if (messageHandler != null) {
					messageHandler.sendMessage(message);
				}
			}
		}.start();
	}

	private Message requestAd() {
		Message message = Message.obtain();
		// Every early return below keeps this failure code.
		message.what = 2;
		String serverUrl = AdManager.getServerUrl();
		if (serverUrl == null || serverUrl.length() == 0) {
			LogUtil.addErrorLog("no ad server set");
			return message;
		}
		try {
			InputStream in = AdHttpClient.postCompressedForStream(context, serverUrl, buildRequest(), adId);
			AdResponse response = ResponseParser.parseTemplate(in);
			if (response == null || response.getMaterials() == null) {
				LogUtil.addErrorLog("no ad for " + adId);
				return message;
			}
			// Only the first material is shown.
			AdMaterial material = response.getMaterials().get(0);
			// For an html material readContent also replaces the url with the fetched page's
			// address.
			material.setContent(readContent(material));
			if (material.getContent() == null) {
				return message;
			}
			// Replaced only after the content is read, so a failed load keeps the previous ad's
			// tracking urls.
			adParams = response;
			// Example: event "12" with urls a and b gives "a|||b".
			downloadTrack = joinUrls(response, "12");
			Bundle bundle = new Bundle();
			bundle.putString("ad_type", response.getType());
			bundle.putSerializable("ad_material", material);
			message.what = 1;
			message.setData(bundle);
		} catch (Exception e) {
			LogUtil.addErrorLog("load ad error " + e);
		}
		return message;
	}

	private String buildRequest() throws Exception {
		// A controller that is none of the three named classes is reported as video.
		String kind = this instanceof BannerController ? "banner"
				: this instanceof InterstitialAdController ? "itst"
				: this instanceof FullScreenAdController ? "fs" : "video";
		return "sp=" + URLEncoder.encode(adId, "utf-8") + "&at=" + kind + "&ec=utf-8&tl=json"
				+ "&bn=" + URLEncoder.encode(Build.BRAND, "utf-8")
				+ "&md=" + URLEncoder.encode(Build.MODEL, "utf-8")
				+ "&an=" + URLEncoder.encode(context.getPackageName(), "utf-8")
				+ "&ua=" + URLEncoder.encode(AdManager.getPhoneUA(), "utf-8");
	}

	/**
	 * The page of an html material, a page showing an image material, or a video's address.
	 */
	private String readContent(AdMaterial material) throws Exception {
		// An html material is fetched, an image is wrapped in a page that stretches it over the
		// viewport, any other type returns its url, such as a video address.
		if ("html".equalsIgnoreCase(material.getType())) {
			FetchedResource page = AdHttpClient.fetchResource(material.getUrl(), adId);
			if (page == null) {
				return null;
			}
			material.setUrl(page.getUrl());
			return IoUtil.readString(page.getStream());
		}
		if ("img".equalsIgnoreCase(material.getType())) {
			return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head>"
					+ "<body style=\"margin:0;padding:0\"><img src=\"" + material.getUrl()
					+ "\" style=\"width:100%;height:100%\"/></body></html>";
		}
		return material.getUrl();
	}

	private static String joinUrls(AdResponse response, String eventType) {
		// Null when the answer has no tracking map or no entry for the event; an entry without
		// urls gives "".
		if (response.getTrackingMap() == null || response.getTrackingMap().get(eventType) == null) {
			return null;
		}
		StringBuilder urls = new StringBuilder();
		for (Object url : response.getTrackingMap().get(eventType).getUrls()) {
			urls.append(urls.length() > 0 ? "|||" : "").append(url);
		}
		return urls.toString();
	}

	/**
	 * Fires the tracking urls of the event off the main thread.
	 */
	final void trackEvent(int eventType) {
		trackHandler.sendEmptyMessage(eventType);
	}

	/**
	 * Runs on the tracking thread; a request that fails is kept for CacheResendThread.
	 */
	final void recordEvent(int eventType) {
		// Read once into a local, because the load thread can replace adParams meanwhile.
		AdResponse response = adParams;
		if (response == null || response.getTrackingMap() == null) {
			return;
		}
		// The map is keyed by the event number as text, so event 3 looks up "3".
		TrackingEvent event = response.getTrackingMap().get(String.valueOf(eventType));
		if (event == null) {
			return;
		}
		for (Object url : event.getUrls()) {
			try {
				// A null answer and an exception both keep the url for a later resend.
				if (AdHttpClient.requestTrackGet((String) url, adId) == null) {
					cacheTrack((String) url);
				}
			} catch (Exception e) {
				cacheTrack((String) url);
			}
		}
	}

	final void onTrackHandled(int eventType) {
		LogUtil.addLog("track event " + eventType + " handled");
	}

	private void cacheTrack(String url) {
		// The name is ad_resend_, a 14-digit yyyyMMddHHmmss timestamp, an underscore and the
		// counter.
		String name = "ad_resend_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ "_" + (++resendCount);
		try {
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			// The record is url, the text null and the User-Agent joined by "|||", passed through
			// IoUtil.transformBytes before it is written.
			out.write(IoUtil.transformBytes((url + "|||null|||" + AdManager.getPhoneUA()).getBytes("utf-8")));
			out.close();
		} catch (Exception e) {
			LogUtil.addErrorLog("cache track error " + e);
		}
	}
}
