package com.ixrilix.android.ads.parse;

import com.ixrilix.android.ads.util.LogUtil;

/**
 * Statistics of the in-app browser's visits.
 */
public class AdStatisticsTracker {

	/**
	 * Sends what was collected; the browser calls it when it closes.
	 */
	public void flush() {
		// This method only logs; it sends nothing.
		LogUtil.addLog("browser statistics flushed");
	}
}
