package com.ixrilix.android.ads.util;

import android.content.Context;

/**
 * The share panel's saved platform order, as ShareItemStore keeps it.
 */
public class ShareCache {

	/**
	 * Forgets the saved order.
	 */
	public static void clear(Context c) {
		// commit writes synchronously, so the saved order is gone once this returns.
		c.getApplicationContext().getSharedPreferences("spshareitem", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
