/*
 * Background thread that loads the browser toolbar images into fields of the browser view, then
 * sends empty message 0 to the UI handler so the view can use them. The toolbar background comes
 * first from a drawable resource registered under the asset name in AdManager's image source, and
 * otherwise from the bundled asset. The handle and button bitmaps are loaded by asset name through
 * IoUtil.loadBitmap.
 */
package com.ixrilix.android.ads.views;

import android.graphics.drawable.Drawable;

import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.util.IoUtil;

import java.io.InputStream;

/**
 * 设置AdBrowser的资源图片
 */
class ResourceLoadThread extends Thread
{
    final AdBrowserView browserView;

    ResourceLoadThread(AdBrowserView view)
    {
        browserView = view;
    }

    @Override
    public void run()
    {
        // 外部更换的图片？
        if (AdManager.getImageSource() != null && AdManager.getImageSource().containsKey("ixrilix_bg.png"))
        {
            int resId = AdManager.getImageSource().get("ixrilix_bg.png");
            // The registered id is checked with IoUtil.hasDrawable before use; a failed check
            // leaves the field null, so the asset below is used.
            if (IoUtil.hasDrawable(this.browserView.getResources(), resId))
            {
                browserView.toolbarBackground = browserView.getResources().getDrawable(resId);
            }
        }

        // background
        if (browserView.toolbarBackground == null)
        {
            InputStream istr = IoUtil.openAssetStream(browserView, "ixrilix_bg.png");
            browserView.toolbarBackground = Drawable.createFromStream(istr, "bg");
            // The stream is closed right after decoding, and no reference to it is kept.
            IoUtil.closeInputStream(istr);
        }
        this.browserView.handleCloseBitmap = IoUtil.loadBitmap(browserView, "ixrilix_handleclose.png");
        this.browserView.handleOpenBitmap = IoUtil.loadBitmap(browserView, "ixrilix_handleopen.png");
        // sub view
        browserView.backBitmap = IoUtil.loadBitmap(browserView, "ixrilix_back.png");
        browserView.closeBitmap = IoUtil.loadBitmap(browserView, "ixrilix_finish.png");
        browserView.goBitmap = IoUtil.loadBitmap(browserView, "ixrilix_go.png");
        browserView.refreshBitmap = IoUtil.loadBitmap(browserView, "ixrilix_refresh.png");
        browserView.stopBitmap = IoUtil.loadBitmap(browserView, "ixrilix_stop.png");
        //发消息
        if (this.browserView.uiHandler != null)
        {
            this.browserView.uiHandler.sendEmptyMessage(0);
        }
    }
}
