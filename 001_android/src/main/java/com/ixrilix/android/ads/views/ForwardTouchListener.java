/*
 * Touch handler for the browser's forward button. While pressed it highlights the button with the
 * placeholder colour; on release it clears the highlight and moves the web view one step forward
 * when its history allows.
 */
package com.ixrilix.android.ads.views;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

// 前进按钮监听器
class ForwardTouchListener implements View.OnTouchListener
{
    final AdBrowserView browserView;

    ForwardTouchListener(AdBrowserView view)
    {
        browserView = view;
    }

    /**
     * The press shows a highlight; the release clears the highlight and goes forward if history
     * allows.
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                browserView.goButton.setBackgroundColor(browserView.placeholderColor);

                break;
            case MotionEvent.ACTION_UP:
                browserView.goButton.setBackgroundColor(Color.TRANSPARENT);
                if ((this.browserView.webView != null) && (this.browserView.webView.canGoForward()))
                    this.browserView.webView.goForward();
            default:
                break;
        }
        // Returning true keeps the ACTION_UP that follows a press coming to this listener.
        return true;
    }
}
