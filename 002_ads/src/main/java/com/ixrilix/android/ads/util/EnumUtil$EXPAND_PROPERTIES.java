package com.ixrilix.android.ads.util;

/**
 * Expand property keys; get_expandProperties_name returns constant names unchanged.
 */
public enum EnumUtil$EXPAND_PROPERTIES {
	width,height,useCustomClose,isModal
}
