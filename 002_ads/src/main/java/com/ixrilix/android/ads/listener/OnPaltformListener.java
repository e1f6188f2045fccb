package com.ixrilix.android.ads.listener;

/**
 * Told which platform the user picked in the share panel.
 */
public interface OnPaltformListener {

	/**
	 * @return true to close the panel
	 */
	boolean OnPaltformSelected(int platformId);
}
