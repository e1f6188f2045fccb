/*
 * Fades a ContentView from fully transparent to 80% opacity over 700 ms on an accelerating curve,
 * then keeps that opacity. It has the same structure as the enlargement animation: a
 * FadeinAnimationListener is attached, and the static post methods queue a FadeinStartRunnable or
 * a FadeinEndRunnable through View.post.
 */
package com.ixrilix.android.ads.views.animations;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.ixrilix.android.ads.views.ContentView;

/**
 * 文件名：FadeinAnimation.java
 * 描述：这里是淡入显示的动画类
 */
public class FadeinAnimation {
	
	ContentView contentView;

	/**
	 * 构造器传递contentView
	 * @param contentView
	 */
	public FadeinAnimation(ContentView contentView) {
		this.contentView = contentView;
	}
	
	public void startAnimation() {
		// Because the fade ends at 0.8 rather than 1, the view stays slightly see-through after it
		// finishes.
		AlphaAnimation anim = new AlphaAnimation(0, 0.8f);
		//设置持续时间
		anim.setDuration(700);
		//动画结束后保持最终状态
		anim.setFillAfter(true);
		//设置动画的变化速度
		anim.setInterpolator(new AccelerateInterpolator());
		//设置动画的监听器
		anim.setAnimationListener(new FadeinAnimationListener(this));
		//开始播放动画
		contentView.startAnimation(anim);
	}

	/**
	 * 由动画监听器调用，在视图线程上执行动画开始时的处理
	 */
	static void postAnimationStart(FadeinAnimation animation) {
		animation.contentView.post(new FadeinStartRunnable(animation));
	}

	/**
	 * 由动画监听器调用，在视图线程上执行动画结束时的处理
	 */
	static void postAnimationEnd(FadeinAnimation animation) {
		animation.contentView.post(new FadeinEndRunnable(animation));
	}
}
