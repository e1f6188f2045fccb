package com.ixrilix.android.share.adapter.sdk;

import com.ixrilix.android.share.ui.ToastHelper;

/**
 * Shows the failure text as a toast on the adapter's activity, with length 4000.
 */
public class QqFriendSdkAdapter$Fail implements Runnable {
	final QqFriendSdkAdapter adapter;
	String mText;
	
	public QqFriendSdkAdapter$Fail(
			QqFriendSdkAdapter adapter, String text) {
		this.adapter = adapter;
		mText = text;
	}

	@Override
	public void run() {
		ToastHelper.show(mText, adapter.acticity,4000, false);
	}
}
