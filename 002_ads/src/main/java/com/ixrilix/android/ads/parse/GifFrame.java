package com.ixrilix.android.ads.parse;

import android.graphics.Bitmap;

/**
 * One decoded frame of a GIF: its image, its place in the picture and how long it shows.
 */
public class GifFrame {

	private final Bitmap image;
	private final int offsetX;
	private final int offsetY;
	private final int delay;

	/**
	 * left and top place the frame within the picture; delayMs is in milliseconds.
	 */
	public GifFrame(Bitmap image, int left, int top, int delayMs) {
		this.image = image;
		this.offsetX = left;
		this.offsetY = top;
		this.delay = delayMs;
	}

	public Bitmap getImage() {
		return image;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public int getDelay() {
		return delay;
	}
}
