package com.ixrilix.android.ads.listener;

/**
 * Single-method callback that receives one int value named y.
 */
public interface ViewStateListener {
	
	public abstract void onValue(int y);
}
