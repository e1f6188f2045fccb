/*
 * Full-screen dialog that plays a video ad from the material's content URI on a SurfaceView fitted
 * to the material's aspect ratio. onCreate builds the views and the player and starts a countdown;
 * the surface callback then prepares the player, PreparedListener starts it, and the countdown's
 * end reveals the close button. The package's listener classes read and write its package-private
 * fields and report start, finish, stop and failure to the callbacks given through the setters.
 * Detaching from the window stops the orientation listener and timer and releases the player.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import android.os.CountDownTimer;

import com.ixrilix.android.ads.callback.TouchListener;
import com.ixrilix.android.ads.callback.VideoPlaybackListener;
import com.ixrilix.android.ads.callback.VideoStateListener;
import com.ixrilix.android.ads.parse.AdMaterial;
import com.ixrilix.android.ads.util.IoUtil;
import com.ixrilix.android.ads.util.LogUtil;

public class VideoAdDialog extends Dialog
{
    // 创建的Context
    Context context;
    // 视频配置类
    private AdMaterial adConfig;
    // 屏幕的宽高
    private int screenWidth;
    /**
     * Both are the usable area in pixels: the full display width, and the display height less the
     * top of the visible frame; adjustLayout recomputes them.
     */
    private int screenHeight;

    // 最小关闭按钮的宽高 --50
    private int closeMinHeight = 50;
    /**
     * Starts at 50 and is multiplied by the display density once in onCreate, then used as the
     * close button's minimum size.
     */
    private int closeMinWidth = 50;
    // 视频的宽高
    private int videoWidth;
    /**
     * Surface size in pixels, set by computeVideoSize to fit the screen while keeping the
     * material's ratio.
     */
    private int videoHeight;

    // 倒计时
    int countdownSeconds = 5;
    // mediaPlayer
    MediaPlayer mediaPlayer;
    // 根焦点
    private RelativeLayout rootLayout, contentLayout;

    // 相应的监听
    VideoStateListener stateListener;
    /**
     * The package's media and touch handlers read these listeners directly; any of them may be
     * null, and every caller checks before use.
     */
    VideoPlaybackListener playbackListener;
    TouchListener touchListener;
    // Surface
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private SurfaceHolder.Callback surfaceCallback;
    private OrientationEventListener orientationListener;
    private DisplayMetrics displayMetrics;
    // Timer
    private CountDownTimer countDownTimer;

    /**
     * Copy of the window attributes taken before the dim is zeroed; dismiss puts it back.
     */
    private WindowManager.LayoutParams originalLayoutParams;
    // 当前屏幕方向
    int currentOrientation = -1;
    // 销毁时 保存seek
    int seekPosition = 0;
    // 是否首次播放
    boolean startNotified = false;
    // 视频地址无法打开
    boolean sourceFailed = false;
    // 关闭按钮
    ImageView closeButton;

    // 构造函数
    public VideoAdDialog(Context ctx, AdMaterial config)
    {
        super(ctx);
        this.context = ctx;
        adConfig = config;
    }

    public void setTouchListener(TouchListener l)
    {
        touchListener = l;
    }

    public void setStateListener(VideoStateListener l)
    {
        stateListener = l;
    }

    public void setPlaybackListener(VideoPlaybackListener l)
    {
        playbackListener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置背景颜色
        ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
        getWindow().setBackgroundDrawable(colorDrawable);
        // 计时器初始化
        if (countDownTimer == null)
        {
            // Runs countdownSeconds seconds, 5000 ms by default, ticking each second;
            // initMediaPlayer starts it only once the data source is set.
            countDownTimer = new VideoCountDownTimer(this, countdownSeconds * 1000, 1000L);
        }
        // 当前屏幕的方向
        currentOrientation = context.getResources().getConfiguration().orientation;
        // 判断当前屏幕分辨率
        displayMetrics = context.getResources().getDisplayMetrics();
        // 获取上边状态栏高度
        Rect frame = new Rect();
        // The visible frame's top is subtracted from the display height below to get the usable
        // height.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // 获取可用的宽高
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels - frame.top;
        // 根焦点的View
        rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));
        // 计算关闭的图片最小宽高
        float density = displayMetrics.density;
        // The product is rounded down after multiplying, so on a density of 2.75 the 50 px
        // minimum becomes 137.
        closeMinHeight = (int) (closeMinHeight * density);
        closeMinWidth = (int) (closeMinWidth * density);
        getWindow().setLayout(screenWidth, screenHeight);
        setContentView(rootLayout);
        // 是否黑屏 未黑屏
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        originalLayoutParams = new WindowManager.LayoutParams();
        originalLayoutParams.copyFrom(window.getAttributes());
        params.dimAmount = 0;
        window.setAttributes(params);
        // 添加一个 内容的View
        contentLayout = new RelativeLayout(context);
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        rootLayout.addView(contentLayout);

        if (context instanceof Activity)
        {
            // Only an Activity context makes the dialog owned; adjustLayout likewise reads the
            // frame only from an Activity window.
            setOwnerActivity((Activity) context);
        }
        surfaceView = new SurfaceView(context);
        computeVideoSize();
        // 基于视频大小添加到内容View
        RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        surfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(surfaceParams);
        contentLayout.addView(surfaceView);

        // 初始化播放器
        initMediaPlayer();

        // surface对象 -获取Holder
        surfaceHolder = surfaceView.getHolder();
        // surfaceCallback的初始化
        surfaceCallback = new VideoAdSurfaceCallback(this);
        // surfaceView的设置监听
        surfaceHolder.addCallback(surfaceCallback);
        // Push buffers are the surface type the media player display needs on old platforms; newer
        // ones set it automatically and ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.setOnTouchListener(new VideoTouchListener(this));
        // 设置透明层
        surfaceView.setBackgroundColor(Color.TRANSPARENT);

        closeButton = new ImageView(context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeButton.setLayoutParams(closeParams);
        Bitmap closeBitmap = IoUtil.loadBitmap(context, "mraid_close.png");
        closeButton.setImageBitmap(closeBitmap);
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeButton.setMinimumHeight(closeMinHeight);
        closeButton.setMinimumWidth(closeMinWidth);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setOnClickListener(new CloseButtonListener(this));

        contentLayout.addView(closeButton);
        // The close button stays hidden until the countdown finishes.
        closeButton.setVisibility(View.GONE);
    }

    /**
     * One listener is created on the first attach and re-enabled on each later attach.
     */
    private void startOrientationListener()
    {
        if (orientationListener == null)
        {
            orientationListener = new OrientationChangeListener(this, context);
        }
        orientationListener.enable();
    }

    private void stopOrientationListener()
    {
        if (orientationListener != null)
        {
            orientationListener.disable();
        }
    }

    /**
     * Resizes the root, content and surface to the current display and refits the video. It does
     * nothing before onCreate has built the views, or after detaching has cleared the surface.
     * Without an Activity context the frame stays empty, so the full display height is used.
     */
    public void adjustLayout(int orientation)
    {
        if (rootLayout == null || contentLayout == null || surfaceView == null)
            return;
        Rect frame = new Rect();
        if (context instanceof Activity)
        {
            Activity activity = (Activity) context;
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        }

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels - frame.top;
        rootLayout.getLayoutParams().width = screenWidth;
        rootLayout.getLayoutParams().height = screenHeight;
        contentLayout.getLayoutParams().width = screenWidth;
        contentLayout.getLayoutParams().height = screenHeight;

        computeVideoSize();
        surfaceView.getLayoutParams().width = videoWidth;
        surfaceView.getLayoutParams().height = videoHeight;
        getWindow().setLayout(screenWidth, screenHeight);

    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        startOrientationListener();
    }

    /**
     * Tears down the orientation listener, then the timer, then the player, which is stopped only
     * while playing and released either way; the surface callback is unhooked and the saved
     * position reset to 0.
     */
    @Override
    public void onDetachedFromWindow()
    {
        stopOrientationListener();
        releaseTimer();

        // 视频也需要释放
        if (mediaPlayer != null)
        {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }

        if (surfaceView != null)
        {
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
     * Fits the material's width and height strings, parsed as integers, into the screen while
     * keeping their ratio. A missing, empty or non-positive size fills the screen, and a
     * non-numeric one throws NumberFormatException. Example: a 1080x1800 screen and a 640x360
     * video give height 1080*360/640 = 607; the ratio check then sets width 607*640/360 = 1079, so
     * rounding costs one pixel. With a 360x640 video, height 1920 is capped at 1800 and width
     * becomes 1800*360/640 = 1012.
     */
    public void computeVideoSize()
    {
        if (adConfig == null)
            return;
        int oriWidth = 0;
        int oriHeight = 0;
        // 计算出videoWidth和videoHeight
        if ((adConfig.getWidth() != null) && (adConfig.getWidth().length() > 0))
        {
            oriWidth = Integer.valueOf(adConfig.getWidth());
        }
        if ((adConfig.getHeight() != null) && (adConfig.getHeight().length() > 0))
        {
            oriHeight = Integer.valueOf(adConfig.getHeight());
        }
        // A video of no given size fills the screen.
        if ((oriWidth <= 0) || (oriHeight <= 0))
        {
            videoWidth = screenWidth;
            videoHeight = screenHeight;
            return;
        }
        int curWidth = screenWidth;
        int curHeight = (screenWidth * oriHeight) / oriWidth;
        if (curWidth > screenWidth)
        {
            curWidth = screenWidth;
        }
        if (curHeight > screenHeight)
        {
            curHeight = screenHeight;
        }
        videoWidth = curWidth;
        videoHeight = curHeight;
        // 再根据比例缩放下
        if ((curWidth * oriHeight) / oriWidth < curHeight)
        {
            videoHeight = (curWidth * oriHeight) / oriWidth;
        } else
        {
            videoWidth = (curHeight * oriWidth) / oriHeight;
        }
    }

    @Override
    public void show()
    {
        super.show();
        // sourceFailed is set only by initMediaPlayer.
        if (sourceFailed)
        {
            dismiss();
        }
    }

    /**
     * Each close in this package goes through here, whether from completion, errors, the close
     * button or a failed source. finishVideo goes to any playback listener, the saved window
     * attributes are restored and the content views removed before the normal dismissal.
     */
    @Override
    public void dismiss()
    {
        // 状态回调
        if (playbackListener != null)
        {
            playbackListener.finishVideo();
        }

        if (originalLayoutParams != null)
        {
            getWindow().setAttributes(originalLayoutParams);
        }

        contentLayout.removeAllViews();
        super.dismiss();
    }

    /**
     * Creates a new player with the four listeners and the ad content URI as its data source, then
     * starts the countdown. When setting the source throws, the failure is logged and reported,
     * and the timer is not started.
     */
    public void initMediaPlayer()
    {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 加载监听
        mediaPlayer.setOnPreparedListener(new PreparedListener(this));
        mediaPlayer.setOnCompletionListener(new CompletionListener(this));
        mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
        mediaPlayer.setOnErrorListener(new ErrorListener(this));
        // 保持屏幕
        mediaPlayer.setScreenOnWhilePlaying(true);
        Uri uri = Uri.parse(adConfig.getContent());
        try
        {
            mediaPlayer.setDataSource(context, uri);
        } catch (Exception e)
        {
            LogUtil.addErrorLog("init mediaPlayer Error,error=" + e.getMessage());
            // 视频加载失败的时候 就直接消失
            if (playbackListener != null)
            {
                playbackListener.playVideoFailed();
            }
            // 关闭: onCreate runs inside show(), before the dialog counts as showing, so a dismiss
            // here would do nothing; show() dismisses it instead
            sourceFailed = true;
            return;
        }
        // 倒计时的开启
        countDownTimer.start();
    }

    /**
     * Called from the surface callback once a surface exists: it resets the player, sets the
     * source again, attaches the surface and starts asynchronous preparation, after which
     * PreparedListener starts playback. Any exception is logged, reported as playVideoFailed, and
     * dismisses the dialog.
     */
    void prepareVideo(SurfaceHolder holder)
    {
        try
        {
            Uri uri = Uri.parse(adConfig.getContent());
            if (mediaPlayer == null)
            {
                // 其他情况，对mediaplayer进行重新初始化及设置监听
                initMediaPlayer();
            }
            // reset returns the player to the idle state, which setDataSource requires because
            // initMediaPlayer already set a source.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setDisplay(holder);
            mediaPlayer.prepareAsync();
        } catch (Exception e)
        {
            LogUtil.addErrorLog("media play Error,error=" + e.getMessage());
            if (playbackListener != null)
            {
                playbackListener.playVideoFailed();
            }
            dismiss();
        }
    }

    /**
     * Pauses only a playing player, saving its position first so PreparedListener can seek back to
     * it; exceptions are printed and ignored.
     */
    public void pausePlayback()
    {
        try
        {
            if ((mediaPlayer != null) && (mediaPlayer.isPlaying()))
            {
                seekPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Cancels and drops the timer; a second call finds null and does nothing.
     */
    public void releaseTimer()
    {
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Starts the player again if it is not playing, continuing from where the pause left it.
     */
    public void resumePlayback()
    {
        if (mediaPlayer != null && !mediaPlayer.isPlaying())
        {
            mediaPlayer.start();
        }
    }

    /**
     * Each back press reports videoStopped to any state listener before the default key handling
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (stateListener != null)
            {
                stateListener.videoStopped();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
