package com.ixrilix.android.ads.util;

public enum EnumUtil$FORCE_ORIENTATION_PROPERTIES {
	/**
	 * Force-orientation values; none is the fallback for null or unknown names.
	 */
	portrait,landscape,none
}
