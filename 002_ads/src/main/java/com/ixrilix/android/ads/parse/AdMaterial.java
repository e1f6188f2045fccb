package com.ixrilix.android.ads.parse;

import java.io.Serializable;

/**
 * One material of an ad answer, with the content that is shown for it.
 */
public class AdMaterial implements Serializable {

	/**
	 * Fixed, because materials travel in a Bundle as Serializable.
	 */
	private static final long serialVersionUID = 1L;

	private String type;
	private String url;
	private String width;
	private String height;
	/**
	 * Layer type; only "1" has a meaning here.
	 */
	private String lt;
	/**
	 * Defaults to true.
	 */
	private boolean trackingEnabled = true;
	/**
	 * Null until the controller reads it; if it is still null after reading, the load fails.
	 */
	private String content;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setLt(String lt) {
		this.lt = lt;
	}

	/**
	 * A material of layer type "1" shows on a transparent background.
	 */
	public boolean isTransparent() {
		return "1".equals(lt);
	}

	public void setTrackingEnabled(boolean trackingEnabled) {
		this.trackingEnabled = trackingEnabled;
	}

	/**
	 * What is shown: the page of an html or image material, the address of a video.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
