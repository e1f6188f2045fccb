/*
 * When the edit dialog is closed, reports a failed share for the adapter's SNSID entry with the
 * message "share close". It goes through sendShareFinish, so the usual toast and listener clearing
 * apply.
 */
package com.ixrilix.android.share.adapter;

import com.ixrilix.android.share.listener.IxrilixShareDialogOnCloseListener;

class DialogCloseListener implements IxrilixShareDialogOnCloseListener {

	final IxrilixBaseAdapter adapter;

	DialogCloseListener(IxrilixBaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDialogClosed() {
		adapter.sendShareFinish(false,
				(String) adapter.snsInfoMap.get("SNSID"),
				"share close");
	}

}
