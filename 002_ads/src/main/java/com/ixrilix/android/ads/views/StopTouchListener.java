/*
 * Touch handler for the browser's stop button: while pressed the button takes the browser's
 * placeholder colour, and on release it turns transparent and stops the page loading.
 */
package com.ixrilix.android.ads.views;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

// 停止按钮监听器
class StopTouchListener implements View.OnTouchListener
{
    /**
     * The button, the colour and the web view are read from the browser on each touch, not
     * captured once.
     */
    final AdBrowserView browserView;

    StopTouchListener(AdBrowserView view)
    {
        browserView = view;
    }

    /**
     * The press highlights the button; the release clears the highlight and stops loading.
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                browserView.stopButton.setBackgroundColor(browserView.placeholderColor);
                break;
            case MotionEvent.ACTION_UP:
                browserView.stopButton.setBackgroundColor(Color.TRANSPARENT);
                // The web view can be null; only the loading stop is skipped then, and the
                // highlight is still cleared.
                if (browserView.webView != null)
                    browserView.webView.stopLoading();
                break;
            default:
                break;
        }
        // Returns true for every action so the button keeps getting the gesture up to ACTION_UP.
        return true;
    }
}
