/*
 * Holds the five configuration values of a server answer, each fixed once by the constructor.
 */
package com.ixrilix.android.ads.parse;

/**
 * The SDK configuration that the server answers.
 */
public class ConfigResponse {

	private final String ad;
	private final String ru;
	private final String pk;
	private final String mv;
	private final String mj;

	public ConfigResponse(String ad, String ru, String pk, String mv, String mj) {
		this.ad = ad;
		this.ru = ru;
		this.pk = pk;
		this.mv = mv;
		this.mj = mj;
	}
}
