/*
 * Click listener that opens the share dialog through the button's share object on every tap,
 * whichever view was clicked.
 */
package com.ixrilix.android.share;

import android.view.View;
import android.view.View.OnClickListener;

class ShareButtonClickListener implements OnClickListener {

	final ShareButton button;

	ShareButtonClickListener(ShareButton button) {
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		this.button.share.ShowShareDialog();

	}
}
