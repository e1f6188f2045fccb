package com.ixrilix.android.ads.util;

public enum EnumUtil$RESIZE_CUSTOM_CLOSE_POSITION {
	/**
	 * Close positions; names use hyphens for underscores, top_right is the fallback.
	 */
	top_left,top_right,top_center,center,bottom_left,bottom_right,bottom_center
}
