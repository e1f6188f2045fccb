package com.ixrilix.android.ads.util;

public enum EnumUtil$ORIENTATION_PROPERTIES {
	/**
	 * Orientation property keys, named exactly as their constants.
	 */
	allowOrientationChange,forceOrientation
}
