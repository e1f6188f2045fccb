/*
 * Click listener that closes the AdBrowserView it was built with by calling its closeBrowser
 * method.
 */
package com.ixrilix.android.ads.views;

import android.view.View;
import android.view.View.OnClickListener;

class CloseClickListener implements OnClickListener
{
	final AdBrowserView browser;

	CloseClickListener(AdBrowserView browser)
	{
		this.browser = browser;
	}

	public void onClick(View v)
	{
		browser.closeBrowser();
	}
}
