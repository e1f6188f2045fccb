package com.ixrilix.android.ads.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrilix.android.ads.AdBannerListener;
import com.ixrilix.android.ads.AdEngine;
import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.GifEngine;
import com.ixrilix.android.ads.LogUtil;
import com.ixrilix.android.ads.controllers.AdViewController;
import com.ixrilix.android.ads.util.IoUtil;

import java.io.InputStream;

/**
 * Banner ad view. Most of the external interface is defined in this class,
 * such as setting the ad space ID, starting or stopping the ad requests
 * controller, and setting the content of the ad view.
 */
public class AdView extends LinearLayout implements View.OnClickListener {

	private AdViewController mAdViewController;
	private ContentView mContentView = null;
	private int mOriginVisibility = View.GONE;

	// *************construct method ********************************//
	public AdView(Context context) {
		super(context);
		this.initView(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
		// Attributes are loaded after initView so the content view already exists when the banner
		// starts.
		loadAdAttributes(context, attrs);
	}

	public AdView(Context context, String enterId, boolean autoStart, boolean showLog) {
		super(context);
		this.initView(context);
		startBannerAd(context, enterId, autoStart, showLog);
	}

	// ************public input method*******************************//

	/** set the ad space ID */
	public void setAdSpaceId(String id) {
		if (mAdViewController == null) {
			mAdViewController = new AdViewController(this.getContext());
		}
		mAdViewController.a(id);
	}
	
	/** set the ad callback listener  */
	public void setAdBannerListener(AdBannerListener adBannerListener) {
		if (mAdViewController == null) {
			mAdViewController = new AdViewController(this.getContext());
		}
		mAdViewController.a(adBannerListener);
	}
	
	/** set ad banner width  */
	public void setaWidth(int width) {
		// Without a controller the width is dropped; set it after an id, listener or controller
		// has been supplied.
		if (mAdViewController != null) {
			mAdViewController.a(width);
		}
	}
	
	/** get ad banner width  */
	public int getaWidth() {
		if (mAdViewController != null) {
			return mAdViewController.k();
		}
		// Without a controller this reports 0 rather than a size.
		return 0;
	}
	
	/** set ad banner height  */
	public void setaHeight(int height) {
		if (mAdViewController != null) {
			mAdViewController.b(height);
		}
	}
	
	/** get ad banner height  */
	public int getaHeight() {
		if (mAdViewController != null) {
			return mAdViewController.l();
		}
		return 0;
	}
	
	/** Load attributes defined in xml file. */
	private void loadAdAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// Attributes are read with a null namespace, so the layout must use the unprefixed
			// names adspace_id, autoStart and log; missing booleans count as false.
			String id = attrs.getAttributeValue(null, "adspace_id");
			
			boolean autoStart = attrs.getAttributeBooleanValue(null, "autoStart", false);
			boolean showLog = attrs.getAttributeBooleanValue(null, "log", false);
			      
			startBannerAd(context, id, autoStart, showLog);		
		}
	}

	/** Start banner ad. */
	private void startBannerAd(Context context, String id, boolean autoStart, boolean showLog) {
		// Only a non-empty id starts anything; a null or empty id leaves the current controller as
		// it is, and autoStart and showLog are then ignored.
		if (id != null && id.length() > 0) {
			setAdSpaceId(id);
			AdManager.setLogMode(showLog);
			// This replaces any controller made inside setAdSpaceId with one built from the same
			// id, so the view is attached to this new instance.
			mAdViewController = new AdViewController(context, id);
			mAdViewController.a(this);
			if (autoStart) {
				mAdViewController.r();
			}
		}
	}
			
	/** init the default style of adView */
	private void initView(Context context) {
		AdEngine.initAdEngine(this.getContext());
		mContentView = new ContentView(context, this);
		mContentView.setOnClickListener(this);
		this.addView(mContentView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	/** set controller to manage ad requests */
	public void setController(AdViewController controller) {
		// The view and its content view must share one controller, so both are updated together.
		mAdViewController = controller;
		mContentView.a(controller);
	}

	/** set the pen color of ad view font*/
	public void setPenColor(int color) {
		if (mContentView != null) {
			mContentView.a(color);
		}
	}

	/** set the font style */
	public void setFont(Typeface tf) {
		if (mContentView != null) {
			mContentView.a(tf);
		}
	}

	/** set the background color of ad view */
	public void setBackgroundColor(int color) {
		if (mContentView != null) {
			mContentView.setBackgroundColor(color);
		}
	}
	
	/**set default image*/
	public void setDefaultImage(int resource) {
		InputStream is = this.getContext().getResources().openRawResource(resource);
		
		BitmapDrawable bd = new BitmapDrawable(is);
		IoUtil.closeInputStream(is);
		Bitmap bm = bd.getBitmap();

		setDefaultImage(bm);
	}

	/** start the ad requests */
	public void start() {
		if (mAdViewController == null) {
			mAdViewController = new AdViewController(this.getContext());
		}
		// The view is handed to the controller before r() on every start, including when the
		// controller came from setController.
		mAdViewController.a(this);
		mAdViewController.r();
	}
	
	/** stop the ad requests
	 * - call AdViewController.s() */
	public void stop() {
		if (mAdViewController != null) {
			mAdViewController.s();
		}
	}

	/** simple and default touch func, consumes all touch events*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		}
		return true;
	}
	
	/** process all the click actions of adview */
	public void onClick(View clickView) {
		if (mAdViewController != null) {
			mAdViewController.h();
		}
	}
	
	/** set the ad default image*/
	public void setDefaultImage(Bitmap bm) {
		if (mContentView != null) {
			mContentView.a(bm);
		}
	}

	/** set string ad content*/
	public void setContent(String content) {
		if (mContentView != null) {
			mContentView.c(content);
		}
	}

	/** set the image ad content*/
	public void setContent(Bitmap bm) {
		if (mContentView != null) {
			mContentView.b(bm);
		}
	}

	/** set the gif ad content*/
	public void setContent(byte[] gifs) {
		if (mContentView != null) {
			// The bytes are decoded only when a content view exists.
			GifEngine engine = GifEngine.a(gifs);
			mContentView.a(engine);
		}
	}
	
	/** set the gif ad content*/
	public void setContent(GifEngine engine) {
		if (mContentView != null) {
			mContentView.a(engine);
		}
	}

	/** set the html5 ad content*/
	public void setContent_html5(String data) {
		if (mContentView != null) {
			mContentView.a(data);
		}
	}

	/** set the ihtml5 ad content*/
	public void setContent_ihtml5(String data) {
		if (mContentView != null) {
			mContentView.b(data);
		}
	}

	/** notify the controller when detached from window */
	@Override
	protected void onDetachedFromWindow() {
		LogUtil.addLog("AdView onDetachedFromWindow");
		super.onDetachedFromWindow();
		if (mAdViewController != null) {
			mAdViewController.b(this);
		}
	}

	/** hide or restore the view and notify the controller when window visibility changes */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Before any controller exists, window visibility changes are ignored completely.
		if (this.mAdViewController == null)
			return ;
		switch(visibility)
		{
			case View.VISIBLE:
				// mOriginVisibility starts as GONE, so a VISIBLE event with no earlier GONE event
				// leaves the view and controller untouched.
				if (mOriginVisibility == View.VISIBLE) {
					this.setVisibility(View.VISIBLE);
					mAdViewController.b();
				}
				break;
			case View.GONE:
				// A view the app had already hidden keeps that state and is not shown again when
				// the window returns.
				if(this.getVisibility() != View.VISIBLE) {
					mOriginVisibility = this.getVisibility();
				} else {
					mOriginVisibility = View.VISIBLE;
					// INVISIBLE keeps the layout space while the window is gone.
					this.setVisibility(View.INVISIBLE);
					mAdViewController.a();
				}
		}
		super.onWindowVisibilityChanged(visibility);
	}
}
