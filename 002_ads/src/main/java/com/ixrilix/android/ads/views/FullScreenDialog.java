/*
 * Shows a black full-screen window holding the ad's web view, with a countdown label at the top
 * right. One second after onStart, run() lowers the count and reposts itself through the dialog's
 * own Handler until the count reaches zero. At zero it stops, tells the landing-page listener, and
 * dismisses. pause, resume and stop cancel or repost the pending tick and pass the change on to
 * the state listener.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrilix.android.ads.callback.PausableListener;
import com.ixrilix.android.ads.callback.ViewStateListener;
import com.ixrilix.android.ads.parse.AdMaterial;

/**
 * Shows a full-screen ad with its countdown; the ad closes when the countdown ends.
 */
public class FullScreenDialog extends BaseAdDialog implements Runnable {

	/**
	 * Seconds left; onCreate reads it for the label, so setCountdown must be called before the
	 * dialog is created for the label to start at the new value.
	 */
	private int countdown = 5;
	private ViewStateListener stateListener;
	private PausableListener landPageListener;
	private TextView countdownView;
	private final Handler handler = new Handler();

	public FullScreenDialog(Context context, AdMaterial material) {
		super(context, material);
	}

	public void setCountdown(int seconds) {
		countdown = seconds;
	}

	public void setStateListener(ViewStateListener listener) {
		stateListener = listener;
	}

	public void setLandPageListener(PausableListener listener) {
		landPageListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.addView(createWebView(), new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		countdownView = new TextView(context);
		countdownView.setTextColor(Color.WHITE);
		countdownView.setBackgroundColor(0x99000000);
		countdownView.setPadding(12, 6, 12, 6);
		// The label starts at the full count; the first tick replaces it one second later.
		countdownView.setText(String.valueOf(countdown));
		RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		countdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		countdownParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rootLayout.addView(countdownView, countdownParams);
		setContentView(rootLayout);
		setAdData(config);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first tick; run() then schedules each next one itself.
		handler.postDelayed(this, 1000);
	}

	/**
	 * One second of the countdown.
	 */
	@Override
	public void run() {
		// With the default 5 the label reads 4, 3, 2, 1 and then 0, which dismisses about five
		// seconds after start. A count of 0 or less ends on the first tick, one second in.
		countdown--;
		countdownView.setText(String.valueOf(countdown));
		if (countdown > 0) {
			handler.postDelayed(this, 1000);
			return;
		}
		// stop() cancels the pending tick and tells the state listener before the landing-page
		// listener hears onStop and the dialog is dismissed.
		stop();
		if (landPageListener != null) {
			landPageListener.onStop();
		}
		dismiss();
	}

	/**
	 * Holds the countdown while the landing page is open.
	 */
	public void pause() {
		handler.removeCallbacks(this);
		if (stateListener != null) {
			stateListener.onPause();
		}
	}

	public void resume() {
		handler.removeCallbacks(this);
		// A resume after the dialog is gone does not restart the countdown; the removal above
		// keeps it from queueing a second tick.
		if (isShowing()) {
			handler.postDelayed(this, 1000);
		}
		if (stateListener != null) {
			stateListener.onResume();
		}
	}

	public void stop() {
		handler.removeCallbacks(this);
		if (stateListener != null) {
			stateListener.onStop();
		}
	}
}
