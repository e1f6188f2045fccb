/*
 * Refits an ExpandDialog to the screen whenever the web view reports a view-state value; the value
 * itself is ignored. Under the dialog's lock, it recomputes the size as onCreate does and applies
 * it to the root layout, the content layout, the web view and the window. It does nothing until
 * onCreate has built those views.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Window;

import com.ixrilix.android.ads.listener.ViewStateListener;
import com.ixrilix.android.ads.util.LogUtil;

class ExpandOrientationListener implements ViewStateListener {

	final ExpandDialog dialog;

	ExpandOrientationListener(ExpandDialog expandDialog) {
		this.dialog = expandDialog;
	}

	@Override
	public void onValue(int orientation) {
		synchronized (dialog.lock) {
			LogUtil.addLog("expandDialog onOrientationChanged");

			if (dialog.rootLayout == null || dialog.contentLayout == null
					|| dialog.webView == null) {
				return;
			}

			Rect frame = new Rect();
			if (dialog.context instanceof android.app.Activity) {
				Window window = ((Activity) dialog.context).getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(frame);
			}

			// Reads the DisplayMetrics object that onCreate captured; the height again drops the
			// visible frame's top, and the frame stays empty for a non-Activity context.
			dialog.screenWidth = dialog.displayMetrics.widthPixels;
			dialog.screenHeight = dialog.displayMetrics.heightPixels
					- frame.top;

			dialog.rootLayout.getLayoutParams().width = dialog.screenWidth;
			dialog.rootLayout.getLayoutParams().height = dialog.screenHeight;

			dialog.contentLayout.getLayoutParams().width = dialog.screenWidth;
			dialog.contentLayout.getLayoutParams().height = dialog.screenHeight;

			dialog.webView.getLayoutParams().width = dialog.screenWidth;
			dialog.webView.getLayoutParams().height = dialog.screenHeight;

			dialog.getWindow().setLayout(dialog.screenWidth,
					dialog.screenHeight);

		}
	}

}
