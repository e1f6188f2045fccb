/*
 * Edit-dialog callback that starts a new FriendDataThread on each show-friend request. Friend data
 * is loaded off the UI thread, and repeated taps start separate threads.
 */
package com.ixrilix.android.share.adapter;

import com.ixrilix.android.share.listener.IxrilixDialogEditShowFriendListener;

class ShowFriendListener implements IxrilixDialogEditShowFriendListener {

	final IxrilixBaseAdapter adapter;

	ShowFriendListener(IxrilixBaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onShowFriend() {
		Thread thread = new FriendDataThread(this);
		thread.start();
	}

}
