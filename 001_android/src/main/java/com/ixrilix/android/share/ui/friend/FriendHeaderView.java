/*
 * Builds a vertical header of two TextViews, a grey title strip above a blue content line, sharing
 * the height equally through weight 1. Padding starts in dp and is converted to pixels before use.
 * Nothing here sets their text.
 */
package com.ixrilix.android.share.ui.friend;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrilix.android.ads.util.IoUtil;

public class FriendHeaderView extends LinearLayout {

	private TextView titleView;
	private TextView contentView;
	private int horizontalPadding = 5;
	private int verticalPadding = 10;

	public FriendHeaderView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		buildChildren();
	}

	private void buildChildren() {
		// The fields hold dp before this point and pixels after it, so running buildChildren a
		// second time would convert values that are already pixels.
		horizontalPadding = dpToPx(horizontalPadding);
		verticalPadding = dpToPx(verticalPadding);

		titleView = new TextView(getContext());
		titleView.setBackgroundColor(Color.parseColor("#E0E0E0"));
		titleView.setTextColor(Color.parseColor("#454545"));
		// The title gets no top padding and reuses the horizontal value as its bottom padding.
		titleView.setPadding(horizontalPadding, 0, horizontalPadding,
				horizontalPadding);
		// The fixed ids 10001 and 10002 let callers reach the children through findViewById.
		titleView.setId(10001);
		addView(titleView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1f));

		contentView = new TextView(getContext());
		contentView.setTextColor(Color.parseColor("#336598"));
		contentView.setPadding(horizontalPadding, verticalPadding, 0,
				verticalPadding);
		contentView.setId(10002);
		contentView.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		contentViewParams.gravity = Gravity.CENTER_VERTICAL;
		addView(contentView, contentViewParams);
	}

	private int dpToPx(int dp) {
		return IoUtil.dpToPx(getContext(), dp);
	}
}
