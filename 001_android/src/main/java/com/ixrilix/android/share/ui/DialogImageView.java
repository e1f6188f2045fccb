/*
 * An ImageView that closes the owning dialog on a tap, storing the down position in the dialog so
 * the release can be compared with it.
 */
package com.ixrilix.android.share.ui;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

class DialogImageView extends ImageView {
	final DialogEdit dialog;
	public DialogImageView(DialogEdit editDialog,Context context) {
		super(context);
		dialog = editDialog;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("IMAGEEVENT", String.valueOf(event.getAction()));
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dialog.downX = event.getX();
			dialog.downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			return false;
		case MotionEvent.ACTION_UP:
			// Both differences are signed, so a release 15 px to the right of the down point is
			// not a tap, while one 15 px to the left still is.
			if (event.getX() - dialog.downX > 10 || event.getY() - dialog.downY > 10) {
				return false;
			}
			//轻点图片时关闭对话框
			if(dialog.dialog != null){
				dialog.dialog.dismiss();
			}
			break;
		}
		// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view.
		return true;
		
	}
}
