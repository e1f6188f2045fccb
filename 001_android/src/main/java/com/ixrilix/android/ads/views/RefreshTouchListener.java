/*
 * Touch handler for the browser's refresh button. A press highlights it with the placeholder
 * colour; a release clears the highlight and calls the browser view's refresh.
 */
package com.ixrilix.android.ads.views;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

// 刷新按钮的监听
class RefreshTouchListener implements View.OnTouchListener
{
    final AdBrowserView browserView;

    RefreshTouchListener(AdBrowserView view)
    {
        browserView = view;
    }

    /**
     * The press highlights the button; the release clears the highlight and reloads.
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                browserView.refreshButton.setBackgroundColor(browserView.placeholderColor);

                break;
            case MotionEvent.ACTION_UP:
                browserView.refreshButton.setBackgroundColor(Color.TRANSPARENT);
                browserView.refresh();
            default:
                break;
        }
        // True is returned for every event, so the release that follows a press is delivered here.
        return true;
    }
}
