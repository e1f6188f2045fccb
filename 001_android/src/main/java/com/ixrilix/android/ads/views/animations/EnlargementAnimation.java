/*
 * Scales a ContentView from zero size up to 1.4 times its size around its own center over 700 ms,
 * speeding up as it goes, and holds it at that final size. An EnlargementAnimationListener is
 * attached to the animation, and the static post methods queue an EnlargementStartRunnable or an
 * EnlargementEndRunnable on the view through View.post.
 */
package com.ixrilix.android.ads.views.animations;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.ixrilix.android.ads.views.ContentView;

/**
 * 文件名：EnlargementAnimation.java
 * 描述：这里是从中心放大的动画类
 */
public class EnlargementAnimation {
	
	ContentView contentView;
	
	/**
	 * 构造器传递contentView
	 * @param contentView
	 */
	public EnlargementAnimation(ContentView contentView) {
		this.contentView = contentView;
	}	
	
	public void startAnimation() {
		// Starting at scale 0 means the view begins invisible. The 0.5 pivots with
		// RELATIVE_TO_SELF put the scaling center at the middle of the view.
		ScaleAnimation anim = new ScaleAnimation(0, 1.4f, 0, 1.4f, 
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		//设置持续时间
		anim.setDuration(700);
		//动画结束后保持最终状态
		anim.setFillAfter(true);
		//设置动画的变化速度
		anim.setInterpolator(new AccelerateInterpolator());  
		//设置动画的监听器
		anim.setAnimationListener(new EnlargementAnimationListener(this));
		//开始播放动画
		contentView.startAnimation(anim); 
	}

	/**
	 * 由动画监听器调用，在视图线程上执行动画开始时的处理
	 */
	static void postAnimationStart(EnlargementAnimation animation) {
		animation.contentView.post(new EnlargementStartRunnable(animation));
	}

	/**
	 * 由动画监听器调用，在视图线程上执行动画结束时的处理
	 */
	static void postAnimationEnd(EnlargementAnimation animation) {
		animation.contentView.post(new EnlargementEndRunnable(animation));
	}
}
