/*
 * Forwards a click to the dialog's friendListener.onShowFriend; that listener must be set before
 * the view can be clicked.
 */
package com.ixrilix.android.share.ui;

import android.view.View;

class ShowFriendClickListener implements View.OnClickListener {
	final DialogEdit dialog;
	ShowFriendClickListener(DialogEdit editDialog){
		dialog = editDialog;
	}
	@Override
	public void onClick(View v) {
		dialog.friendListener.onShowFriend();
	}

}
