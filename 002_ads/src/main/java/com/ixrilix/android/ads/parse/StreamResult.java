package com.ixrilix.android.ads.parse;

import java.io.InputStream;

public class StreamResult {

	private InputStream stream;
	private String name;

	public StreamResult(InputStream stream, String name) {
		this.stream = stream;
		this.name = name;
	}

	public InputStream getStream() {
		return stream;
	}

	public String getName() {
		return name;
	}
}
