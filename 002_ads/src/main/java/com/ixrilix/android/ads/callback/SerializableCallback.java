/*
 * No-argument callback, Serializable so it can be stored in a Bundle or Intent extra.
 */
package com.ixrilix.android.ads.callback;

import java.io.Serializable;

public interface SerializableCallback extends Serializable {

	void onCallback();
}
