/*
 * Countdown for the video dialog that stores the whole seconds left on each tick. When done, it
 * shows the close button and makes the dialog cancelable if the dialog is still showing.
 */
package com.ixrilix.android.ads.views;

import android.view.View;

import android.os.CountDownTimer;
import com.ixrilix.android.ads.util.LogUtil;

class VideoCountDownTimer extends CountDownTimer {
    final VideoAdDialog dialog;

    public VideoCountDownTimer(VideoAdDialog owner,
            long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        dialog = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Division rounds down, so 4300 ms left is stored as 4.
        dialog.countdownSeconds = (int) (millisUntilFinished / 1000L);
        LogUtil.addLog("\u5012\u8ba1\u65f6 onTick = " + dialog.countdownSeconds);
    }

    @Override
    public void onFinish() {
        LogUtil.addLog("AdCountDownTimer onFinish");
        if (dialog.isShowing()) {
            dialog.closeButton.setVisibility(View.VISIBLE);
            dialog.setCancelable(true);
        }
    }
}
