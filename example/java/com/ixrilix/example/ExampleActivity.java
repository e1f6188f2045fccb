/*
 * Reads the ad server address from the launching intent, puts a banner 150 pixels tall at the top
 * of a vertical layout, and creates interstitial, full-screen and video controllers. Each
 * controller's listener prints every callback, and on receipt it shows its ad at once from inside
 * the callback. The three controllers are started in onCreate. In onStop only the full-screen and
 * video controllers are stopped. showSharePanel builds the share items in code, with blank icons.
 */
package com.ixrilix.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.api.AdView;
import com.ixrilix.android.ads.callback.BannerListener;
import com.ixrilix.android.ads.callback.FullScreenListener;
import com.ixrilix.android.ads.callback.ItstListener;
import com.ixrilix.android.ads.callback.VideoListener;
import com.ixrilix.android.ads.controller.FullScreenAdController;
import com.ixrilix.android.ads.controller.InterstitialAdController;
import com.ixrilix.android.ads.controller.VideoController;
import com.ixrilix.android.ads.listener.OnPaltformListener;
import com.ixrilix.android.ads.util.ShareItem;
import com.ixrilix.android.ads.views.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A host app of the SDK: a banner on screen, and an interstitial, a full-screen and a video ad
 * shown as soon as each is received; it can open the share panel. Every listener prints what it
 * receives.
 */
public class ExampleActivity extends Activity {

	/** The extra that names the ad server. */
	public static final String EXTRA_SERVER = "server";

	/**
	 * Package-visible so a host running the activity can reach the banner and the controllers.
	 */
	AdView banner;
	InterstitialAdController interstitial;
	FullScreenAdController fullScreen;
	VideoController video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any AdView or controller is created, so they all start with this server
		// address.
		AdManager.setServerUrl(getIntent().getStringExtra(EXTRA_SERVER));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		banner = new AdView(this, "banner");
		banner.setBannerListener(new BannerListener() {
			public void onBannerReceived() { print("banner", "onBannerReceived"); }
			public void onBannerFailedToReceiveAd() { print("banner", "onBannerFailedToReceiveAd"); }
			public void onClickBanner() { print("banner", "onClickBanner"); }
		});
		// The height is 150 raw pixels, not dp.
		layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
		setContentView(layout);

		interstitial = new InterstitialAdController(this, "itst");
		interstitial.setAdListener(new ItstListener() {
			// The dialog is shown from within the received callback, so the interstitial appears
			// as soon as it arrives.
			public void onReceivedItstAd() { print("interstitial", "onReceivedItstAd"); interstitial.showDialog(); }
			public void onFailedToReceiveItstAd() { print("interstitial", "onFailedToReceiveItstAd"); }
			public void onDisplayItst() { print("interstitial", "onDisplayItst"); }
			public void onClickItst() { print("interstitial", "onClickItst"); }
			public void onCloseItst() { print("interstitial", "onCloseItst"); }
		});
		// Started only after its listener is set, so the listener is in place for the first
		// callback.
		interstitial.onStart();

		fullScreen = new FullScreenAdController(this, "fs");
		fullScreen.setAdListener(new FullScreenListener() {
			public void onFsReceived() { print("full-screen", "onFsReceived"); fullScreen.showDialog(); }
			public void onFsFailedToReceiveAd() { print("full-screen", "onFsFailedToReceiveAd"); }
			public void onDisplayFullScreenAd() { print("full-screen", "onDisplayFullScreenAd"); }
			public void onStartFullScreenLandPage() { print("full-screen", "onStartFullScreenLandPage"); }
			public void onEndFullScreenLandpage() { print("full-screen", "onEndFullScreenLandpage"); }
			public void onClickFullScreenAd() { print("full-screen", "onClickFullScreenAd"); }
			public void onFinishFullScreenAd() { print("full-screen", "onFinishFullScreenAd"); }
		});
		fullScreen.onStart();

		video = new VideoController(this, "video");
		video.setVideoListener(new VideoListener() {
			public void onVideoReceived() { print("video", "onVideoReceived"); video.show(); }
			public void onVideoFailedToReceiveAd() { print("video", "onVideoFailedToReceiveAd"); }
			public void onPlayVideoAd() { print("video", "onPlayVideoAd"); }
			public void onFailedToPlayVideoAd() { print("video", "onFailedToPlayVideoAd"); }
			public void onFinishVideo() { print("video", "onFinishVideo"); }
			public void onClickVideo() { print("video", "onClickVideo"); }
		});
		video.onStart();
	}

	/**
	 * Opens the share panel with three platforms; a pick is printed and closes the panel.
	 */
	void showSharePanel() {
		List<ShareItem> items = new ArrayList<ShareItem>();
		String[] names = { "Mail", "Message", "Link" };
		for (int i = 0; i < names.length; i++) {
			ShareItem item = new ShareItem();
			// Ids come from the position plus one: Mail is 1, Message is 2 and Link is 3.
			item.setPlatformId(i + 1);
			item.setName(names[i]);
			// A new ARGB_8888 bitmap is fully transparent, so each icon is a blank 48x48 square.
			item.setIcon(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
			item.setListener(new OnPaltformListener() {
				public boolean OnPaltformSelected(int platformId) {
					print("share", "OnPaltformSelected " + platformId);
					return true;
				}
			});
			items.add(item);
		}
		new ShareDialog(this, items).show();
	}

	@Override
	protected void onStop() {
		fullScreen.onStop();
		video.onStop();
		super.onStop();
	}

	/**
	 * For example, print("video", "onPlayVideoAd") writes "[video] onPlayVideoAd".
	 */
	static void print(String ad, String callback) {
		System.out.println("[" + ad + "] " + callback);
	}
}
