/*
 * Constant names double as the strings sent to the MRAID script, since MraidInterface turns them
 * into text with toString; renaming a constant changes what the page receives.
 */
package com.ixrilix.android.ads.util;

/**
 * Holder of the SDK's MRAID enums.
 */
public class EnumUtil {

	public static enum CALENDAR_EVENT_PARAMETERS {
		description,location,summary,start,end
	}

	/**
	 * MRAID事件.
	 */
	public static enum EVENTS {
		ready, error, stateChange, viewableChange, calendarAddedEvent, pictureAdded, sizeChange
	}

	public static enum EXPAND_PROPERTIES {
		width,height,useCustomClose,isModal
	}

	/**
	 * MRAID原生特征.
	 */
	public static enum FEATURES {
		sms, tel, calendar,storePicture, inlineVideo
	}

	public static enum FORCE_ORIENTATION_PROPERTIES {
		portrait,landscape,none
	}

	public static enum ORIENTATION_PROPERTIES {
		allowOrientationChange,forceOrientation
	}

	/**
	 * MRAID版位类型.
	 */
	public static enum PLACEMENT_TYPES {
		inline, interstitial
	}

	public static enum RESIZE_CUSTOM_CLOSE_POSITION {
		/**
		 * Stored with underscores; get_resize_custom_close_position_name turns them into hyphens
		 * for the page.
		 */
		top_left,top_right,top_center,center,bottom_left,bottom_right,bottom_center
	}

	public static enum RESIZE_PROPERTIES {
		width,height,customClosePosition,offsetX,offsetY,allowOffscreen
	}

	/**
	 * MRAID状态.
	 */
	public static enum STATES {

		/**
		 * DEFAULT is uppercase because default is a Java keyword; get_states_name lowercases it
		 * before it is sent.
		 */
		loading, DEFAULT, expanded, resized, hidden
	
	}
}
