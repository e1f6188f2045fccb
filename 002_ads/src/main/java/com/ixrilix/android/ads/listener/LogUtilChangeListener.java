/*
 * Callback with no arguments, invoked when something reports a change.
 */
package com.ixrilix.android.ads.listener;

public interface LogUtilChangeListener {

	public void onChanged();
}
