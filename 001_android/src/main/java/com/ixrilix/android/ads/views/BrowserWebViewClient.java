/*
 * Web view client for the ad browser that routes each navigation by URL scheme. http and https
 * load in the same web view with the current page as Referer, mailto and sms open a messaging
 * activity filled from the URL, tel opens the dialer, and other schemes go to an external viewer.
 * A routed link and a finished page both hide and drop the loading view; a finished page also
 * marks the browser loaded and fires a script event.
 */
package com.ixrilix.android.ads.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrilix.android.ads.util.LogUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

// Web视图的客户端
class BrowserWebViewClient extends WebViewClient
{
    final AdBrowserView browserView;

    BrowserWebViewClient(AdBrowserView view)
    {
        browserView = view;
    }

    /**
     * Every path returns true, so the web view never loads a URL by itself; http and https pages
     * load through the explicit loadUrl below.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        System.out.println("Pat Doe  Test  shouldOverrideUrlLoading  ");
        try
        {
            // A URL with no scheme leaves getScheme null, and the outer catch then logs the
            // NullPointerException.
            Uri uri = Uri.parse(url);
            // 移除进度条
            if (browserView.loadingView != null)
            {
                browserView.loadingView.setVisibility(View.GONE);
                browserView.loadingView.stopAnimation();
                // Nulling the field makes the hide run once; onPageFinished checks the same field.
                browserView.loadingView = null;
            }
            // 普通的http 请求照样处理
            if (url.toLowerCase().startsWith("https://")
                    || url.toLowerCase().startsWith("http://"))
            {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                // With no current URL, the load goes out with no extra headers.
                if (view.getUrl() != null)
                {
                    extraHeaders.put("Referer", view.getUrl());
                }
                view.loadUrl(url, extraHeaders);
                return true;
            }
            // 邮件格式处理
            if (uri.getScheme().equalsIgnoreCase("mailto"))
            {
                // The whole URL is percent-decoded before MailTo parses it, so encoded subject and
                // body text arrive decoded in the extras.
                MailTo mailTo = MailTo.parse(URLDecoder.decode(url, "utf-8"));
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                emailIntent.putExtra(Intent.EXTRA_CC, new String[]{mailTo.getCc()});
                emailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                browserView.startActivity(emailIntent);
            } else
            // 短信格式处理 sms:12345678?body=xxxxxxx
            if (uri.getScheme().equalsIgnoreCase("sms"))
            {
                try
                {
                    // For sms:12345678?body=hi the decoded URL gives address 12345678, taken from
                    // index 4 (just after sms:) up to the question mark, and body hi, taken after
                    // the first equals sign.
                    url = URLDecoder.decode(url, "utf-8");
                    String phoneNumer = "";
                    String sms_body = "";
                    Intent sms_intent = new Intent(Intent.ACTION_VIEW);
                    sms_intent.setType("vnd.android-dir/mms-sms");
                    // indexOf returns -1 when there is no question mark, which fails the > 0 test,
                    // so everything after sms: becomes the address.
                    if (url.indexOf("?") > 0)
                    {
                        phoneNumer = url.substring(4, url.indexOf("?"));
                    } else
                    {
                        phoneNumer = url.substring(4);
                    }
                    if (url.indexOf("=") > 0)
                    {
                        sms_body = url.substring((url.indexOf("=") + 1));
                    }
                    sms_intent.putExtra("address", phoneNumer);
                    sms_intent.putExtra("sms_body", sms_body);
                    browserView.startActivity(sms_intent);
                } catch (Exception e)
                {
                    // If decoding or building the SMS intent throws, the raw sms URI is handed to
                    // a generic viewer instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserView.startActivity(intent);
                }
            } else
            // 默认拨打电话
            if (uri.getScheme().equalsIgnoreCase("tel"))
            {
                // ACTION_DIAL fills in the number but leaves the call for the user to place.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(uri);
                browserView.startActivity(callIntent);
            } else
            // 其他的请求启动Browser
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserView.startActivity(intent);
            }
        } catch (Exception e)
        {
            // Failures, such as no activity for an intent, are logged and the link still counts as
            // handled.
            LogUtil.addErrorLog("cannot open " + url + ": " + e);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        // 通知WebView页面加载完成
        browserView.hasLoaded = true;
        // 执行JS脚本  调用JS页面
        String javaScriptFunc = "javascript:if(typeof sdkDeviceInfo != 'undefined'){sdkDeviceInfo.fireEvent('notice', {'action':'setDisplay','display':'android'});}";
        // The javascript: URL runs the snippet in the loaded page; the typeof guard makes it do
        // nothing on pages without sdkDeviceInfo.
        if (browserView.webView != null)
        {
            browserView.webView.loadUrl(javaScriptFunc);
        }
        // 移除
        if (browserView.loadingView != null)
        {
            browserView.loadingView.setVisibility(View.GONE);
            browserView.loadingView.stopAnimation();
            browserView.loadingView = null;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
    }
}
