/*
 * Background thread started by ShowFriendListener that asks the adapter to load friend data into
 * its current DialogEdit. It skips the call while no dialog exists.
 */
package com.ixrilix.android.share.adapter;

class FriendDataThread extends Thread {

	final ShowFriendListener owner;

	FriendDataThread(ShowFriendListener showFriendListener) {
		owner = showFriendListener;
	}

	@Override
	public void run() {
		if (owner.adapter.dialogEdit != null) {
			owner.adapter.getShowFriendData(owner.adapter.dialogEdit);
		}
	}

}
