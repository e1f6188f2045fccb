package com.ixrilix.android.ads.model;

/**
 * The answer of a tracking request; a request that failed gives none.
 */
public class TrackResult {

	/**
	 * These fields are only written here, and keep the values as the server sent them.
	 */
	private String status;

	private String errCode;

	private String reset;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public void setReset(String reset) {
		this.reset = reset;
	}
}
