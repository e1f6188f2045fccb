/*
 * Orientation listener for AdWebView that records the configuration's orientation and calls
 * notifyViewListener only when it differs from the stored value, so raw degree changes within one
 * orientation are ignored.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.view.OrientationEventListener;

class WebOrientationListener extends OrientationEventListener
{

	// AdWebView 属性
	final AdWebView webView;

	WebOrientationListener(AdWebView webView, Context context)
	{
		super(context);
		this.webView = webView;
	}

	@Override
	public void onOrientationChanged(int degrees)
	{
		// 检查当前状态是否发生变化
		final int orientation = webView.context.getResources().getConfiguration().orientation;
		if (orientation != webView.orientation)
			synchronized (this)
			{
				webView.orientation = orientation;
				webView.notifyViewListener(orientation);
			}
	}

}
