package com.ixrilix.android.share.adapter.sdk;

class QqDefaultShareTask implements Runnable {
	final QqFriendSdkAdapter adapter;
	private final String paramKey;

	QqDefaultShareTask(QqFriendSdkAdapter adapter, String paramKey) {
		this.adapter = adapter;
		this.paramKey = paramKey;
	}

	@Override
	public void run() {
		// paramKey selects what getDefaultParams builds; results arrive in mListener.
		adapter.mQQShare.shareToQQ(adapter.acticity, adapter.getDefaultParams(this.paramKey), adapter.mListener);
	}
}
