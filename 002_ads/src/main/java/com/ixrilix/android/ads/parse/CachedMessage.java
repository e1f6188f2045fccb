/*
 * Plain mutable holder for a url, an extra string and a content string, each null until its setter
 * is called.
 */
package com.ixrilix.android.ads.parse;

public class CachedMessage {

	private String url;

	private String extra;

	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
