/*
 * While the back button is held it shows placeholderColor; on release the color clears and the web
 * view goes back one page if it has history.
 */
package com.ixrilix.android.ads.views;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class BrowserTouchListener implements
		android.view.View.OnTouchListener {

	final AdBrowserView browser;
	
	BrowserTouchListener(AdBrowserView adBrowserView){
		
		browser = adBrowserView;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_UP:
			browser.backButton.setBackgroundColor(Color.TRANSPARENT);
			if(browser.webView!=null&&browser.webView.canGoBack()) browser.webView.goBack();
			break;
		case MotionEvent.ACTION_DOWN:
			browser.backButton.setBackgroundColor(browser.placeholderColor);
			break;
		}	
		// Returning true on ACTION_DOWN keeps the rest of the gesture, including ACTION_UP, coming
		// to this listener.
		return true;
	}

}
