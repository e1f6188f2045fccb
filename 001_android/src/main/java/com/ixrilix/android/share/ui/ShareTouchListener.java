/*
 * Handles touches on the share button, showing the pressed image on down and the normal image on
 * up. When the image is ready, a press prepares the parameters and shares at once. Otherwise it
 * tells the listener the share is waiting, sets pendingShare and schedules a 5-second
 * ShareTimeoutTask; PicFinishNotifier completes the share if the image arrives first.
 */
package com.ixrilix.android.share.ui;

import android.view.MotionEvent;
import android.view.View;

import com.ixrilix.android.share.util.BitmapCompressor;

import java.util.Timer;

class ShareTouchListener implements View.OnTouchListener {
	final DialogEdit dialog;
	ShareTouchListener(DialogEdit editDialog){
		this.dialog = editDialog;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
	  	 	case MotionEvent.ACTION_DOWN:   //按下
	  	 		// Returning before the image swap leaves the pressed image that TextCountWatcher
	  	 		// shows while the text is over the limit.
	  	 		if(dialog.overLimit) return false;
	  	 		dialog.shareButton.setImageBitmap(BitmapCompressor.compress(dialog.context, dialog.loadImage("/com/ixrilix/android/share/assets/r_toward_press.png").getBitmap(), dialog.iconSize, dialog.iconSize));
	  	 		// Without a share listener a press only changes the button image.
	  	 		if(dialog.imageReady && dialog.shareListener!=null) {				
	  	 			dialog.prepareShare();
	  	 			dialog.shareListener.onClickShare(true, dialog.shareParams);
				}else if(dialog.shareListener!=null){
					// Passing false with null parameters tells the listener the share is waiting
					// for the image.
					dialog.shareListener.onClickShare(false, null);
					dialog.pendingShare = true;
					ShareTimeoutTask timeoutTask = new ShareTimeoutTask(this);
					new  Timer().schedule(timeoutTask, 5000);	
				}
	  	 		return false;
	  	 	case MotionEvent.ACTION_UP:   //抬起
	  	 		dialog.shareButton.setImageBitmap(BitmapCompressor.compress(dialog.context, dialog.loadImage("/com/ixrilix/android/share/assets/r_toward.png").getBitmap(), dialog.iconSize, dialog.iconSize));
	  	 		break;
  	 	}
		return false;
	}

}
