/*
 * Shows an interstitial over a transparent window: the ad's web view, marked as an interstitial
 * placement, plus a 30dp close image at the top right. The web view is sized from the material's
 * width and height, converted from css pixels and capped at the screen size. Each dismiss, from
 * the close image or from anywhere else, first tells the state listener onClose and then runs the
 * close callback.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrilix.android.ads.callback.AdErrorListener;
import com.ixrilix.android.ads.callback.SerializableCallback;
import com.ixrilix.android.ads.parse.AdMaterial;
import com.ixrilix.android.ads.util.EnumUtil;
import com.ixrilix.android.ads.util.IoUtil;

/**
 * Shows an interstitial ad over the app, at the material's size, with a close control.
 */
public class InterstitialDialog extends BaseAdDialog implements View.OnClickListener {

	/**
	 * Also handed to the web view as its error listener in onCreate, so it must be set before the
	 * dialog is created to reach the web view.
	 */
	private AdErrorListener stateListener;
	private SerializableCallback closeListener;

	public InterstitialDialog(Context context, AdMaterial material) {
		super(context, material);
	}

	public void setStateListener(AdErrorListener listener) {
		stateListener = listener;
	}

	public void setCloseListener(SerializableCallback listener) {
		closeListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		createWebView();
		webView.setPlacementType(EnumUtil.PLACEMENT_TYPES.interstitial);
		webView.setErrorListener(stateListener);
		webView.getBridge().setInterstitialDialog(this);
		// A missing or non-numeric material size makes the web view fill that screen dimension.
		screenWidth = sizeOf(config.getWidth(), displayMetrics.widthPixels);
		screenHeight = sizeOf(config.getHeight(), displayMetrics.heightPixels);

		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.addView(webView, new RelativeLayout.LayoutParams(screenWidth, screenHeight));
		ImageView closeButton = new ImageView(context);
		closeButton.setImageBitmap(IoUtil.loadBitmap(context, "mraid_close.png"));
		closeButton.setOnClickListener(this);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				IoUtil.dpToPx(context, 30), IoUtil.dpToPx(context, 30));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rootLayout.addView(closeButton, closeParams);
		setContentView(rootLayout);
		setAdData(config);
	}

	/**
	 * The material's size in css pixels, within the screen.
	 */
	private int sizeOf(String cssPixels, int screenPixels) {
		try {
			// Integer.parseInt throws NumberFormatException on null as well as on non-numeric
			// text, so both cases give the full screen size. A converted size wider than the
			// screen is cut to the screen's pixels.
			return Math.min(IoUtil.dipToPx(Integer.parseInt(cssPixels), displayMetrics.density), screenPixels);
		} catch (NumberFormatException e) {
			return screenPixels;
		}
	}

	/**
	 * The close control.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public void dismiss() {
		// Both listeners hear a close even when the dialog is dismissed by other code rather than
		// by the close image.
		if (stateListener != null) {
			stateListener.onClose();
		}
		if (closeListener != null) {
			closeListener.onCallback();
		}
		super.dismiss();
	}
}
