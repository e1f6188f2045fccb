/*
 * An EditText that shows a clear icon at its right end while it has focus and holds text, and
 * empties the text when a release lands on that icon. The icon is the right compound drawable
 * given through attributes or, if there is none, a bundled image. The view listens to its own
 * focus and text changes to show or hide the icon.
 */
package com.ixrilix.android.share.ui.friend;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.ixrilix.android.ads.util.IoUtil;

import java.io.InputStream;

public class IxrilixFriendClearEditText extends EditText implements
		TextWatcher, OnFocusChangeListener {
	private Drawable clearIcon;
	private Context context;

	public IxrilixFriendClearEditText(Context context) {
		// Both shorter constructors delegate to the three-argument one, which runs init; the
		// context assignments after it repeat what it has already set.
		this(context, null);
		this.context = context;
	}

	public IxrilixFriendClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
		this.context = context;
	}

	public IxrilixFriendClearEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		// Index 2 of getCompoundDrawables is the right drawable, in left, top, right, bottom
		// order.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = loadDrawable("/com/ixrilix/android/share/assets/friend_close_button.png");
		}
		float density = this.context.getResources().getDisplayMetrics().density;
		// Bounds are the intrinsic size times density, so a 20-pixel-wide image at density 2 draws
		// 40 px wide.
		clearIcon.setBounds(0, 0,
				(int) (clearIcon.getIntrinsicWidth() * density),
				(int) (clearIcon.getIntrinsicHeight() * density));
		setClearIconVisible(false);

		// Registering itself replaces any earlier focus listener, and a listener set later by a
		// caller would replace this one and stop the focus-driven hiding.
		setOnFocusChangeListener(this);

		addTextChangedListener(this);
	}

	private BitmapDrawable loadDrawable(String path) {
		InputStream inStream = this.getClass().getResourceAsStream(path);
		BitmapDrawable drawable = new BitmapDrawable(inStream);
		IoUtil.closeInputStream(inStream);
		return drawable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right drawable is null while the icon is hidden, so taps there do nothing then.
		if (getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// A release counts as a clear only when its x falls within the icon's drawn width
				// at the right, inside the padding. The y position is not checked.
				boolean isInnerWidth = (event.getX() > (getWidth()
						- getPaddingRight() - clearIcon.getBounds().width()) && event
						.getX() < (getWidth() - getPaddingRight()));
				if (isInnerWidth) {
					// Clearing the text fires onTextChanged, which hides the icon.
					setText("");
				}
			}
		}
		// The event still reaches EditText, so the tap also places the cursor or takes focus.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The base constructor sets the text before init has read the right drawable.
		if (clearIcon != null)
			setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
