package com.ixrilix.android.ads.banner;

/**
 * show the listener to be invoked when a banner ad status is changed
 *
 */
public interface BannerListener {

    /**
     * called when this activity is about to launch another activity to handle the banner ad click action
     * 当开发者点击广告条广告时，会启动另一个Activity来处理点击，此Activity即将启动时回调. 注意，实际开发中不可直接使用
     */
    @Deprecated
    public void onClickBanner();

    /**
     * called when banner ad is received
     * 请求广告成功后回调
     */
    public void onBannerReceived();

    /**
     * called when receive banner ad  failed
     * 请求广告失败后回调
     */
    public void onBannerFailedToReceiveAd();

}
