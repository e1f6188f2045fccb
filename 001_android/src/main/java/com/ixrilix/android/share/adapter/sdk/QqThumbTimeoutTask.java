/*
 * Scheduled by QqThumbLoader. When it fires while adapter.mBitmap is still null, it posts
 * QqFriendSdkAdapter.Fail and reports a failed share; otherwise it does nothing.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.util.Log;

import java.util.TimerTask;

/**
 * 读取图片时间计时放在了这个类里面
 */
class QqThumbTimeoutTask extends TimerTask {
	final QqThumbLoader loader;

	QqThumbTimeoutTask(QqThumbLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		if (loader.adapter.mBitmap == null) {
			Log.e("LoadThumb", "TIME OUT");
			loader.adapter.handler.post(new QqFriendSdkAdapter.Fail(loader.adapter, "图片读取错误"));
			loader.adapter.sendShareFinish(false, String.valueOf(loader.adapter.snsType), "read image fail");
		}
	}
}
