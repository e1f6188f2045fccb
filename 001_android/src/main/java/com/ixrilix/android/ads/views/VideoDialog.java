/*
 * Full-screen dialog that plays a video URL with MediaPlayer on a SurfaceView sized to 4:3, with
 * buffering text over it and a close button at the top right. onCreate builds the views and calls
 * initPlayer; when the surface is created, VideoSurfaceCallback calls playVideo, which resets the
 * player and prepares it asynchronously, and VideoPreparedListener starts playback. The
 * package-private player, seekPosition, orientation and loadingText are shared with those listener
 * classes. An orientation listener runs while the dialog is attached and calls updateLayout on
 * rotation; detaching stops and releases the player.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrilix.android.ads.util.IoUtil;
import com.ixrilix.android.ads.util.LogUtil;

/*
 * 
 * <p> 视频播放弹窗，可支持横竖屏切换等功能
 * 
 */
public class VideoDialog extends Dialog
{
	/**
	 * 针对弹窗的横竖屏动态调整大小的变量
	 */
	// 当前屏幕像素宽度
	private int screenWidth;

	// 当前屏幕像素高度
	private int screenHeight;

	// 针对设备dpi进行转换后，closebutton的最小像素高
	private int closeButtonMinHeight = 50;

	// 针对设备dpi进行转换后，closebutton的最小像素宽
	private int closeButtonMinWidth = 50;

	// 当前视频宽度
	private int videoWidth;

	// 当前视频高度
	private int videoHeight;

	// 窗体参数
	private WindowManager.LayoutParams savedWindowParams;

	// 屏幕分辨率设备类
	private DisplayMetrics metrics;

	// 屏幕旋转监听器
	private OrientationEventListener orientationListener;

	// 当前屏幕方向
	int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	/**
	 * 内部变量声明
	 */
	// 出入的原始context
	Context context;

	// 最外层布局
	private RelativeLayout outerLayout;

	// 视频容器
	private RelativeLayout videoContainer;

	// 播放视频的路径
	private String videoUrl;

	// 视频播放器
	MediaPlayer player;

	// 卡顿时显示的文本
	TextView loadingText;

	// 视频播放载体
	private SurfaceView surfaceView;

	// SurfaceHolder 的管理类
	private SurfaceHolder surfaceHolder;

	// SurfaceView对应的回调
	private SurfaceHolder.Callback surfaceCallback;

	// 当前的视频播放的位置
	int seekPosition = 0;

