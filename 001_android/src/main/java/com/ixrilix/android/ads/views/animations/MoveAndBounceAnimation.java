/*
 * Moves a view along one axis through a list of coordinates as a single Android Animation. The
 * constructor sums the gaps between consecutive points into cumulativeLengths. On each frame,
 * applyTransformation turns the interpolated time into a distance along that path, moves
 * pointIndex forward to the segment that contains the distance, and translates a Camera to the
 * interpolated coordinate. pointIndex is kept between frames, so each search resumes where the
 * previous frame stopped.
 */
package com.ixrilix.android.ads.views.animations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 文件名：MoveAndBounceAnimation.java
 * 描述：这里是沿一组点往返移动的动画类
 */
public class MoveAndBounceAnimation extends Animation {
	
	public static enum Orientation {
		// 水平
		EHorizontal, 
		// 垂直
		EVertical
	}
	
	private int[] points;

	private Orientation orientation;

	private Camera camera;

	private int pointIndex = 0;

	private float currentPosition = 0;

	private int totalLength = 0;

	private int[] cumulativeLengths;

	private float distance = 0;
	
	/**
	 * cumulativeLengths[i] is the path length from the first point to point i. For points {0, 100,
	 * 40}, cumulativeLengths is {0, 100, 160} and totalLength is 160.
	 */
	public MoveAndBounceAnimation(Orientation orientation, int[] aPoints) {
		// 初始化动画
		this.orientation = orientation;

		// 首先进行判断
		if (aPoints == null || aPoints.length == 0) {
			//抛出异常提示 点为空
			throw MoveAndBounceAnimation.<RuntimeException>sneakyThrow(
					new Exception("aPoints不能为空"));
		}
		
		this.points = aPoints;
		this.totalLength = 0;
		this.distance = 0;
		this.cumulativeLengths = new int[aPoints.length];

		// 设置总长度
		for (int i = 0; i < aPoints.length - 1; i++) {
			// The absolute value makes a step back toward a lower coordinate add positive length.
			totalLength += Math.abs(aPoints[i] - aPoints[i + 1]);
			cumulativeLengths[i + 1] = totalLength;
		}

		// 设置当前位置
		this.currentPosition = points[0];
	}
	
	
	@Override
	public void initialize(int w, int h, int parentWidth, int parentHeight) {
		super.initialize(w, h, parentWidth, parentHeight);
		camera = new Camera();
	}
	
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		final Camera camera = this.camera;
		
		// For example, with points {0, 100, 40} and interpolatedTime 0.75, distance is 120.
		distance = totalLength * interpolatedTime;
		// A new run (started again or repeated) goes back to the first point.
		if (pointIndex > 0 && distance < cumulativeLengths[pointIndex - 1]) {
			pointIndex = 0;
		}
		// Once distance reaches totalLength, pointIndex moves past the last point, and the frame
		// returns before writing the matrix.
		if (pointIndex > points.length - 1) {
			return;
		}

		// 如果distance超过最大的index，就需要跳到下一个点（一帧可以越过几个点）
		while (distance >= cumulativeLengths[pointIndex]) {
			// cumulativeLengths[0] is 0, so this loop always runs at least once and pointIndex - 1
			// is valid below. For distance 120, the loop passes 0 and 100 and stops at index 2,
			// because 120 < 160.
			pointIndex++;
			// 如果超过了point里的数目，则不再进行多余的动画
			if (pointIndex > points.length - 1) {
				return;
			}
		}
		
		// 自动计算运动方向，如果升序则向正方向运动，如果降序，则向负方向运动
		float direction = points[pointIndex - 1] > points[pointIndex] ? -1 : 1;					
		float currentRelativeLength;
		
		final int calcLength = this.totalLength;
		final Matrix matrix = t.getMatrix();

		camera.save();

		// Continuing the example: 120 - 100 gives 20, and the direction is -1 because 100 > 40, so
		// currentPosition is 100 - 20 = 80.
		currentRelativeLength = calcLength * interpolatedTime
				- cumulativeLengths[pointIndex - 1];

		// 计算新的位置点
		currentPosition = points[pointIndex - 1] + direction
				* currentRelativeLength;

		// 根据orientation来对当前位置的点进行转换
		switch (orientation) {
		case EHorizontal:
			camera.translate(currentPosition, 0, 0);
			break;
		case EVertical:
			// The sign is flipped because the Camera's y axis runs opposite to screen y.
			camera.translate(0, -currentPosition, 0f);
			break;
		}

		camera.getMatrix(matrix);

		// Restoring after every frame keeps translations from piling up across frames.
		camera.restore();

	}

	/**
	 * 不声明地抛出受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T is erased at runtime, so the original checked Exception leaves
		// the constructor without being declared. The RuntimeException return type only lets
		// callers write "throw".
		throw (T) thrown;
	}
	
}
