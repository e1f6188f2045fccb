package com.ixrilix.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * <b>说明：</br>处理广告String、Bitmap显示效果</p>
 */
public final class ContentView extends LinearLayout implements Handler.Callback {
	private StringBuffer mTxtLnkText = new StringBuffer();
	private Matrix mMatrix = new Matrix();

	enum EMaterialType {
		ETXT, // 文本类型
		EIMG, // 图片类型
		EGIF, // GIF类型
		ENONE
	};

	/**
	 * 文字类型,图片类型
	 */
	private EMaterialType mType = EMaterialType.ENONE;
	/**
	 * 画笔颜色
	 */
	private int mPenColor = Color.WHITE;
	/**
	 * 默认为黑色
	 */
	private int mBackgroundColor = Color.BLACK;
	/**
	 * 存放图片的资源
	 */
	private Bitmap mBmp = null;
	/**
	 * 画笔
	 */
	private Paint mPaint = null;
	/**
	 * 画笔字体
	 */
	private Typeface mFont = null;
	/**
	 * Gif广告对象
	 */
	private GifEngine mGifEngine = null;

	private Timer mGifTimer = null;

	private Handler mGifMsgHandler = null;

	/**
	 * 自定义View
	 * 
	 * @param context
	 */
	public ContentView(Context context) {
		super(context);
		init(context);

	}

	/**
	 * 自定义View
	 * 
	 * @param context
	 * @param attrs
	 */
	public ContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private static final int KDURATION = 750;
	private ImageView mImageView = null;

	private AdEngine mAdEngine = null;

	/**
	 * find views
	 * 
	 * @param context
	 */
	private void init(Context context) {
		RelativeLayout.LayoutParams layLP = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layLP);

		String familyName = "宋体";
		mFont = Typeface.create(familyName, Typeface.BOLD);

