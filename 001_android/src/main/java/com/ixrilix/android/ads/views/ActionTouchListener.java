/*
 * Touch handler for the browser's share button: a press tints the button with the pressed colour
 * and hands the browser view and its web view to the shared static browser listener, and a release
 * clears the tint.
 */
package com.ixrilix.android.ads.views;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

// 呼出手机浏览器选项
class ActionTouchListener implements View.OnTouchListener
{
    final AdBrowserView browserView;

    ActionTouchListener(AdBrowserView view)
    {
        browserView = view;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            // The share callback fires on the press, not the release, so it runs once per gesture.
            case MotionEvent.ACTION_DOWN:
                browserView.shareButton.setBackgroundColor(browserView.pressedColor);
                if (AdBrowserView.browserListener != null)
                {
                    AdBrowserView.browserListener.onShare(browserView, browserView.webView);
                }
                break;
            case MotionEvent.ACTION_UP:
                browserView.shareButton.setBackgroundColor(Color.TRANSPARENT);
            default:
                break;
        }
        // Returning true claims the gesture, so the ACTION_UP that clears the tint reaches this
        // listener.
        return true;
    }
}
