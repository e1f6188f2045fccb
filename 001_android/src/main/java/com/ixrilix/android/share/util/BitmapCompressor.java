package com.ixrilix.android.share.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapCompressor {

	/**
	 * The bitmap scaled to width x height; null for a null bitmap.
	 */
	public static Bitmap compress(Context context, Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		// The true flag filters while scaling; the aspect ratio is not kept.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
