/*
 * On touch-down, tells videoListener of the click and records the position as "x,y" and the
 * milliseconds since showVideo set displayTime. It then always opens the ad's click URL. Returning
 * false lets the view still handle the touch.
 */
package com.ixrilix.android.ads.controller;

import android.view.MotionEvent;
import android.view.View;

import com.ixrilix.android.ads.banner.ViewTouchListener;

class VideoTouchListener implements ViewTouchListener {

    final VideoAd outer;

    VideoTouchListener(VideoAd outer) {
        this.outer = outer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (outer.videoListener != null) {
            	outer.videoListener.onClickVideo();
            }
            outer.clickPosition = event.getX() + ","
                    + event.getY();
            outer.clickDelay = String.valueOf(System.currentTimeMillis()
                    - outer.displayTime);
            
            outer.openClickUrl(outer.adData.getClickUrl());
        }
        return false;
    }

}
