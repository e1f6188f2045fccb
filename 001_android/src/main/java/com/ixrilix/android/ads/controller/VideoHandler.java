/*
 * Handles load results for VideoAd: what 1 carries the type and material in a Bundle, what 2 means
 * failure, and other codes are ignored. Material is accepted only if its type is "prvd" and it has
 * a non-empty resource path; it then becomes videoMaterial and the app is told. Each rejection
 * calls onVideoFailedToReceiveAd and keeps the previous videoMaterial.
 */
package com.ixrilix.android.ads.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixrilix.android.ads.core.AdConfig;

class VideoHandler extends Handler {

    final VideoAd outer;

    VideoHandler(VideoAd outer) {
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
            if (adType == null || adMaterial == null) { // 如果没有物料，不处理
            	if (outer.videoListener != null) {
                    outer.videoListener.onVideoFailedToReceiveAd();
                }
                return;
            }
            // The type check ignores case, so "PRVD" also passes.
            if (adType.equalsIgnoreCase("prvd") && adMaterial.getResourcePath() != null && adMaterial.getResourcePath().length() > 0) {
            	outer.videoMaterial = adMaterial;
            	// 回调监听器, 广告请求成功, 可以进行广告展示
                if (outer.videoListener != null) {
                    outer.videoListener.onVideoReceived();
                }
            } else {// 如果物料内容视频或资源为空，不处理
            	if (outer.videoListener != null) {
                    outer.videoListener.onVideoFailedToReceiveAd();
                }
            }

        } else if (msg.what == 2) {
            if (outer.videoListener != null) {
                outer.videoListener.onVideoFailedToReceiveAd();
            }
        }
	}
}
