/*
 * Background thread that reads a title, an icon value and a URL from a JSON string, then asks the
 * launcher to add a home-screen shortcut. The shortcut's icon is built from the icon value and its
 * launch intent carries the URL; the request is broadcast through the browser view.
 */
package com.ixrilix.android.ads.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ixrilix.android.ads.util.AssetImageLoader;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.util.UrlUtil;

import org.json.JSONObject;

class AddBookmarkThread extends Thread
{
    final AdBrowserView browserView;

    private final String json;

    AddBookmarkThread(AdBrowserView view, String json)
    {
        browserView = view;
        this.json = json;
    }

    @Override
    public void run()
    {
        // Any exception thrown along the way, from unparsable JSON to a failed icon load or
        // broadcast, is caught and logged, so no shortcut is sent and the thread ends quietly.
        try
        {
            // 用 try>catch判断 Parse能否成功
            JSONObject object = new JSONObject(json);
            String Str_caption = AssetImageLoader.getJsonString(object, "title");
            String Str_iconurl = AssetImageLoader.getJsonString(object, "icon");
            String Str_url = AssetImageLoader.getJsonString(object, "url");
            Bitmap bitmap = AssetImageLoader.toBitmap(UrlUtil.fetch(Str_iconurl));
            Uri uri = Uri.parse(Str_url);
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra("android.intent.extra.shortcut.NAME", Str_caption);
            intent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
            Intent launchIntent = new Intent();
            launchIntent.setData(uri);
            intent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
            browserView.sendBroadcast(intent);
        } catch (Exception e)
        {
            LogUtil.addErrorLog("addbaseBookmark error:" + e.toString());
        }
    }
}
