/*
 * Click handler for the footer handle that shows or hides the browser toolbar by adding it to or
 * removing it from the footer layout. The shared background drawable moves with it: onto the
 * handle while the toolbar is hidden, and onto the footer while it is shown. The handle image
 * switches between the open and close bitmaps, and any static browser listener hears which state
 * was entered.
 */
package com.ixrilix.android.ads.views;

import android.graphics.Color;
import android.view.View;

// 收缩栏按钮的监听器
class HandleToggleListener implements View.OnClickListener
{
    final AdBrowserView browserView;

    HandleToggleListener(AdBrowserView view)
    {
        browserView = view;
    }

    public void onClick(View v)
    {
        // 判断面板的状态
        if (this.browserView.toolbarLayout.getParent() != null)
        {
            // 删除了
            this.browserView.handleImage.setImageBitmap(this.browserView.handleOpenBitmap);
            this.browserView.footerLayout.removeView(this.browserView.toolbarLayout);
            this.browserView.footerLayout.setBackgroundColor(Color.TRANSPARENT);
            this.browserView.handleLayout.setBackgroundDrawable(browserView.backgroundDrawable);
            // 按钮 有显示收起的背景图片
            if (AdBrowserView.browserListener != null)
                AdBrowserView.browserListener.onToolbarHidden();

        } else
        {
            // 添加
            this.browserView.handleImage.setImageBitmap(this.browserView.handleCloseBitmap);
            this.browserView.footerLayout.addView(browserView.toolbarLayout);
            browserView.handleLayout.setBackgroundColor(Color.TRANSPARENT);
            browserView.footerLayout.setBackgroundDrawable(browserView.backgroundDrawable);
            // 添加了背景图片
            if (AdBrowserView.browserListener != null)
                AdBrowserView.browserListener.onToolbarShown();
        }
    }
}
