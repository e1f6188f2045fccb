package com.ixrilix.android.share.adapter.sdk;

class QqVideoShareTask implements Runnable {
	final QqFriendSdkAdapter adapter;
	private final String paramKey;

	QqVideoShareTask(QqFriendSdkAdapter adapter, String paramKey) {
		this.adapter = adapter;
		this.paramKey = paramKey;
	}

	@Override
	public void run() {
		// paramKey is passed to getVideoParams; results arrive in mListener.
		adapter.mQQShare.shareToQQ(adapter.acticity, adapter.getVideoParams(this.paramKey), adapter.mListener);
	}
}
