package com.ixrilix.android.ads.model;

import java.io.InputStream;

public class FetchedResource {

	private InputStream stream;
	private String name;

	public FetchedResource(InputStream stream, String name) {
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
