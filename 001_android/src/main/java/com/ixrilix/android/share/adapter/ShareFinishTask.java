/*
 * Main-thread continuation of sendShareFinish, posted when a share result arrives off the UI
 * thread. It repeats the same steps in the same order. First it resets WXIxriLix pending state for
 * an empty snsType. Then it notifies and clears the adapter's share listener if one is still set.
 * Finally it shows a success or failure toast on the adapter's activity.
 */
package com.ixrilix.android.share.adapter;

import com.ixrilix.android.share.ui.ToastHelper;
import com.ixrilix.android.share.util.WXIxriLix;

class ShareFinishTask implements Runnable {

	final IxrilixBaseAdapter adapter;
	private final String snsType;
	private final boolean success;
	private final String message;

	ShareFinishTask(IxrilixBaseAdapter adapter, String snsType, boolean success,
                    String message) {
		this.adapter = adapter;
		this.snsType = snsType;
		this.success = success;
		this.message = message;
	}

	@Override
	public void run() {

		if (snsType.equals("") || snsType.equals("")) {
			WXIxriLix.setPendingData(null);
			WXIxriLix.setPendingType(-1);
		}
		if (adapter.ixrilixAdapterShareListener != null) {
			adapter.ixrilixAdapterShareListener
					.shareFinish(success, snsType, message);
			adapter.ixrilixAdapterShareListener = null;
		}
		if (success) {
			ToastHelper.show("分享成功", adapter.acticity, 0, false);
		} else {
			ToastHelper.show("分享失败", adapter.acticity, 0, false);

		}
	}

}
