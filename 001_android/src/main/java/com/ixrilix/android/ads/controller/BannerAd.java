/*
 * Drives a banner ad placed inside an AdView: it builds a BannerView, attaches it to the parent
 * and wires helper listeners that call back into this object. The refresh timer from BaseAd fires
 * BannerRefreshListener, which reloads only while none of the busy flags (expanded, clicked,
 * browsing, interacting, paused) is set and then reschedules itself. Clicks go through
 * openClickUrl to the system browser or to AdBrowserView, and each one is reported through
 * adListener. Visibility pause and resume decide whether the timer is started again.
 */
package com.ixrilix.android.ads.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout.LayoutParams;

import com.ixrilix.android.ads.api.AdView;
import com.ixrilix.android.ads.banner.BannerBrowserListener;
import com.ixrilix.android.ads.banner.BannerEventListener;
import com.ixrilix.android.ads.banner.BannerListener;
import com.ixrilix.android.ads.banner.ExpandCallback;
import com.ixrilix.android.ads.banner.ViewTouchListener;
import com.ixrilix.android.ads.core.AdConfig;
import com.ixrilix.android.ads.listener.AdWebOldSdkListener;
import com.ixrilix.android.ads.listener.WebViewEventListener;
import com.ixrilix.android.ads.util.LogUtil;
import com.ixrilix.android.ads.views.AdBrowserView;
import com.ixrilix.android.ads.views.BannerView;

public class BannerAd extends BaseAd {
    /**
     * 父容器 {@link AdView}
     */
    private AdView adView;
    /**
     * Banner Ad WebView 容器
     */
    BannerView bannerView;
    /**
     * Create the Handler object of messages
     */
    Handler messageHandler;

    /**
     * 获得的广告物料 {@link AdConfig}
     */
    AdConfig adMaterial;

    /**
     * 广告位刷新间隔
     */
    int refreshInterval = 0;
    /**
     * 最小刷新间隔
     */
    private final int minRefreshSeconds = 20;

    /**
     * Public banner callbacks; stays null until setBannerListener is called.
     */
    BannerListener bannerListener;
    /**
     * 广告点击时间监听 {@link BannerEventListener }
     */
    protected BannerEventListener adListener;

    /**
     * 页面扩展回调 {@link ExpandCallback }
     */
    private ExpandCallback displayListener;
    /**
     * 触摸事件xy坐标监听
     */
    private ViewTouchListener touchListener;
    /**
     * 内嵌页面加载监听 {@link WebViewEventListener }
     */
    WebViewEventListener webViewListener;

    /**
     * javascript 回调接口事件 {@link AdWebOldSdkListener }
     */
    private AdWebOldSdkListener webListener;

    /**
     *  广告内置浏览器事件 {@link BannerBrowserListener }
     */
    BannerBrowserListener browserListener;

    /**
     * 构造函数
     *
     * @param context
     * @param appId
     */
    public BannerAd(Context context, String appId, AdView adView) {
        // initViews uses context and refreshTimer from the base class, so it must run after super.
        super(context, appId);
        this.adView = adView;
        initViews();
    }

    private void initViews() {
        // 广告加载线程可用回调 {@link RefreshListener }
        refreshListener = new BannerRefreshListener(this);
        // Each timer tick goes to BannerRefreshListener.onRefresh, which reloads only when the
        // banner is idle.
        refreshTimer.setRefreshListener(refreshListener);

        // 主线程消息事件处理器
        mainHandler = new BannerMessageHandler(this);

        // 初始化LinearLayout
        if (adView != null) {
            adView.setGravity(Gravity.CENTER);
        }

        // 创建内嵌WebView容器
        bannerView = new BannerView(context);
        // 添加到父容器
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With a null adView the BannerView is still created and wired, but it is not attached to
        // any layout.
        if (adView != null) {
            adView.addView(bannerView, lp);
        }

        // 初始化监听器
        adListener = new BannerEventHandler(this);
        displayListener = new BannerShownListener(this);
        touchListener = new BannerTouchListener(this);
        webListener = new BannerWebListener(this);
        browserListener = new BannerLifecycleListener(this);
        webViewListener = new BannerAdListener(this, 101);
        bannerView.setEventListener(adListener);
        bannerView.setExpandCallback(displayListener);
        bannerView.setTouchListener(touchListener);
        bannerView.setBrowserEventListener(new BannerActivityListener(this, 101));
        bannerView.setBrowserListener(browserListener);
        bannerView.setWebListener(webListener);
        bannerView.setWebViewEventListener(webViewListener);

        // 主线程消息事件..
        messageHandler = new BannerStateHandler(this);
    }

