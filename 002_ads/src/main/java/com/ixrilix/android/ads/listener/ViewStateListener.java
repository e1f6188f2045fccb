package com.ixrilix.android.ads.listener;

/**
 * Single-method callback that receives one int value, the new screen orientation.
 */
public interface ViewStateListener {
	
	public abstract void onValue(int orientation);
}
