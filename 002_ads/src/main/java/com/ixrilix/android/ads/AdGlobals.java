package com.ixrilix.android.ads;

/**
 * Process-wide state of the SDK.
 */
public class AdGlobals {

	/**
	 * Whether the CacheResendThread of this process has started.
	 */
	public static boolean resendThreadStarted = false;
}