    /**
     * 设置广告条事件监听
     *
     * @param bannerListener
     */
    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * A value of -1 is kept and turns refresh off, both here in refreshIfReady and in
     * BannerRefreshListener. Any other value below 20 is raised to 20: 5 becomes 20, 0 becomes 20,
     * -5 becomes 20, and 45 stays 45.
     */
    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
        if (refreshInterval != -1 && refreshInterval < minRefreshSeconds) {
            this.refreshInterval = minRefreshSeconds;
        }
    }

    /**
     * targetUrl must not be null; an empty URL or a null context does nothing.
     * adData.isOpenBySystem picks the system browser (ACTION_VIEW) or AdBrowserView.
     * adListener.onClick runs only after startActivity returns. Any exception, such as no app able
     * to handle the intent, is logged and the click is not reported.
     */
    void openClickUrl(String targetUrl) {
        if (targetUrl.length() > 0 && context != null) {
            try {
                if (adData.isOpenBySystem()) {
                    // 调用系统浏览器直接打开
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(targetUrl));
                    context.startActivity(intent);
                    //派发消息事件
                    if (adListener != null) {
                        adListener.onClick();
                    }
                } else {
                    // 内置浏览器打开, FLAG_ACTIVITY_NEW_TASK
                    AdBrowserView.setBrowserListener(browserListener);
                    AdBrowserView.setWebViewEventListener(webViewListener);
                    AdBrowserView.setAdData(adData);

                    Intent intent = new Intent();
                    // NEW_TASK is required when context is not an Activity, for example an
                    // application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putString("browserurl", targetUrl);
                    bundle.putBoolean("istransparent", adMaterial.isTransparent());
                    if (downloadTrack != null) {
                        bundle.putString("downloadtrack", downloadTrack);
                    }
                    intent.putExtras(bundle);
                    intent.setClass(context, AdBrowserView.class);
                    context.startActivity(intent);
                    //派发消息事件
                    if (adListener != null) {
                        adListener.onClick();
                    }
                }
            } catch (Exception e) {
                LogUtil.addErrorLog("banner onClick targetUrl is error" +
                        " or AdBrowserView is not in AdBrowserView");
            }
        }
    }

    /**
     * Clears all five busy flags and resets the view so the next load starts from an idle banner.
     * BannerRefreshListener calls this right before loadAd.
     */
    final void resetState() {
        expanded = false;
        clicked = false;
        browsing = false;
        interacting = false;
        paused = false;

        if (bannerView != null) {
            bannerView.reset();
        }
    }

    /**
     * Sets only the paused flag and leaves the timer alone. A tick that fires while paused neither
     * reloads nor reschedules, so onVisibleResume has to restart the timer.
     */
    public final void onVisibleParse() {
        LogUtil.addLog("visibileParse");
        paused = true;
    }

    public final void onVisibleResume() {
        LogUtil.addLog("visibileResume");
        paused = false;
        refreshIfReady();
    }

    /**
     * Resumes the timer only when refresh is enabled and every busy flag is clear. The log line
     * joins the six conditions as booleans, e.g. "truefalsefalsefalsefalsefalse" when ready.
     */
    public final void refreshIfReady() {
        LogUtil.addLog(String.valueOf(refreshInterval != -1) + String.valueOf(expanded) + String.valueOf(clicked)
                + String.valueOf(interacting) + String.valueOf(browsing) + String.valueOf(paused));
        if (refreshInterval != -1 && !expanded && !clicked && !browsing && !interacting && !paused && refreshTimer != null) {
            refreshTimer.resume();
        }
    }
}
