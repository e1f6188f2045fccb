package com.ixrilix.android.ads.util;

/**
 * Calendar event parameter keys; names are used exactly as declared.
 */
public enum EnumUtil$CALENDAR_EVENT_PARAMETERS {
	description,location,summary,start,end
}
