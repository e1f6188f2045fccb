/*
 * Builds a playable frame list from raw GIF bytes. decode takes the logical screen size from
 * GifFrameDecoder and pulls frames until fewer than 16 unread bytes remain, keeping only frames
 * whose bitmap has positive width and height. An exception while decoding a frame stops the loop
 * but still returns the frames gathered so far; an exception elsewhere returns null. Callers read
 * getCurrentFrame and step with nextFrame, which wraps from the last frame back to 0. recycle
 * frees each frame's bitmap and empties the list, after which getCurrentFrame returns null.
 */
package com.ixrilix.android.ads.parse;

import java.util.Vector;

public class GifAnimation {
	private Vector frames = new Vector(1);
	private int frameIndex = 0;
	private int width;
	private int height;

	@SuppressWarnings("rawtypes")
	public void recycle() {
		try {
			if (frames != null && frames.size() > 0) {
				for (int i = 0; i < frames.size(); i++) {
					GifFrame frame = (GifFrame) frames.get(i);
					frame.getImage().recycle();
				}
			}
			frames.clear();
		} catch (Exception e) {
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Private, so decode is the only way to get an instance.
	 */
	private GifAnimation() {
	}

	@SuppressWarnings("unchecked")
	public void addFrame(GifFrame frame) {
		frames.addElement(frame);
	}

	public int getFrameCount() {
		return frames.size();
	}

	public GifFrame getCurrentFrame() {
		if (getFrameCount() == 0)
			return null;

		return (GifFrame) frames.elementAt(frameIndex);
	}

	public void nextFrame() {
		if ((frameIndex + 1) < getFrameCount()) {
			frameIndex++;
		} else {
			frameIndex = 0;
		}
	}

	public static GifAnimation decode(byte[] data) {
		try {
			GifAnimation anim = new GifAnimation();
			GifFrameDecoder decoder = new GifFrameDecoder(data);
			anim.width = decoder.width;
			anim.height = decoder.height;
			while (decoder.hasMoreFrames()) {
				GifFrame frame = null;
				try {
					frame = decoder.getFrame();
					if (anim != null && frame != null
							&& frame.getImage().getWidth() > 0
							&& frame.getImage().getHeight() > 0) {
						anim.addFrame(frame);
					}
				} catch (Exception e) {
					e.printStackTrace();
					frame = null;
					break;
				}

				// Runs even when getFrame returned null, so the next call asks for the following
				// index and the loop goes on while bytes remain.
				decoder.advance();
			}
			decoder.release();
			decoder = null;

			return anim;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
