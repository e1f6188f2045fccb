/*
 * Sends the adapter's image parameters through shareToQQ. The outcome arrives later in the
 * adapter's mListener, not from this call.
 */
package com.ixrilix.android.share.adapter.sdk;

class QqImageShareTask implements Runnable {
	final QqFriendSdkAdapter adapter;

	QqImageShareTask(QqFriendSdkAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.mQQShare.shareToQQ(adapter.acticity, adapter.getImageParams(), adapter.mListener);
	}
}
