/*
 * Sends the adapter's audio parameters through shareToQQ. The outcome arrives later in the
 * adapter's mListener, not from this call.
 */
package com.ixrilix.android.share.adapter.sdk;

class QqAudioShareTask implements Runnable {
	final QqFriendSdkAdapter adapter;

	QqAudioShareTask(QqFriendSdkAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.mQQShare.shareToQQ(adapter.acticity, adapter.getAudioParams(), adapter.mListener);

	}
}
