/*
 * Lays its child views side by side in one row and lets the user swipe between them one page at a
 * time. onInterceptTouchEvent takes over a gesture once horizontal movement passes the touch slop
 * or a scroll animation is still running. onTouchEvent then drags the content and, on release,
 * picks a page from the fling speed or the nearest page. scrollToPage reports the page to
 * pageListener, which must be set first because it is called without a null check, and starts the
 * Scroller, whose steps computeScroll applies. Page offsets are the page index times this view's
 * width, so they match the layout only when children are as wide as the view.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.List;

/**
 * 处理滑动响应事件和tab层加载与动画的view
 * 
 * 
 */
public class SwipePagerView extends ViewGroup {
	private static final String TAG = SwipePagerView.class.getSimpleName();

	/**
     * 最小处理滑屏的距离。
     */
	private int touchSlop = 0;

	/**
     * 拖动状态：0 表示正在拖动，1 表示未拖动
     */
	private int dragging = 0;

	/**
     * 上一次滑动位置
     */
	private float lastTouchX = 0;

	/**
     * 插值加速器
     */
	private Scroller scroller;

	/**
     * 当前页数
     */
	private int currentPage;

	/**
     * 检测速度
     */
	private VelocityTracker velocityTracker;

	PageSelectedListener pageListener;

	public void setPageListener(PageSelectedListener pageListener) {
		this.pageListener = pageListener;
	}

	public SwipePagerView(Context context, List<View> childs) {
		super(context);

		initChildren(context, childs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();

		// 当正在滑动并且正在滚动则关闭onclick功能 并且拦截所以的子view
		if ((action == MotionEvent.ACTION_MOVE) && (dragging == 0))
			return true;

		switch (action) {

		// 第一次接触 记录最新的位置 和确定是否拖动
		case MotionEvent.ACTION_DOWN:
			lastTouchX = ev.getX();
			// A DOWN during an unfinished animation sets dragging to 0, so the gesture is
			// intercepted at once and onTouchEvent stops the animation.
			dragging = scroller.isFinished() ? 1 : 0;
			break;
		case MotionEvent.ACTION_UP:
			dragging = 1;
			break;
		// 当滑动的时候 如果滑动的距离超过我们的最小处理滑动的预设值，则将其设定为dragging = 0;表示正在滑动
		case MotionEvent.ACTION_MOVE:
			if ((int) Math.abs(ev.getX() - lastTouchX) > touchSlop) {
				dragging = 0;
			}
			break;

		}
		// Intercepts whenever dragging is 0, so children stop receiving the gesture once a swipe
		// starts.
		return dragging != 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(ev);

		final float x = ev.getX();

		switch (ev.getAction()) {

		// 第一次接触onTouch的时候，若当前scroller有动画执行，则终止动画。
		case MotionEvent.ACTION_DOWN:
			if (scroller != null)
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}

			lastTouchX = x;
			break;

		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (lastTouchX - x), 0);
			lastTouchX = x;
			break;

		case MotionEvent.ACTION_UP:
			// Velocity is in pixels per second: a rightward fling above 600 goes back one page and
			// a leftward one below -600 goes forward one, except at the first or last page.
			velocityTracker.computeCurrentVelocity(1000);

			// X轴的速度
			final int initialXvelocity = (int) velocityTracker.getXVelocity();
			if ((initialXvelocity > 600) && currentPage > 0) {

				scrollToPage(currentPage - 1);

			} else if ((initialXvelocity < -600)
					&& currentPage < getChildCount() - 1) {

				scrollToPage(currentPage + 1);

			} else {

				snapToNearestPage();
			}

			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}

			// Resets to not dragging, so the next gesture reaches the children again unless it
			// becomes a swipe.
			dragging = 1;
			break;

		}
		return true;
	}

	/**
     * 根据currentX选择要滑动的page
     */
	private void snapToNearestPage() {
		// Adding half a width before dividing picks the page that is more than half visible: with
		// width 720, scrollX 1000 gives (1000 + 360) / 720 = 1.88, truncated to page 1, and
		// scrollX 1100 gives page 2.
		scrollToPage((int) (((float) getScrollX() + getWidth() / 2) / getWidth()));
	}

	/**
     * 滑动到指定的page
     */
	private void scrollToPage(int page) {
		currentPage = page;

		// Only indices past the last child are clamped, to the last page.
		if (currentPage > getChildCount() - 1) {
			currentPage = getChildCount() - 1;
		}

		System.out.println(currentPage);
		System.out.println("getScrollx:" + getScrollX());
		
		pageListener.onPageSelected(currentPage);

		final int newScrollToX = currentPage * getWidth();

		final int dx = newScrollToX - getScrollX();

		System.out.println("dx:" + dx);
		
		// The duration is twice the distance in milliseconds, so a 300 px move takes 600 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {

		super.computeScroll();

		if (scroller.computeScrollOffset()) {
			System.out.println(scroller.getCurrX() + "/" + scroller.getCurrY());

			// Each frame applies the Scroller's position and posts another redraw until the
			// animation finishes.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	private void initChildren(Context context, List<View> childs) {

		for (int i = 0; i < childs.size(); i++) {
			addView(childs.get(i));
		}

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
		}

		// Takes the spec sizes whatever the measure mode, so the view fills what its parent
		// offers.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;

		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final View childView = getChildAt(i);
			// Every child is placed at the top, starting where the previous child's measured width
			// ends.
			childView.layout(childLeft, 0, childLeft
					+ childView.getMeasuredWidth(), childView
					.getMeasuredHeight());
			childLeft += childView.getMeasuredWidth();
		}
	}

}
