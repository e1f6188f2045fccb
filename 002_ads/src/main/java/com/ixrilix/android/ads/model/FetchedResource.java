/*
 * Pairs an input stream with a URL string; both are given once to the constructor and then only
 * read through the getters.
 */
package com.ixrilix.android.ads.model;

import java.io.InputStream;

public class FetchedResource {

	private InputStream stream;
	private String url;

	public FetchedResource(InputStream stream, String url) {
		this.stream = stream;
		this.url = url;
	}

	public InputStream getStream() {
		return stream;
	}

	public String getUrl() {
		return url;
	}
}
