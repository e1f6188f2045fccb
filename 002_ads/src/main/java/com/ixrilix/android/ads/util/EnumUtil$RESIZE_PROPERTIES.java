package com.ixrilix.android.ads.util;

public enum EnumUtil$RESIZE_PROPERTIES {
	/**
	 * Resize property keys; get_resize_properties_name returns constant names unchanged.
	 */
	width,height,customClosePosition,offsetX,offsetY,allowOffscreen
}
