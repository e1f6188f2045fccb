/*
 * Rotates a view about a vertical axis through (centerX, centerY), from fromDegrees to toDegrees,
 * while moving it along the Camera's z axis by up to depthZ. On each frame the Camera is saved,
 * moved in depth, rotated, copied into the transformation matrix and then restored, so changes
 * from one frame never carry into the next.
 */
package com.ixrilix.android.ads.views.animations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 文件名：Rotate3dAnimation.java
 * 描述：这里是绕Y轴旋转的3D动画实现效果
 */
public class Rotate3dAnimation extends Animation {
	
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	private Camera camera;

	/**
	 * 创建一个3DAniamtion实例
	 * @param fromDegrees  开始的角度
	 * @param toDegrees    结束的角度
	 * @param centerX   中心的位置x
	 * @param centerY   中心的位置y
	 * @param depthZ    Z轴方向的最大深度
	 * @param reverse   true 时深度随时间增加，false 时深度随时间减少
	 */
	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	/**
	 * 初始化相机
	 */
	@Override
	public void initialize(int width, int height ,int parentWidth , int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.camera = new Camera();
	}
	  
	/**
	 * 实现动画的效果
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		// The angle changes linearly with time; from 0 to 90 degrees, time 0.5 gives 45.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;
		
		final Matrix matrix = t.getMatrix();
		
		//保存状态
		camera.save();

		// With reverse set, the depth grows from 0 to depthZ; otherwise it shrinks from depthZ to
		// 0. For example, with depthZ 300 at time 0.25, the depth is 75 or 225.
		if (this.reverse) {
			//如果执行相反的时候
			camera.translate(0.0f, 0.0f, this.depthZ * interpolatedTime);
		} else {
			//相应的正向时候1.0-interpolatedTime
			camera.translate(0.0f, 0.0f, this.depthZ * (1.0f - interpolatedTime));
		}

		//绕Y轴旋转相应的角度
		camera.rotateY(degrees);
		//获得新的点的位置
		camera.getMatrix(matrix);
		//以中心点为轴进行矩阵变换
		matrix.preTranslate(-centerX, -centerY);
		// Together with the preTranslate above, this pivots the rotation on (centerX, centerY):
		// each point is shifted to the origin, transformed, and then shifted back.
		matrix.postTranslate(centerX, centerY);
		//对状态进行恢复
		camera.restore();
	}
}
