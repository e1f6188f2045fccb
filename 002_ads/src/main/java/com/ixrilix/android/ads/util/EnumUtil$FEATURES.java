package com.ixrilix.android.ads.util;

/**
 * MRAID原生特征.
 */
public enum EnumUtil$FEATURES {
	/**
	 * Native features; setDeviceFeatures reports every constant by its declared name.
	 */
	sms, tel, calendar,storePicture, inlineVideo
}
