/*
 * Click handler for the video dialog's close button: it dismisses the dialog, but only while it is
 * still showing.
 */
package com.ixrilix.android.ads.views;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{

	// dialog 属性
	final VideoDialog videoDialog;

	DismissClickListener(VideoDialog videoDialog)
	{
		this.videoDialog = videoDialog;
	}

	@Override
	public void onClick(View view)
	{
		if (videoDialog.isShowing())
		{
			videoDialog.dismiss();
		}
	}

}
