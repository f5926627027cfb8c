/*
 * Places children side by side and moves between them by touch. onInterceptTouchEvent claims a
 * gesture once the finger passes the touch slop or a snap is still running. onTouchEvent then
 * follows the finger and, on release, picks a screen from fling velocity or the nearest half.
 * snapToScreen starts a Scroller that computeScroll advances each frame.
 */
package com.valtario.david.musicofmy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动切换的多屏容器：每个子View占满整个宽度并排摆放，拖动或快速滑动后停在最近的一屏。
 */
public class FlingGalleryView extends ViewGroup {

	private static final int SNAP_VELOCITY = 600; // 切屏的最小滑动速度(px/s)
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurrentScreen;
	private float mLastMotionX;
	private int mTouchSlop;
	private boolean mDragging;
	private OnScrollToScreenListener mListener;

	public FlingGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child gets exactly the container's measured size, whatever its own layout params
		// ask for.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans i*width to (i+1)*width, e.g. at width 480 the third child sits at 960
			// to 1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// 尺寸变化后保持停在当前屏
		if (changed) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A down during an unfinished snap is claimed at once, so the user can catch a moving
			// page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				// Resetting the last X where the slop was crossed keeps the page from jumping by
				// the slop distance on the first handled move.
				mLastMotionX = x;
			}
			break;
		default:
			// Up and cancel end any claim, so plain taps still reach the children.
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// 跟手移动，不超出第一屏和最后一屏
			int maxX = (getChildCount() - 1) * getWidth();
			// E.g. three screens 480 wide limit scrollX to 0..960, and moving the finger 30 px
			// left adds 30 to scrollX.
			int newX = Math.max(0, Math.min(maxX, getScrollX() + (int) (mLastMotionX - x)));
			scrollTo(newX, 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Pixels per second, positive when the finger moves right, which leads to the previous
			// screen.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
				snapToScreen(mCurrentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
				snapToScreen(mCurrentScreen + 1);
			} else {
				// Without a fast fling the nearest screen wins: at width 480, scrollX 700 gives
				// (700 + 240) / 480 = 1 and scrollX 730 gives 2.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}

	/**
	 * 平滑滚动到指定的屏，屏号改变时通知监听者
	 */
	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dx = whichScreen * getWidth() - getScrollX();
		// Duration is twice the distance in milliseconds, e.g. 240 px takes 480 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		if (whichScreen != mCurrentScreen) {
			mCurrentScreen = whichScreen;
			if (mListener != null) {
				mListener.operation(mCurrentScreen, getChildCount());
			}
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	public void setOnScrollToScreenListener(OnScrollToScreenListener listener) {
		mListener = listener;
	}

	public interface OnScrollToScreenListener {
		void operation(int currentScreen, int screenCount);
	}
}
