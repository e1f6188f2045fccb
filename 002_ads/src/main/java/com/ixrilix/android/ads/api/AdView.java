package com.ixrilix.android.ads.api;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixrilix.android.ads.callback.BannerListener;
import com.ixrilix.android.ads.controller.BannerController;

/**
 * The banner that a host app places: it loads the ads of its ad space and refreshes them.
 */
public class AdView extends LinearLayout {

	private final BannerController controller;

	public AdView(Context context, String adSpaceId) {
		super(context);
		// The controller starts in the constructor, so its timer is scheduled as soon as the view
		// exists.
		controller = new BannerController(context, adSpaceId, this);
		controller.onStart();
	}

	public void setBannerListener(BannerListener listener) {
		controller.setBannerListener(listener);
	}

	/**
	 * Seconds between two ads, at least 20; -1 turns refreshing off.
	 */
	public void setRefreshInterval(int seconds) {
		controller.setRefreshInterval(seconds);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Any visibility other than VISIBLE, including INVISIBLE, pauses the controller.
		if (visibility == VISIBLE) {
			controller.onResume();
		} else {
			controller.onPause();
		}
	}
}
