/*
 * Orientation listener for VideoDialog that lays the dialog out again when the configuration's
 * orientation differs from the one it last stored.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.view.OrientationEventListener;

class VideoOrientationListener extends OrientationEventListener
{
	final VideoDialog videoDialog;

	VideoOrientationListener(VideoDialog videoDialog, Context context)
	{
		super(context);
		this.videoDialog = videoDialog;
	}

	public void onOrientationChanged(int degrees)
	{
		final int orientation = videoDialog.context.getResources()
				.getConfiguration().orientation;
		// Raw degree events arrive often; comparing configuration values limits relayouts to real
		// portrait and landscape changes.
		if (orientation != videoDialog.orientation)
		{
			synchronized (this)
			{
				videoDialog.orientation = orientation;
				videoDialog.updateLayout(orientation);
			}
		}
	}
}
