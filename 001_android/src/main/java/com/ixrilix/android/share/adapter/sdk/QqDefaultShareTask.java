package com.ixrilix.android.share.adapter.sdk;

class QqDefaultShareTask implements Runnable {
	final QqFriendSdkAdapter adapter;
	private final String imgUrl;

	QqDefaultShareTask(QqFriendSdkAdapter adapter, String imgUrl) {
		this.adapter = adapter;
		this.imgUrl = imgUrl;
	}

	@Override
	public void run() {
		// imgUrl is passed to getDefaultParams; results arrive in mListener.
		adapter.mQQShare.shareToQQ(adapter.acticity, adapter.getDefaultParams(this.imgUrl), adapter.mListener);
	}
}
