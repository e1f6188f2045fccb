package com.ixrilix.android.ads.util;

/**
 * Empty holder; the related enums are top-level EnumUtil$ classes.
 */
public class EnumUtil {

}
