/*
 * AdView is a RelativeLayout that hosts a ContentView and passes most of its public calls to an
 * AdEngine built around both. Every constructor runs initView, so the engine and content view
 * exist before any other method is called. The null checks on the engine therefore never fire
 * after construction. A bound full-screen view shares that same engine. The engine gets only
 * touch-down events, and every touch is consumed here.
 */
package com.ixrilix.android.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixrilix.android.ads.util.IoUtil;

import java.io.InputStream;

public class AdView extends RelativeLayout implements View.OnClickListener {

    private ContentView mContentView = null;
    private AdEngine mAdEngine = null;

    private FullScreenAdView mFsAdView = null;

    public AdView(Context context) {
        super(context);
        initView(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化界面
     * 
     * @param context
     */
    private void initView(Context context) {
        mContentView = new ContentView(context);
        // The engine gets both this layout and the content view. The next line hands the engine
        // back to the content view, so touches on its image also reach the engine.
        mAdEngine = new AdEngine(context, this, mContentView);
        mContentView.setAdEngine(mAdEngine);
        mContentView.setOnClickListener(this);
        addView(mContentView);
    }

    public void setAdListener(AdListener adListener) {
        if (mAdEngine != null) {
            mAdEngine.setAdListener(adListener);
        }
    }

    /**
     * 绑定全屏广告View对象
     * 
     * @param fsAdView
     */
    public void setFullScreenAd(FullScreenAdView fsAdView) {
        // A null fsAdView throws a NullPointerException on the next line, because nothing checks
        // it.
        mFsAdView = fsAdView;
        mFsAdView.setAdEngine(mAdEngine);
        mAdEngine.setFullScreenAdView(mFsAdView);
    }

    /**
     * 广告条的背景颜色
     * 
     * @param aColor
     */
    public void setBackgroundColor(int aColor) {
        // This overrides View.setBackgroundColor without calling super, so the layout keeps its
        // own background and only the engine gets the color.
        if (mAdEngine != null) {
            mAdEngine.setBackgroundColor(aColor);
        }
    }

    /**
     * 指定默认图片
     * 
     * @param aDrawableId
     */
    public void setDefaultImage(int aDrawableId) {

        Resources resources = getContext().getResources();
        // The raw resource is decoded into a BitmapDrawable before the stream is closed. The
        // Bitmap read from it afterwards is the one passed to the engine.
        InputStream imageStream = resources.openRawResource(aDrawableId);
        BitmapDrawable bmpDraw = new BitmapDrawable(imageStream);
        IoUtil.closeInputStream(imageStream);
        Bitmap defImage = bmpDraw.getBitmap();

        if (mAdEngine != null) {
            mAdEngine.setDefaultImage(defImage);
        }
    }

    /**
     * 指定点击效果链接
     * 
     * @param aUrl
     */
    public void setDefaultUrl(String aUrl) {
        if (mAdEngine != null) {
            mAdEngine.setDefaultUrl(aUrl);
        }
    }

    /**
     * 开始获取广告
     */
    public void start() {
        if (mAdEngine != null) {
            mAdEngine.start();
        }
    }

    /**
     * 停止获取广告
     */
    public void stop() {
        if (mAdEngine != null) {
            mAdEngine.stop();
        }
    }

    /**
     * 广告条显示状态
     * 
     * @return
     */
    public boolean hasAd() {
        if (mAdEngine != null) {
            return mAdEngine.hasAd();
        }
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        // Only ACTION_DOWN goes to the engine. Move and up events are ignored here.
        case MotionEvent.ACTION_DOWN:
            if (mAdEngine != null) {
                mAdEngine.onTouchEvent(event);
            }
            break;
        }
        // Returning true for every event claims the whole gesture, so the later move and up events
        // keep coming to this view.
        return true;
    }

}
