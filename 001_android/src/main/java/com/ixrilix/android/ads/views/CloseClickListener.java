package com.ixrilix.android.ads.views;

import android.view.View;
import android.view.View.OnClickListener;

class CloseClickListener implements OnClickListener
{
	final ExpandView dialog;

	CloseClickListener(ExpandView dialog)
	{
		this.dialog = dialog;
	}

	public void onClick(View v)
	{
		// The close goes through the controller rather than dismissing the dialog directly.
		dialog.controller.close();
	}
}
