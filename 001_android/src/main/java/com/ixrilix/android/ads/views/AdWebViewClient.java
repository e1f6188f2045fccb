/*
 * Web view client for AdWebView that routes link clicks to mail, SMS and dialer intents or back
 * into the web view. When a page finishes loading, it pushes placement type, device features,
 * screen size, position and state into the MRAID interface, then fires the ready and viewable
 * events. The web view's pageLoaded flag keeps the exposure listeners to the first finished page.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.MailTo;
import android.net.Uri;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrilix.android.ads.util.EnumUtil.FEATURES;
import com.ixrilix.android.ads.util.EnumUtil.STATES;
import com.ixrilix.android.ads.util.LogUtil;

import java.net.URLDecoder;

class AdWebViewClient extends WebViewClient
{

	// AdWebView 属性
	final AdWebView webView;

	AdWebViewClient(AdWebView adWebView)
	{
		super();
		webView = adWebView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// a web page is loaded by the link as it was given
		String link = url;
		try
		{
			// The decoded string is used for the scheme checks and the mail and SMS fields; any
			// URL that stays in the web view is loaded from the undecoded link.
			url = URLDecoder.decode(url, "UTF-8");
			Uri uri = Uri.parse(url);
			// A URL with no scheme makes getScheme return null, so this call throws and the outer
			// catch loads the link in the web view.
			if (uri.getScheme().equalsIgnoreCase("mailto"))
			{
				MailTo mt = MailTo.parse(url);
				Intent emailer = new Intent(Intent.ACTION_SEND);
				emailer.setType("text/plain");
				emailer.putExtra(Intent.EXTRA_EMAIL,
						new String[] { mt.getTo() });
				emailer.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
				emailer.putExtra(Intent.EXTRA_CC, new String[] { mt.getCc() });
				emailer.putExtra(Intent.EXTRA_TEXT, mt.getBody());
				webView.context.startActivity(emailer);
			}
			else if (uri.getScheme().equalsIgnoreCase("sms"))
			{
				try
				{
					String address = "";
					String body = "";
					Intent sms = new Intent(Intent.ACTION_VIEW);
					sms.setType("vnd.android-dir/mms-sms");
					// The address starts at index 4, just past a four-character "sms:" prefix, and
					// ends before the first '?'; the body is everything after the first '='.
					// Example: "sms:123?body=hi" gives address "123" and body "hi".
					if (url.indexOf("?") > 0)
					{
						address = url.substring(4, url.indexOf("?"));
					}
					else
					{
						address = url.substring(4);
					}
					if (url.indexOf("=") > 0)
					{
						body = url.substring(url.indexOf("=") + 1);
					}
					sms.putExtra("address", address);
					sms.putExtra("sms_body", body);
					webView.context.startActivity(sms);
				}
				catch (Exception e)
				{
					// If building or starting the typed SMS intent throws, a plain view intent on
					// the URI is tried instead, with NEW_TASK so it can start from a non-activity
					// context.
					Intent sms = new Intent(Intent.ACTION_VIEW, uri);
					sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					webView.context.startActivity(sms);
				}

			}
			else if (uri.getScheme().equalsIgnoreCase("tel"))
			{
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent tel = new Intent(Intent.ACTION_DIAL);
				tel.setData(uri);
				webView.context.startActivity(tel);
			}
			else
			{
				view.loadUrl(link);
			}
		}
		catch (Exception e)
		{
			view.loadUrl(link);
		}
		// Returning true tells WebView the URL was handled here; links without a special scheme
		// were loaded explicitly above.
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		LogUtil.addLog("onPageStarted issupportMraid = " + webView.jsEnabled);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPageFinished(WebView view, String url)
	{
		// Scripts are injected from now on, so the MRAID properties are set for every page; the
		// load listeners below run either way.
		webView.setJsEnabled(true);
		webView.setJsReady(true);
		if (webView.jsEnabled)
		{
			// Placement type and device features are set before the inline-video check, which
			// reads the features back.
			webView.mraidInterface.setPlacementType(webView.placementType);
			webView.mraidInterface.setDeviceFeatures();
			// 支持内嵌视频时，为所在窗口开启硬件加速
			if (webView.mraidInterface.getDeviceFeatures().isSupported(
					FEATURES.inlineVideo))
			{
				// Hardware acceleration is a window flag, so it can be set only through an
				// Activity's window; with any other context this only logs.
				if (webView.context instanceof Activity)
				{
					((Activity) webView.context).getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
							WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				}
				else
				{
					LogUtil.addLog("onPageFinished Video support enabled, but context is not an activity, so cannot adjust web view window properties for hardware acceleration");
				}
			}

			Rect frame = new Rect();
			Window window = null;
			if (webView.context instanceof Activity)
			{
				window = ((Activity) webView.context).getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(frame);
			}
			// When the context is not an Activity the frame stays empty, so frame.top is 0 and the
			// full display height is used. Example: a 1920 px display with the visible frame
			// starting at 75 px gives 1845.
			int screenWidth = webView.displayMetrics.widthPixels;
			int screenHeight = webView.displayMetrics.heightPixels - frame.top;
			// The custom expand size is used only when width, height and custom-close are all set;
			// otherwise the default is the full screen size without custom close.
			if ((webView.expandWidth == null) || (webView.expandHeight == null)
					|| (webView.useCustomClose == null))
			{
				webView.mraidInterface.setDefaultExpandProperties(screenWidth,
						screenHeight, "false");
			}
			else
			{
				webView.mraidInterface.setDefaultExpandProperties(Integer.valueOf(webView.expandWidth),
						Integer.valueOf(webView.expandHeight), webView.useCustomClose);
			}
			webView.mraidInterface.setScreenSize(screenWidth, screenHeight);
			webView.mraidInterface.setMaxSize(screenWidth, screenHeight);
			// Default and current position both start as the view's on-screen location and size at
			// load time.
			int width = webView.getWidth();
			int height = webView.getHeight();
			int[] points = new int[2];
			webView.getLocationOnScreen(points);
			int positionX = points[0];
			int positionY = points[1];
			webView.mraidInterface
					.setDefaultPosition(positionX, positionY, width, height);
			webView.mraidInterface.setCurrentPosition(positionX, positionY, width,
					height);
			// A web view that shows the second part of an expand starts in the expanded state.
			if (webView.expandPartListener == null)
			{
				webView.mraidInterface.setState(STATES.DEFAULT);
			}
			else
			{
				webView.mraidInterface.setState(STATES.expanded);
			}
			// Ready fires only after state, sizes and position are set, and is followed by the
			// viewable change.
			webView.mraidInterface.fireReadyEvent();
			webView.mraidInterface.setViewable(true);
			webView.mraidInterface.fireViewableChangeEvent(true);
		}
		// Later page loads in the same web view skip the exposure callbacks.
		if (!webView.pageLoaded)
		{
			if (webView.exposureListener != null)
			{
				webView.exposureListener.onExposed();
			}

			if (webView.expandPartListener != null)
			{
				webView.expandPartListener.onExposed();
			}
			webView.pageLoaded = true;
		}
		LogUtil.addLog("Banner webview onPageFinish");
	}
}
