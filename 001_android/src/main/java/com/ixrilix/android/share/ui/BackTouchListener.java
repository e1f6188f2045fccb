/*
 * Swaps the back button between its pressed and normal images as a touch goes down and up. On the
 * press it also reports a back click to the dialog's share listener, passing the "SNSID" share
 * parameter.
 */
package com.ixrilix.android.share.ui;

import android.view.MotionEvent;
import android.view.View;

import com.ixrilix.android.share.util.BitmapCompressor;

class BackTouchListener implements View.OnTouchListener {
	final DialogEdit dialog;
	BackTouchListener(DialogEdit editDialog){
		dialog = editDialog;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dialog.backButton.setImageBitmap(BitmapCompressor.compress(dialog.context, dialog.loadImage("/com/ixrilix/android/share/assets/r_back_press.png").getBitmap(), dialog.iconSize, dialog.iconSize));
			if(dialog.shareListener!=null)dialog.shareListener.onClickBack((String) dialog.shareParams.get("SNSID"));
			break;
		case MotionEvent.ACTION_UP:
			dialog.backButton.setImageBitmap(BitmapCompressor.compress(dialog.context, dialog.loadImage("/com/ixrilix/android/share/assets/r_back.png").getBitmap(), dialog.iconSize, dialog.iconSize));
			break;
		}
		// Returning false passes the event on to the view's own onTouchEvent.
		return false;
	}

}
