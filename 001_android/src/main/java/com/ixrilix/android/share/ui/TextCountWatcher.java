/*
 * After each edit, compares the text length with 140. Over the limit, it sets overLimit and shows
 * the remaining count in red with the pressed share image. Otherwise, it shows the length in black
 * with the normal image.
 */
package com.ixrilix.android.share.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.ixrilix.android.share.util.BitmapCompressor;

class TextCountWatcher implements TextWatcher {
	final DialogEdit dialog;
	TextCountWatcher(DialogEdit editDialog){
		dialog = editDialog;
	}
	@Override
	public void afterTextChanged(Editable s) {
		int textLength = dialog.editText.getText().length();
		
		if(textLength > 140){//超过140limit字
			dialog.overLimit = true;
			// Over the limit the counter goes negative, so 145 characters show -5.
			dialog.countView.setText(String.valueOf(140 - textLength));
			dialog.countView.setTextColor(Color.RED);
			dialog.shareButton.setImageBitmap(BitmapCompressor.compress(dialog.context, dialog.loadImage("/com/ixrilix/android/share/assets/r_toward_press.png").getBitmap(), dialog.iconSize,dialog.iconSize));
		}else{
			// ShareTouchListener reads overLimit to ignore share presses while the text is too
			// long.
			dialog.overLimit = false;
			dialog.countView.setText(String.valueOf(textLength));
			dialog.shareButton.setImageBitmap(BitmapCompressor.compress(dialog.context, dialog.loadImage("/com/ixrilix/android/share/assets/r_toward.png").getBitmap(), dialog.iconSize,dialog.iconSize));
							
			dialog.countView.setTextColor(Color.BLACK);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
       
	}

	@Override
	public void onTextChanged(CharSequence cs, int start, int before, int count) {
	     
	}
}