		mGifMsgHandler = new Handler(this);

		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0));

		mImageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mAdEngine != null) {
					mAdEngine.onTouchEvent(event);
				}
				return false;
			}
		});
	}

	protected void setAdEngine(AdEngine adEngine) {
		mAdEngine = adEngine;
	}

	/**
	 * 设置默认图片
	 * 
	 * @param aDefImage
	 */
	protected void setDefaultImage(Bitmap aDefImage) {
		// The GIF timer is stopped first so that a pending tick cannot replace this image with a
		// GIF frame.
		cancelGifUpdateTimer();
		mBmp = aDefImage;
		mType = EMaterialType.EIMG;
		// The bitmap is not set on the ImageView here. It appears only when SwapImage runs,
		// halfway through the flip animation.
		applyRotation(mBmp);
	}

	protected void setContent(Bitmap bmp) {
		cancelGifUpdateTimer();
		mBmp = bmp;
		mType = EMaterialType.EIMG;
		mImageView.setImageBitmap(mBmp);
		applyRotation(mBmp);
	}

	/**
	 * 设置文本广告
	 * 
	 * @param txt
	 *            text
	 */
	protected void setContent(String txt) {
		cancelGifUpdateTimer();
		// The buffer is cleared before appending so that the previous ad text never remains in
		// front of the new text.
		mTxtLnkText.setLength(0);
		mTxtLnkText.append(txt);
		mType = EMaterialType.ETXT;
		// The layout has no background, so drawing must be switched on for onDraw to show the text.
		setWillNotDraw(false);
		invalidate();
	}

	/**
	 * 设置广告
	 * 
	 * @param gif
	 */
	protected void setContent(GifEngine gif) {
		// The engine is assigned before the timer starts, because the first tick fires immediately
		// and handleMessage reads mGifEngine.
		mGifEngine = gif;
		cancelGifUpdateTimer();
		createGifUpdateTimer();
		mType = EMaterialType.EGIF;
	}

	/**
	 * 设置画笔颜色
	 */
	public void setPenColor(int aColor) {
		mPenColor = aColor;
	}

	/**
	 * 设置背景色
	 * 
	 * @param aColor
	 */
	public void setBackgroundColor(int aColor) {
		mBackgroundColor = aColor;
	}

	public void setFont(Typeface aFont) {
		mFont = aFont;
	}

	private void onDrawBitmap(Canvas canvas, Bitmap bmp) {
		Rect r = new Rect();
		this.getHitRect(r);
		mMatrix.reset();
		mMatrix.postScale(1.0f, 1.0f);
		// Scaling by 1.0 gives a copy of the same size. This is a new bitmap allocated on every
		// draw.
		Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mMatrix, true);
		int w = newBmp.getWidth();
		int h = newBmp.getHeight();
		// This centres the bitmap. A negative offset is clamped to 0. For example, a 320-wide view
		// with a 480-wide bitmap gives -80, so the bitmap is drawn from the left edge and its
		// right side is cropped.
		int xOffset = (r.width() - w) / 2;
		int yOffset = (r.height() - h) / 2;
		canvas.drawBitmap(newBmp, (xOffset > 0) ? xOffset : 0, (yOffset > 0) ? yOffset : 0, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPaint == null)
			mPaint = new Paint();
		Rect r = new Rect();
		this.getHitRect(r);

		if (EMaterialType.EIMG == mType) {
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(r, mPaint);
			if (mBmp != null) {
				onDrawBitmap(canvas, mBmp);
			}
		} else if (EMaterialType.EGIF == mType) {
			// The draw pass also advances a frame, in addition to handleMessage, so extra redraws
			// make the GIF step faster.
			mGifEngine.nextFrame();
			Bitmap bmp = mGifEngine.getImage();
			if (null != bmp) {
				onDrawBitmap(canvas, bmp);
			} else {
				AdLog.writeLog("onDraw, Gif bmp is null");
			}
		} else if (EMaterialType.ETXT == mType) {
			// 矩形区域画笔
			mPaint.setColor(mBackgroundColor);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawRect(r, mPaint);
			// 文字画笔
			mPaint.setColor(mPenColor);
			mPaint.setTypeface(mFont);
			// The y value is the text baseline, so glyphs sit above the vertical midpoint and are
			// not centred.
			canvas.drawText(mTxtLnkText.toString(), 0, r.height() / 2, mPaint);
		}
	}

	/**
	 * This runs on the Timer thread. It only posts message 1 so that the view is touched on the
	 * handler's thread.
	 */
	public class GifTimerTask extends TimerTask {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			mGifMsgHandler.sendMessage(msg);
		}
	}

	public void createGifUpdateTimer() {
		mGifTimer = new Timer();
		// The first tick is immediate, and after that one comes every 2000 ms.
		mGifTimer.schedule(new GifTimerTask(), 0, 1000 * 2l);
	}

	/**
	 * A cancelled Timer cannot be scheduled again, which is why createGifUpdateTimer always builds
	 * a new one.
	 */
	public void cancelGifUpdateTimer() {
		if (mGifTimer == null)
			return;
		mGifTimer.cancel();
		// a tick already queued on the handler is dropped too
		mGifMsgHandler.removeMessages(1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The current frame is shown first and then the engine advances. A null frame leaves the
		// old image in place and does not advance.
		mBmp = mGifEngine.getImage();
		if (mBmp != null) {
			mImageView.setImageBitmap(mBmp);

			mGifEngine.nextFrame();
		}
		return true;
	}

	/**
	 * The first half rotates from 0 to 90 degrees over 750 ms, leaving the view edge-on. The
	 * listener then swaps the image and rotates from -90 back to 0, for about 1500 ms in total.
	 */
	protected void applyRotation(Bitmap bmp) {
		// Find the center of image
		final float centerX = getWidth() / 2.0f;
		final float centerY = getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is useful to trigger some action
		// at the
		// end of the animation (remove the progress indicator for
		// example)
		final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, true);
		rotation.setDuration(KDURATION);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextImage(bmp));

		this.startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation. It then
	 * posts a new action that effectively swaps the views when the container is
	 * rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextImage implements Animation.AnimationListener {
		private final Bitmap mNewBmp;

		private DisplayNextImage(Bitmap bmp) {
			mNewBmp = bmp;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The swap is posted rather than run inline, so the second animation starts after the
			// current one has finished.
			ContentView.this.post(new SwapImage(mNewBmp));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second half of the animation.
	 */
	private final class SwapImage implements Runnable {
		private final Bitmap mNewBmp;

		public SwapImage(Bitmap bmp) {
			mNewBmp = bmp;
		}

		@Override
		public void run() {
			final float centerX = ContentView.this.getWidth() / 2.0f;
			final float centerY = ContentView.this.getHeight() / 2.0f;
			mImageView.setVisibility(View.VISIBLE);
			mImageView.requestFocus();
			// A null bitmap keeps the previous image but still plays the return rotation.
			if (mNewBmp != null) {
				mImageView.setImageBitmap(mNewBmp);
			}
			Rotate3dAnimation rotation;
			rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
			rotation.setDuration(KDURATION);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			ContentView.this.startAnimation(rotation);
		}
	}

}
