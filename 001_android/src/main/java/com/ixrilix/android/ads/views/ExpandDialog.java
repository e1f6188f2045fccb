/*
 * Shows an ad web view full screen in a black, untitled, non-cancelable dialog, with a close
 * button in the top-right corner. onCreate sizes the window and layouts to the screen minus the
 * Activity's status area and places the given web view, or a new one, inside. It then registers an
 * ExpandOrientationListener, which later resizes the same views under the shared lock. The
 * ExpandProperties decide whether the close image is shown and supply the close action run by the
 * back key and the close button. dismiss restores the saved window attributes and removes the web
 * view from the content layout.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrilix.android.ads.util.IoUtil;

public class ExpandDialog extends Dialog {
	Context context;
	RelativeLayout rootLayout;
	RelativeLayout contentLayout;

	private ImageView closeButton;
	/**
	 * Close-button minimums start in dp and are multiplied by the integer-truncated density in
	 * onCreate; at density 1.5 the factor is 1, so 50 stays 50 px, and at 3.0 it becomes 150 px.
	 */
	private int closeMinHeight = 50;
	private int closeMinWidth = 50;

	DisplayMetrics displayMetrics;
	int screenWidth;
	int screenHeight;

	private int expandWidth;
	private int expandHeight;

	ExpandProperties properties;
	AdWebView webView;
	private RelativeLayout.LayoutParams webLayoutParams;
	private WindowManager.LayoutParams savedWindowParams;
	/**
	 * Held by ExpandOrientationListener while it rewrites the layout sizes.
	 */
	Object lock = new Object();

	public ExpandDialog(Context context, AdWebView webView,
			ExpandProperties properties) {

		super(context);
		this.context = context;
		this.webView = webView;
		this.properties = properties;
	}

	public void setProperties(ExpandProperties properties) {
		this.properties = properties;
	}

	public void updateCloseButton(ExpandProperties properties) {
		this.properties = properties;
		// Must run after onCreate, which creates closeButton; a null closeButtonHidden leaves the
		// current image untouched.
		if (null == properties || null == properties.closeButtonHidden) {
			return;
		}

		if (!properties.closeButtonHidden) {
			Bitmap closeImage = IoUtil.loadBitmap(context,
					"mraid_close.png");
			closeButton.setImageBitmap(closeImage);
			closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			closeButton.setImageBitmap(null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		ColorDrawable backColor = new ColorDrawable(
				Color.BLACK);
		getWindow().setBackgroundDrawable(backColor);
		
		// API 11 及以上开启硬件加速
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
            				  WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

		setCancelable(false);

		displayMetrics = context.getResources().getDisplayMetrics();
		Rect frame = new Rect();
		if (context instanceof android.app.Activity) {
			Window window = ((Activity) context).getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(frame);
		}
		screenWidth = displayMetrics.widthPixels;
		// frame.top is the top of the Activity's visible frame, e.g. 1920 px with a 72 px status
		// area gives 1776; for a non-Activity context the frame stays empty and the full height is
		// used.
		screenHeight = displayMetrics.heightPixels - frame.top;

		// The cast truncates the density, so fractional densities round down before scaling.
		int density = (int) displayMetrics.density;
		closeMinHeight *= density;
		closeMinWidth *= density;

		// properties must be non-null here, as it is read without a check; a null or non-positive
		// width or height falls back to the screen size.
		if (properties.width != null && properties.width > 0)
			expandWidth = properties.width;
		else
			expandWidth = screenWidth;
		if (properties.height != null && properties.height > 0)
			expandHeight = properties.height;
		else
			expandHeight = screenHeight;

		rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,
				screenHeight));
		setContentView(rootLayout);

		// keep a reference to the current window params so we can reset to them upon
		// dismissal
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// A copy of the window attributes is reapplied in dismiss.
		savedWindowParams = new WindowManager.LayoutParams();
		savedWindowParams.copyFrom(window.getAttributes());
		// dimAmount 0 keeps whatever is behind the dialog from being dimmed.
		params.dimAmount = 0f;
		window.setAttributes(params);
		getWindow()
				.setLayout(screenWidth,
						screenHeight);

		contentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				screenWidth, screenHeight);
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setLayoutParams(contentParams);
		rootLayout.addView(contentLayout);

		// With no web view passed in, a new blank AdWebView is created.
		if (webView == null) {
			webView = new AdWebView(context);
		}
		if (webView.isAutoInject()) {
			webView.setBackgroundColor(Color.TRANSPARENT);
		}

		webLayoutParams = new RelativeLayout.LayoutParams(screenWidth,
				screenHeight);
		webLayoutParams
				.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		webView.setLayoutParams(webLayoutParams);

		contentLayout.addView(webView);

		// With closeButtonHidden null or true the button has no image but keeps its minimum size
		// and click listener, so the top-right area still runs the close action.
		closeButton = new ImageView(context);
		closeButton.setMinimumHeight(closeMinHeight);
		closeButton.setMinimumWidth(closeMinWidth);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		if (properties != null && properties.closeButtonHidden != null)

			if (!properties.closeButtonHidden) {

				Bitmap closeImage = IoUtil.loadBitmap(context,
						"mraid_close.png");
				closeButton.setImageBitmap(closeImage);
				closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

			}

		closeButton.setOnClickListener(new CloseButtonClickListener(this));

		if (closeButton != null) {

			closeButton.setLayoutParams(createCloseButtonParams());
			contentLayout.addView(closeButton);
		}

		// Registered last, after the layouts and web view are in place, because the listener
		// returns early while any of them is null.
		webView.setViewListener(new ExpandOrientationListener(this));
	}

	/**
	 * The button wraps its content and is pinned to the top-right of contentLayout, above the web
	 * view since it is added later.
	 */
	protected RelativeLayout.LayoutParams createCloseButtonParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		return params;
	}

	@Override
	public void dismiss() {
		if (null != savedWindowParams)
			getWindow().setAttributes(savedWindowParams);
		// Clearing the listener stops later orientation values from resizing this dismissed
		// dialog, and removeAllViews detaches the web view from it.
		webView.setViewListener(null);
		contentLayout.removeAllViews();
		super.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The close action runs on back, and the dialog itself does not close from the key because
		// it is non-cancelable.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (properties != null && properties.closeAction != null) {
				properties.closeAction.run();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
