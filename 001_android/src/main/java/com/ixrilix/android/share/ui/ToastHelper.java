/*
 * Shows one shared Toast whose view is rebuilt on each call: an optional spinner above optional
 * text, on a dark translucent panel centred in a full-size layout. A custom duration in
 * milliseconds shows the toast at the long length and schedules a ToastCancelTask to cut it off.
 */
package com.ixrilix.android.share.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;

public class ToastHelper {
	/**
	 * Created from the first activity passed in, then reused by every later call.
	 */
	static Toast toast = null;
	/**
	 * A cancel scheduled by one call stays queued, so when it fires it ends whatever the shared
	 * toast is showing at that moment.
	 */
	static Timer timer = null;

	/**
	 * 显示一个Toast
	 * 
	 * @param message
	 *            显示的文字，置为null或者长度为0则不显示文字
	 * @param activity
	 * @param duration
	 *            显示的时间(取值Toast.LENGTH_LONG或Toast.LENGTH_SHORT或自定义毫秒数)
	 * @param showProgress
	 *            是否要显示一个进度条在文字上方
	 */
	public static void show(String message, Activity activity, int duration,
			boolean showProgress) {
		if (toast == null) {
			toast = new Toast(activity);
		}
		
		// Toast.LENGTH_SHORT and LENGTH_LONG are 0 and 1, so those values are never read as
		// milliseconds; 3000, for example, gives a long toast cancelled after 3 s.
		if(duration==Toast.LENGTH_LONG || duration==Toast.LENGTH_SHORT){
			toast.setDuration(duration);
		}else{
			// A custom time longer than the long length cannot extend the toast; the cancel only
			// shortens it.
			toast.setDuration(Toast.LENGTH_LONG);
			ToastCancelTask cancelTask = new ToastCancelTask();
			// One timer, like the one toast, serves every call.
			if (timer == null) {
				timer = new Timer();
			}
			timer.schedule(cancelTask, duration);
		}
		toast.setView(buildLayout(activity, message, showProgress));
		toast.setGravity(Gravity.RIGHT, 0, 0);
		toast.show();
	}

	/**
	 * 根据需求，构建要显示的内容
	 * @param activity
	 * @param showProgress
	 * @param message
	 */
	private static RelativeLayout buildLayout(Activity activity,
			String message, boolean showProgress) {

		LinearLayout.LayoutParams linearParams;
		
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Alpha 170 of 255 makes the black panel about two-thirds opaque.
		linearLayout.setBackgroundColor(Color.argb(170, 0, 0, 0));
		linearLayout.setPadding(20, 20, 20, 20);

		RelativeLayout.LayoutParams layoutParmas = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		layoutParmas.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		relativeLayout.addView(linearLayout, linearLayoutParams);

		linearParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		linearParams.gravity = Gravity.CENTER_HORIZONTAL;

		if (showProgress) {
			ProgressBar progressBar = new ProgressBar(activity);
			linearLayout.addView(progressBar, linearParams);
		}
		// With no spinner and an empty message, the panel is shown empty.
		if (!TextUtils.isEmpty(message)) {
			TextView textView = new TextView(activity);
			textView.setTextColor(Color.WHITE);
			// The 20 px top gap is added only when a spinner sits above the text.
			if (linearLayout.getChildCount() > 0) {
				textView.setPadding(0, 20, 0, 0);
			}
			textView.setText(message);
			linearLayout.addView(textView, linearParams);
		}

		return relativeLayout;
	}
	
	public static void cancel(){
		if (toast != null) 
			toast.cancel();
	}
}
