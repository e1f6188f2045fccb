/*
 * Handler that turns message codes into actions on an AdBrowserView: 0 refreshes it, while 1 and 2
 * report opened and closed to its callback.
 */
package com.ixrilix.android.ads.views;

import android.os.Handler;
import android.os.Message;

class AdBrowserHandler extends Handler
{
	final AdBrowserView browserView;

	/**
	 * Instantiates a new ad browser handler.
	 * 
	 * @param browserView
	 *            the browser view
	 */
	AdBrowserHandler(AdBrowserView browserView)
	{
		super();
		this.browserView = browserView;
	}

	@Override
	public void handleMessage(Message mes)
	{
		if (mes.what == 0)
		{
			browserView.refresh();
		}
		else if (mes.what == 1)
		{
			// Without a callback the open and close messages are dropped; any other code is
			// ignored.
			if (browserView.callback != null)
			{
				browserView.callback.onBrowserOpened();
			}
		}
		else if (mes.what == 2)
		{
			if (browserView.callback != null)
			{
				browserView.callback.onBrowserClosed();
			}
		}
	}
}
