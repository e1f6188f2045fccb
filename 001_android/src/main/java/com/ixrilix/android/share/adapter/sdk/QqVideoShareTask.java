package com.ixrilix.android.share.adapter.sdk;

class QqVideoShareTask implements Runnable {
	final QqFriendSdkAdapter adapter;
	private final String imgUrl;

	QqVideoShareTask(QqFriendSdkAdapter adapter, String imgUrl) {
		this.adapter = adapter;
		this.imgUrl = imgUrl;
	}

	@Override
	public void run() {
		// imgUrl is passed to getVideoParams; results arrive in mListener.
		adapter.mQQShare.shareToQQ(adapter.acticity, adapter.getVideoParams(this.imgUrl), adapter.mListener);
	}
}
