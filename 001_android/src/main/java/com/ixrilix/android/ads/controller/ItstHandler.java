/*
 * Handles load results for InterstitialAd2: what 1 delivers the ad type and material in a Bundle,
 * what 2 signals failure, and other codes are ignored.
 */
package com.ixrilix.android.ads.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixrilix.android.ads.core.AdConfig;
import com.ixrilix.android.ads.util.AssetImageLoader;

class ItstHandler extends Handler {

    final InterstitialAd2 outer;

    ItstHandler(InterstitialAd2 outer) {
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        if (msg.what == 1) {
            final Bundle bundle = msg.getData();
            String adType = bundle.getString("ad_type");
            AdConfig adMaterial = (AdConfig) bundle.getSerializable("ad_material");
            // A missing type, missing material, or null or empty content URL counts as failure,
            // and the previous itstMaterial is kept.
            if (adType == null || adMaterial == null // 如果没有物料，不处理
                    || TextUtils.isEmpty(adMaterial.getContentUrl())) { // 如果物料内容图片为空，不处理
                if (outer.itstListener != null) {
                    outer.itstListener.onFailedToReceiveItstAd();
                }
                return;
            }

            // The image is loaded before the listener is told, and its returned path is stored on
            // the material.
            outer.itstMaterial = adMaterial;

            // 加载广告物料图片
            String adContentPath = AssetImageLoader.loadImage(outer.context, outer.itstMaterial, outer.adData);
            outer.itstMaterial.setResourcePath(adContentPath);

            // 回调监听器, 广告请求成功, 可以进行广告展示
            if (outer.itstListener != null) {
                // The path is already set when the app hears this, so the app can call showItst
                // right away.
                outer.itstListener.onReceivedItstAd();
            }
        } else if (msg.what == 2) {
            if (outer.itstListener != null) {
                outer.itstListener.onFailedToReceiveItstAd();
            }
        }
    }
}
