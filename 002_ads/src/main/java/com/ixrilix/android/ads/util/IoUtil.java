package com.ixrilix.android.ads.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream, size and codec helpers of the SDK.
 */
public class IoUtil {

	/**
	 * The key of the codec of the SDK's own files.
	 */
	private static final int FILE_KEY = 10;

	public static Bitmap decodeBitmap(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			// The stream is closed even when decoding throws.
			return BitmapFactory.decodeStream(in);
		} finally {
			closeInputStream(in);
		}
	}

	/**
	 * Decodes a bitmap from the SDK's assets, or null.
	 */
	public static Bitmap loadBitmap(Context context, String assetName) {
		return decodeBitmap(openAssetStream(context, assetName));
	}

	/**
	 * Pixels to css pixels at the given density.
	 */
	public static int scaleSize(int px, float density) {
		// A density of 0 or less leaves the value unchanged; for example, 300 px at 2.0 gives 150.
		return density > 0 ? Math.round(px / density) : px;
	}

	/**
	 * Css pixels (dip) to pixels at the given density.
	 */
	public static int dipToPx(int dip, float density) {
		// For example, 50 dip at 1.5 gives 75 px.
		return Math.round(dip * density);
	}

	public static int dpToPx(Context context, int dp) {
		return dipToPx(dp, context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The "azip" transport encoding of a compressed body.
	 */
	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	/**
	 * Reverses encode on a whole body; null when the body is empty or not in that encoding.
	 */
	public static byte[] decode(InputStream in) throws IOException {
		// The whole stream is read and closed before decoding.
		byte[] body = readBytes(in);
		if (body == null || body.length == 0) {
			return null;
		}
		try {
			// DEFAULT decoding also accepts the NO_WRAP output of encode.
			return Base64.decode(body, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Malformed Base64 gives null instead of an exception.
			return null;
		}
	}

	public static String readString(InputStream in) throws IOException {
		byte[] bytes = readBytes(in);
		// Null only for a null stream; an empty stream gives an empty string.
		return bytes == null ? null : new String(bytes, "utf-8");
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			closeInputStream(in);
		}
		return out.toByteArray();
	}

	/**
	 * The codec of the SDK's own files; applying it twice with one key gives the bytes back.
	 */
	public static byte[] transformBytes(byte[] data, int key) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// Each byte is XORed with the key's low byte, so running it again restores the data;
			// for example, 0x41 with key 10 becomes 0x4B.
			out[i] = (byte) (data[i] ^ key);
		}
		return out;
	}

	public static byte[] transformBytes(byte[] data) {
		return transformBytes(data, FILE_KEY);
	}

	/**
	 * This is the same operation as transformBytes, because the codec is its own inverse.
	 */
	public static byte[] decodeBytes(byte[] data, int key) {
		return transformBytes(data, key);
	}

	public static void closeOutputStream(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}

	public static void closeInputStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public static void bindBitmap(ImageView view, Bitmap bitmap) {
		if (view != null) {
			view.setImageBitmap(bitmap);
		}
	}

	public static boolean hasDrawable(Resources resources, int resId) {
		try {
			// A missing id gives false instead of throwing.
			return resources.getDrawable(resId) != null;
		} catch (Resources.NotFoundException e) {
			return false;
		}
	}

	public static InputStream openAssetStream(Context context, String name) {
		try {
			return context.getAssets().open(name);
		} catch (IOException e) {
			LogUtil.addErrorLog("asset not found: " + name);
			// A missing asset is logged and gives null, and decodeBitmap then returns null as
			// well.
			return null;
		}
	}

	public static String getStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
