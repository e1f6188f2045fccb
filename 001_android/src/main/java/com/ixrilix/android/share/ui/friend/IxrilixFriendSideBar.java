/*
 * Draws the letters A–Z and "#" in equal rows down the view and maps touches onto those rows.
 * While a finger moves, each newly entered row is highlighted, reported once to the listener and
 * shown in the optional hint view. Lifting the finger clears the highlight and hides the hint.
 */
package com.ixrilix.android.share.ui.friend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class IxrilixFriendSideBar extends View {

	private SideBarListener listener;
	/**
	 * Both drawing and touch mapping divide the view among these 27 entries, in this order.
	 */
	public static String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z", "#" };
	/**
	 * The highlighted row, or -1 for none; it also keeps the same row from being reported twice in
	 * a row.
	 */
	private int index = -1;
	private Paint paint = new Paint();
	private TextView hintText;
	private Context context;
	/**
	 * Scales the 12-unit text size, which becomes 24 px at density 2.
	 */
	private float density = 1;

	public void setHintView(TextView hintText) {
		this.hintText = hintText;
	}

	public IxrilixFriendSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		density = this.context.getResources().getDisplayMetrics().density;
	}

	public IxrilixFriendSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		density = this.context.getResources().getDisplayMetrics().density;
	}

	public IxrilixFriendSideBar(Context context) {
		super(context);
		this.context = context;
		density = this.context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();

		int width = getWidth();
		// 获取每一个字母的高度
		int perHeight = height / LETTERS.length;
		// Integer division of the row height leaves a remainder below the last row: a height of
		// 280 gives 10 px rows with 10 px blank at the bottom.
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(Color.rgb(33, 65, 98));
			// 设置字体
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			// 设置抗锯齿
			paint.setAntiAlias(true);
			// 设置字号
			paint.setTextSize(12*density);
			// 重新设置颜色
			if (i == index) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			// 用来做x方向的坐标
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// 用来做y方向的坐标
			float yPos = perHeight * i + perHeight;

			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			// Resetting clears the highlight colour and fake bold, and the top of the loop sets
			// the shared style again.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 获取点击的位置（y坐标）
		final int action = event.getAction();
		final float y = event.getY();
		// 设置点击前的index
		final int oldIndex = index;
		// 设置监听
		final SideBarListener listener = this.listener;
		// 返回该index，点击在第几个字母上
		final int position = (int) (y / getHeight() * LETTERS.length);
		// Touches map over the full height, so y 150 in a height of 280 gives 150/280*27 = 14.46,
		// row 14, "O".
		switch (action) {
		case MotionEvent.ACTION_UP:
			// Lifting the finger clears the highlight but reports nothing to the listener.
			index = -1;
			invalidate();
			if (hintText != null)
				hintText.setVisibility(View.INVISIBLE);
			break;
		default:
			// Positions above or below the view are skipped.
			if (oldIndex != position && position >= 0
					&& position < LETTERS.length) {
				if (listener != null) {
					listener.onLetterChanged(LETTERS[position]);
				}
				if (hintText != null) {
					hintText.setText(LETTERS[position]);
					hintText.setVisibility(View.VISIBLE);
				}
				index = position;
				// 重绘
				invalidate();
			}
			break;
		}
		// Returning true keeps every event of the gesture, including moves outside the view,
		// coming to this view.
		return true;
	}

	public void setOnLetterChangeListener(SideBarListener listener) {
		this.listener = listener;
	}
}