	public VideoDialog(Context context, String videoUrl)
	{
		// Only stores the context and the URL; the views and the player are built in onCreate.
		super(context);
		this.context = context;
		this.videoUrl = videoUrl;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which runs later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
		getWindow().setBackgroundDrawable(colorDrawable);

		// 检查orientation
		orientation = context.getResources().getConfiguration().orientation;

		// 初始化屏幕数据属性
		metrics = context.getResources().getDisplayMetrics();
		Rect frame = new Rect();
		// frame.top is subtracted below so the layout fits beneath the top of the visible display
		// frame.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels - frame.top;
		// The product is rounded down after multiplying, so a 50 dp button is 75 px at density 1.5.
		closeButtonMinHeight = (int) (closeButtonMinHeight * metrics.density);
		closeButtonMinWidth = (int) (closeButtonMinWidth * metrics.density);

		// 创建最外部的layout
		outerLayout = new RelativeLayout(context);
		outerLayout
				.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));
		outerLayout.setBackgroundColor(Color.BLACK);
		// 当前窗体大小设置
		getWindow().setLayout(screenWidth, screenHeight);
		// 设置内容view
		setContentView(outerLayout);

		// 窗体属性调整
		Window window = getWindow();
		// lp is the live attribute object; the copy below is taken before dimAmount is cleared,
		// and dismiss restores it.
		WindowManager.LayoutParams lp = window.getAttributes();
		// 记录窗体属性（一份副本），dismiss时重新设置
		savedWindowParams = new WindowManager.LayoutParams();
		savedWindowParams.copyFrom(window.getAttributes());
		lp.dimAmount = 0.0f;
		window.setAttributes(lp);

		// 在外部布局中加入视频展示布局
		videoContainer = new RelativeLayout(context);
		videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(
				screenWidth, screenHeight));
		outerLayout.addView(videoContainer);

		// 设置所属Activity
		if (context instanceof Activity)
		{
			setOwnerActivity((Activity) context);
		}

		// 创建surfaceView对象并计算视频尺寸
		surfaceView = new SurfaceView(context);
		// computeVideoSize reads screenWidth and screenHeight, which are set above.
		computeVideoSize();
		// surfaceView and loadingText share these params, so the text covers exactly the video
		// area until playback starts.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				videoWidth, videoHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.setLayoutParams(params);

		// 视频卡顿时文本loadingText展示
		loadingText = new TextView(context);
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setLayoutParams(params);
		loadingText.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		loadingText.setText("正在缓冲...");
		loadingText.setTextSize(20);
		loadingText.setBackgroundColor(Color.BLACK);
		loadingText.setTextColor(Color.WHITE);

		// Later children draw on top: loadingText over the surface, and the close button, added
		// last, over both.
		videoContainer.addView(surfaceView);
		videoContainer.addView(loadingText);

		// 初始化播放器
		initPlayer();

		surfaceHolder = surfaceView.getHolder();
		surfaceCallback = new VideoSurfaceCallback(this);
		surfaceHolder.addCallback(surfaceCallback);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// 背景设为透明
		surfaceView.setBackgroundColor(Color.TRANSPARENT);

		// 添加关闭按钮
		ImageView cancelButton = new ImageView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.TRUE);
		cancelButton.setLayoutParams(layoutParams);

		// The close image is loaded by name through IoUtil, and the button is kept at least as
		// large as the dp-converted minimums.
		cancelButton.setImageBitmap(IoUtil.loadBitmap(context,
				"mraid_close.png"));
		cancelButton.setScaleType(ScaleType.FIT_CENTER);
		cancelButton.setMinimumHeight(closeButtonMinHeight);
		cancelButton.setMinimumWidth(closeButtonMinWidth);
		cancelButton.setBackgroundColor(Color.TRANSPARENT);
		cancelButton.setOnClickListener(new DismissClickListener(this));

		videoContainer.addView(cancelButton);

	}

	/*
	 * 启动屏幕方向监听器
	 */
	private void enableOrientationListener()
	{
		// The listener is created once and reused; enabling and disabling follow window attach and
		// detach.
		if (orientationListener == null)
		{
			orientationListener = new VideoOrientationListener(this, context);
		}
		orientationListener.enable();
	}

	/*
	 * 停止屏幕方向监听器
	 */
	private void disableOrientationListener()
	{
		if (orientationListener != null)
		{
			orientationListener.disable();
		}
	}

	/*
	 * 根据当前屏幕方向，更新布局
	 */
	public void updateLayout(int newOrientation)
	{
		// Returns early if called before onCreate has built the views or after detaching has
		// cleared surfaceView.
		if ((outerLayout == null) || (videoContainer == null)
				|| (surfaceView == null))
		{
			return;
		}

		// 纵横适配
		Rect frame = new Rect();
		Window window = null;
		// Here the frame comes from the owner Activity's window; with any other context it stays
		// empty and frame.top is 0.
		if (context instanceof Activity)
		{
			window = ((Activity) context).getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(frame);
		}
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels - frame.top;

		outerLayout.getLayoutParams().width = screenWidth;
		outerLayout.getLayoutParams().height = screenHeight;
		videoContainer.getLayoutParams().width = screenWidth;
		videoContainer.getLayoutParams().height = screenHeight;
		computeVideoSize();
		surfaceView.getLayoutParams().width = videoWidth;
		surfaceView.getLayoutParams().height = videoHeight;

		// 设置当前窗口的大小
		getWindow().setLayout(screenWidth, screenHeight);
	}

	/*
	 * 展示的注册方法
	 */
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		enableOrientationListener();
	}

	/*
	 * 视频播放窗口消失时执行的逻辑
	 */
	@Override
	public void onDetachedFromWindow()
	{
		disableOrientationListener();
		// Playback is stopped only if it is running, and the player is released in either case.
		if (player != null)
		{
			if (player.isPlaying())
			{
				player.stop();
			}
			player.release();
		}
		if (surfaceView != null)
		{
			// The callback is removed so later surface events no longer reach this dialog, and
			// seekPosition is reset so no saved position carries over.
			if ((surfaceView != null) && (surfaceCallback != null))
			{
				surfaceHolder.removeCallback(surfaceCallback);
			}

			surfaceCallback = null;
			surfaceView = null;
			seekPosition = 0;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 根据当前屏幕大小，在原型规格为4：3的情况下取值.
	 */
	public void computeVideoSize()
	{
		// Fits a 4:3 box inside the screen: the height starts at three quarters of the width and
		// is capped at the screen height, then the width is recomputed from the height. Example: a
		// 1920 x 1000 screen gives 1920 x 1440, capped to 1920 x 1000, then width 1000*4/3 = 1333,
		// so 1333 x 1000; a 1080 x 1800 screen gives 1080 x 810.
		final int videoWidth = screenWidth;
		final int videoHeight = screenWidth * 3 / 4;
		int width;
		if (videoWidth > this.screenWidth)
		{
			width = this.screenWidth;
		}
		else
		{
			width = videoWidth;
		}
		int height;
		if (videoHeight > this.screenHeight)
		{
			height = this.screenHeight;
		}
		else
		{
			height = videoHeight;
		}
		this.videoWidth = width;
		this.videoHeight = height;
		// Integer division rounds down, so the ratio is 4:3 only to the nearest pixel.
		if (width * 3 / 4 < height)
		{
			this.videoHeight = width * 3 / 4;
		}
		else
		{
			this.videoWidth = height * 4 / 3;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#dismiss()
	 */
	@Override
	public void dismiss()
	{
		// savedWindowParams is null if onCreate never ran; otherwise the original attributes,
		// including dimAmount, are put back.
		if (savedWindowParams != null)
		{
			getWindow().setAttributes(savedWindowParams);
		}
		videoContainer.removeAllViews();
		super.dismiss();
	}

	/*
	 * 播放器对象初始化
	 */
	public void initPlayer()
	{
		// Listeners are attached before the data source is set; each holds the dialog and reads
		// its shared fields.
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// 当准备完毕时的回调监听方法
		player.setOnPreparedListener(new VideoPreparedListener(this));

		// 播放完毕时关闭弹窗
		player.setOnCompletionListener(new VideoCompletionListener(this));

		// 缓冲时，产生缓冲数据
		player.setOnBufferingUpdateListener(new VideoBufferingListener(this));

		// 播放错误时，触发监听事件
		player.setOnErrorListener(new VideoErrorListener(this));
		// Keeps the screen on while the player is playing through a display surface.
		player.setScreenOnWhilePlaying(true);

		Uri uri = Uri.parse(videoUrl);
		try
		{
			player.setDataSource(context, uri);
		}
		catch (Exception e)
		{
			LogUtil.addErrorLog("init AdVideoDialogPlayer Error,error="
					+ e.getMessage());
			// A failing data source dismisses the dialog right away.
			dismiss();
		}

	}

	void playVideo(SurfaceHolder holder)
	{
		try
		{
			Uri uri = Uri.parse(videoUrl);
			if (player == null)
			{
				initPlayer();
			}
			// reset returns the player to its idle state, so setDataSource can be called again
			// even though initPlayer already set it.
			player.reset();
			player.setDataSource(context, uri);
			player.setDisplay(holder);
			// prepareAsync returns at once; VideoPreparedListener starts playback when preparation
			// ends.
			player.prepareAsync();
		}
		catch (Exception e)
		{
			LogUtil.addErrorLog("media play Error,error=" + e.getMessage());
			dismiss();
		}
	}

}
