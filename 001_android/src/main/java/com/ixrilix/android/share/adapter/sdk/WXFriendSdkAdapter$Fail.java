package com.ixrilix.android.share.adapter.sdk;

import com.ixrilix.android.share.ui.ToastHelper;

	/**
	 * Shows the failure text as a toast on the adapter's activity, with length 1000.
	 */
	public class WXFriendSdkAdapter$Fail implements Runnable{
		final WXFriendSdkAdapter adapter;
		
		String mText;
		public WXFriendSdkAdapter$Fail(WXFriendSdkAdapter adapter, String text) {
			this.adapter = adapter;
			this.mText = text;
		}
		
		
		@Override
		public void run() {
			ToastHelper.show(mText,adapter.acticity, 1000, false);
		}
	}
