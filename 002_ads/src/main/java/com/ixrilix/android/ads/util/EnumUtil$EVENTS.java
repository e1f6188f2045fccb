package com.ixrilix.android.ads.util;

/**
 * MRAID事件.
 */
public enum EnumUtil$EVENTS {
	/**
	 * MRAID event names; get_events_name returns each constant name unchanged.
	 */
	ready, error, stateChange, viewableChange, calendarAddedEvent, pictureAdded, sizeChange
}
