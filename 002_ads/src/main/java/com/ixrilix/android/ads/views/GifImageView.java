/*
 * Plays an animated GIF inside an ImageView. setGifResource and setGifStream stop any running
 * animation, decode the whole stream into a GifAnimation, size an off-screen frameBitmap to the
 * GIF and start a Timer running a FrameTask. handleMessage, run by frameHandler, draws the current
 * frame scaled into frameBitmap, advances the decoder and shows the result. The frame rate starts
 * at 12 per second and only goes down, to the rate of the slowest frame seen, with every frame
 * delay counted as at least 100 ms. stopAnimation and detaching from the window cancel the timer
 * and release the decoder.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixrilix.android.ads.parse.GifAnimation;
import com.ixrilix.android.ads.parse.GifFrame;
import com.ixrilix.android.ads.util.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

public class GifImageView extends ImageView implements Handler.Callback { // 自定义imageView，复用时候注意

	private GifAnimation decoder;
	private Timer timer;
	/**
	 * Frames per second: 12 until a frame's delay lowers it, and reset to 12 by stopAnimation.
	 */
	private float frameRate = 12;
	Handler frameHandler;
	/**
	 * When true, handleMessage keeps the current rate instead of slowing down for a longer frame
	 * delay.
	 */
	private boolean frameRateLocked = false;
	/**
	 * Off-screen target that each frame is drawn into before setImageBitmap shows it.
	 */
	private Bitmap frameBitmap;

	public GifImageView(Context context) {
		super(context);
		initHandler();
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler();
	}

	public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initHandler();
	}

	private void initHandler() {
		frameHandler = new Handler(this);
	}

	/**
	 * Pending messages with code 1 are removed along with the timer cancel; the rate resets only
	 * if a timer existed.
	 */
	public void stopAnimation() {
		if (timer != null) {
			frameHandler.removeMessages(1);
			timer.cancel();
			frameRate = 12;// reset rate
		}

		if (decoder != null) {
			decoder.recycle();
			decoder = null;
		}
	}

	private void startTimer() {
		// Period in ms comes from the rate, for example 10 fps gives 100 and 4 fps gives 250; a
		// zero rate falls back to 100. The first run is scheduled with no delay.
		final int framePeriod = (frameRate != 0) ? (int) (1000.0 / frameRate) : 100;
		timer = new Timer();
		timer.schedule(new FrameTask(this), 0, framePeriod);
	}

	/**
	 * Sets the starting rate from the first frame's delay. For example, 40 ms is raised to 100 ms,
	 * which gives 10 fps; that is below the default 12, so the rate becomes 10.
	 */
	private void computeFrameRate() {
		if (decoder == null || decoder.getCurrentFrame() == null)
			return;
		int newDelay = decoder.getCurrentFrame().getDelay();
		if (newDelay <= 100)
			newDelay = 100;
		float newRate = 1000f / newDelay;
		if (newRate < frameRate) {
			frameRate = newRate;
		}
	}

	public void setGifResource(int resId) {
		try {
			stopAnimation();
			// The first call sizes the bitmap from the view's hit rect, since stopAnimation has
			// just cleared the decoder; the second, after decoding, resizes it to the GIF.
			prepareBitmap();
			InputStream ins = getResources().openRawResource(resId);
			readGif(ins);
			computeFrameRate();
			prepareBitmap();
			// a GIF that could not be read leaves no decoder, and no timer to run for it
			if (decoder != null)
				startTimer();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setGifStream(final InputStream ins) {
		try {
			stopAnimation();
			prepareBitmap();
			readGif(ins);
			computeFrameRate();
			prepareBitmap();
			// a GIF that could not be read leaves no decoder, and no timer to run for it
			if (decoder != null)
				startTimer();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Buffers the whole stream one byte at a time before decoding. Both streams are closed here,
	 * so callers must not reuse ins. On IOException the decoder stays null.
	 */
	private void readGif(InputStream ins) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			int i;
			while ((i = ins.read()) != -1) {
				bytes.write(i);
			}
			decoder = GifAnimation.decode(bytes.toByteArray());
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			IoUtil.closeOutputStream(bytes);
			IoUtil.closeInputStream(ins);
		}
	}

	/**
	 * Draws the frame that was current before nextFrame advanced the decoder, and skips missing or
	 * recycled frame images. The method always returns false.
	 */
	public boolean handleMessage(Message msg) {
		if (decoder == null)
			return false;
		try {
			GifFrame frame = decoder.getCurrentFrame();
			decoder.nextFrame();
			if (frame == null || frame.getImage() == null || frame.getImage().isRecycled()) {
				return false;
			}
			if (frameBitmap == null) {
				prepareBitmap();
			}

			if (frameBitmap != null) {
				drawFrame(frame);
				setImageBitmap(frameBitmap);
			}

			// A frame slower than the current rate restarts the timer at that frame's rate; for
			// example, a 500 ms frame drops 10 fps to 2 and the period to 500 ms. Faster frames
			// never raise the rate again.
			if (!frameRateLocked) {
				int newDelay = frame.getDelay();
				if (newDelay <= 100)
					newDelay = 100;
				float newRate = 1000f / newDelay;
				if (newRate < frameRate) {
					frameRate = newRate;
					timer.cancel();
					startTimer();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void drawFrame(GifFrame frame) {
		// Skips drawing when any width or height is zero or negative, which also keeps the ratio
		// divisions below defined.
		if (frameBitmap == null || decoder == null || frameBitmap.getWidth() <= 0 || frameBitmap.getHeight() <= 0 || decoder.getWidth() <= 0 || decoder.getHeight() <= 0)
			return;
		Canvas c = new Canvas();

		// An immutable bitmap is swapped for a mutable ARGB_4444 copy, and the original is
		// recycled.
		if (!frameBitmap.isMutable()) {
			Bitmap oldBitmap = frameBitmap;
			frameBitmap = frameBitmap.copy(Bitmap.Config.ARGB_4444, true);// Canvas 需要可变的 bitmap
			oldBitmap.recycle();
		}

		c.setBitmap(frameBitmap);

		// Fits the GIF inside the bitmap and keeps its aspect ratio. For a 200x100 bitmap and a
		// 100x100 GIF, 2 > 1, so the GIF gets 100x100 with a 50 px margin on the left and the
		// right.
		float scaleRatio = frameBitmap.getWidth() * 1.0f / frameBitmap.getHeight();
		float gifRatio = decoder.getWidth() * 1.0f / decoder.getHeight();

		int gifBitmapWidth = 0, gifBitmapHeight = 0;

		if (scaleRatio > gifRatio) { // 缩放后缩略图宽度比预期小，应该缩小宽度
			gifBitmapHeight = frameBitmap.getHeight();
			gifBitmapWidth = Math.round(gifBitmapHeight * gifRatio);// 四舍五入

		} else { // 缩放后缩略图高度比预期小，应该缩小高度
			gifBitmapWidth = frameBitmap.getWidth();
			gifBitmapHeight = Math.round(gifBitmapWidth / gifRatio);
		}

		int remainMarginX = (frameBitmap.getWidth() - gifBitmapWidth) / 2;
		int remainMarginY = (frameBitmap.getHeight() - gifBitmapHeight) / 2;

		// Frame offsets and sizes are scaled by the same factor as the whole GIF, using integer
		// arithmetic; when prepareBitmap has sized the bitmap to the GIF, the factor is 1.
		int frameX = remainMarginX + frame.getOffsetX() * gifBitmapWidth / decoder.getWidth();
		int frameY = remainMarginY + frame.getOffsetY() * gifBitmapHeight / decoder.getHeight();

		Rect src = new Rect(0, 0, frame.getImage().getWidth(), frame.getImage().getHeight());

		int frameWidth = frame.getImage().getWidth() * gifBitmapWidth / decoder.getWidth();
		int frameHeight = frame.getImage().getHeight() * gifBitmapHeight / decoder.getHeight();

		Rect dst = new Rect(frameX, frameY, frameX + frameWidth, frameY + frameHeight);

		c.drawBitmap(frame.getImage(), src, dst, null);
		c.save();
	}

	/**
	 * The size comes from the GIF once a decoder exists, otherwise from the view's current hit
	 * rect. A zero or negative size leaves the old bitmap in place, and an old bitmap is recycled
	 * before a new one replaces it.
	 */
	private void prepareBitmap() {
		try {
			int w = 0, h = 0;
			Rect r = new Rect();
			getHitRect(r);// 得到认为的宽高
			w = r.width();
			h = r.height();

			if (decoder != null) {
				w = decoder.getWidth();
				h = decoder.getHeight();
			}
			if (w <= 0 || h <= 0)
				return;
			if (frameBitmap != null)
				frameBitmap.recycle();
			frameBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
			IoUtil.bindBitmap(this, frameBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimation();
		if (frameBitmap != null && !frameBitmap.isRecycled()) {
			frameBitmap.recycle();
		}
		setImageBitmap(null);
	}
}
