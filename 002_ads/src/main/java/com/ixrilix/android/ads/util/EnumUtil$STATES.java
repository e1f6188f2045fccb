package com.ixrilix.android.ads.util;

/**
 * MRAID状态.
 */
public enum EnumUtil$STATES {

	/**
	 * DEFAULT is uppercase because default is a Java keyword; get_states_name lowercases it.
	 */
	loading, DEFAULT, expanded, resized, hidden
	
}
