/*
 * Receives the page index that SwipePagerView settles on, before it scrolls there.
 */
package com.ixrilix.android.ads.views;

public interface PageSelectedListener {
	public void onPageSelected(int page);
}
