/*
 * Builds the QZone parameters on its own thread and passes them to the share client with the
 * adapter's listener. When getQZoneParams returns null, nothing is shared.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.os.Bundle;

class QZoneShareThread extends Thread {
	final QZoneSdkAdapter adapter;

	QZoneShareThread(QZoneSdkAdapter qqzoneSdkAdapter) {
		this.adapter = qqzoneSdkAdapter;
	}

	@Override
	public void run() {
		Bundle params = adapter.getQZoneParams();
		if (params != null) {
			adapter.mQQShare.shareToQzone(adapter.acticity, params, adapter.mListener);
		}
	}
}
