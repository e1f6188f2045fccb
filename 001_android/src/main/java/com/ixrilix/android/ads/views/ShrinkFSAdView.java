/*
 * An image view that fills its parent, stretches its image to fill the view, and forwards each
 * click to a ShrinkFSAdController passed in through setController. All three constructors run the
 * same setup, so the layout, scale type, click listener and focus are in place whether the view is
 * built in code or inflated from XML.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ixrilix.android.ads.controllers.ShrinkFSAdController;

/**
 * 缩小型全屏广告视图
 * 
 */
public class ShrinkFSAdView extends ImageView implements OnClickListener {
	
	/**
	 * 控制器
	 */
	private ShrinkFSAdController controller;

	public ShrinkFSAdView(Context context) {
		super(context);
		initFullScreenAd();
	}

	public ShrinkFSAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFullScreenAd();
	}

	public ShrinkFSAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFullScreenAd();
	}
	
	/**
	 * 全屏广告初始化方法
	 */
	public void initFullScreenAd() {
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 
				LayoutParams.FILL_PARENT));
		// FIT_XY scales width and height independently, so the image's aspect ratio is not kept.
		this.setScaleType(ScaleType.FIT_XY);
		this.setOnClickListener(this);
		this.setFocusable(true);
	}

	/**
	 * 设置控制器为新的全屏广告控制器
	 * 
	 * @param controller
	 */
	public void setController(ShrinkFSAdController controller) {
		this.controller = controller;
	}
	
	/**
	 * 当点击这个视图时，通知控制器
	 */
	@Override
	public void onClick(View view) {
		// A click before setController is called, or after it is given null, does nothing.
		if (controller != null) {
			controller.onClickShrinkFSAd();
		}	
	}
}
