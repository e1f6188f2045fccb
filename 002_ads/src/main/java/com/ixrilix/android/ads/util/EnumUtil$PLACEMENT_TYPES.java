package com.ixrilix.android.ads.util;

/**
 * MRAID版位类型.
 */
public enum EnumUtil$PLACEMENT_TYPES {
	/**
	 * Placement types; MraidInterface starts every instance as inline.
	 */
	inline, interstitial
}
