/*
 * Places its children side by side, each as wide as itself, and shows one of them by horizontal
 * scroll. onInterceptTouchEvent watches each gesture and takes it over once it turns horizontal.
 * onTouchEvent then drags the scroll between the two ends and, on release, settles on a page.
 * mCurrentScreen is set on release, and onLayout also scrolls back to it.
 */
package com.sytavex.RealViewS;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Страницы одна за другой по горизонтали, видна одна. Горизонтальный сдвиг или бросок
 * листает к соседней странице и останавливается на ней; касание и вертикальный сдвиг
 * достаются ячейке под пальцем.
 */
public class RealViewSwitcher extends ViewGroup {

	private final int mTouchSlop;
	private final int mSnapVelocity;
	private VelocityTracker mVelocityTracker;
	private int mCurrentScreen = 0;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging = false;

	public RealViewSwitcher(Context context) {
		super(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		mTouchSlop = conf.getScaledTouchSlop();
		// Velocity is read below in pixels per second, so this is four times the platform's
		// minimum fling speed.
		mSnapVelocity = conf.getScaledMinimumFlingVelocity() * 4;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// Child i spans i*width to (i+1)*width: at width 480 the second page lies at 480..960.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		scrollTo(mCurrentScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// mLastX is set here because onTouchEvent gets no ACTION_DOWN after a take-over, so
			// the first drag step is measured from the down point.
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Забираем жест, только когда он горизонтальный: ячейка получит ACTION_CANCEL.
			float dx = Math.abs(ev.getX() - mDownX);
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY))
				mDragging = true;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int maxScroll = (getChildCount() - 1) * getWidth();
			// A finger moving left raises the scroll: with mLastX 300 and a new x of 250, the
			// scroll grows by 50.
			int x = getScrollX() + (int) (mLastX - ev.getX());
			scrollTo(Math.max(0, Math.min(maxScroll, x)), 0);
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			// Picks the nearest page by its middle: scroll 700 at width 480 gives (700+240)/480 =
			// 1.
			int screen = (getScrollX() + getWidth() / 2) / getWidth();
			// A positive velocity is a finger moving right, toward the previous page, and a fling
			// moves one page at most.
			if (velocity > mSnapVelocity)
				screen = mCurrentScreen - 1;
			else if (velocity < -mSnapVelocity)
				screen = mCurrentScreen + 1;
			// A right fling on page 0 asks for page -1 and is clamped to 0.
			mCurrentScreen = Math.max(0, Math.min(getChildCount() - 1, screen));
			scrollTo(mCurrentScreen * getWidth(), 0);
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}
}
