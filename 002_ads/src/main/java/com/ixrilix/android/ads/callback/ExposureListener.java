/*
 * Single hook fired when an ad view becomes exposed to the user.
 */
package com.ixrilix.android.ads.callback;

public interface ExposureListener {

	void onExposed();

}
