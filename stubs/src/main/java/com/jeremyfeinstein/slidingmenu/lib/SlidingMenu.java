package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib): a left menu behind the activity's
 * content. attachToActivity moves the content into this view and this view into the content frame;
 * toggle(), a rightward swipe that starts at the left margin, or a tap / leftward swipe on the content
 * strip that stays visible opens and closes it (no animation). When open the content sits
 * behindOffset pixels from the right edge, with the shadow drawn at its left edge.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	/** 边缘触摸区宽度（dp），同原库 */
	private static final int MARGIN_THRESHOLD_DP = 48;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private boolean mOpen;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;

	private final int mTouchSlop;
	private final int mMarginThreshold;
	private boolean mTracking;
	private float mDownX;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginThreshold = (int) (MARGIN_THRESHOLD_DP * getResources().getDisplayMetrics().density + 0.5f);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		mAbove = new FrameLayout(context);
		addView(mBehind);
		addView(mAbove);
	}

	/** Only LEFT: the menu lies at the left. */
	public void setMode(int mode) {
		if (mode != LEFT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT");
		}
	}

	/** TOUCHMODE_MARGIN: a swipe opens the menu only when it starts at the left margin. */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** The width of the content that stays visible while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** Puts the activity's content inside this view, above the menu, and this view into the content frame. */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (slideStyle != SLIDING_CONTENT) {
			throw new IllegalArgumentException("slideStyle must be SLIDING_CONTENT");
		}
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View content = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			mAbove.addView(content);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		mBehind.removeAllViews();
		mBehind.addView(LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, false));
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public void toggle() {
		if (mOpen) {
			close();
		} else {
			open();
		}
	}

	private void open() {
		mOpen = true;
		mBehind.setVisibility(View.VISIBLE);
		requestLayout();
		invalidate();
		if (mOpenedListener != null) {
			mOpenedListener.onOpened();
		}
	}

	private void close() {
		mOpen = false;
		mBehind.setVisibility(View.INVISIBLE);
		requestLayout();
		invalidate();
		if (mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mBehind.layout(0, 0, mBehind.getMeasuredWidth(), height);
		// 打开时内容右移，只留 behindOffset 宽
		int left = mOpen ? Math.max(0, width - mBehindOffset) : 0;
		mAbove.layout(left, 0, left + width, height);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mOpen && mShadowDrawable != null && mShadowWidth > 0) {
			int left = mAbove.getLeft();
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			if (mOpen) {
				// 打开时点在露出的内容上：交给自己处理（关闭），内容不接收
				mTracking = mDownX >= mAbove.getLeft();
				return mTracking;
			}
			mTracking = mTouchModeAbove != TOUCHMODE_MARGIN || mDownX <= mMarginThreshold;
			return false;
		case MotionEvent.ACTION_MOVE:
			// 从左边缘向右滑：从内容那里接过手势
			return mTracking && !mOpen && ev.getX() - mDownX > mTouchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTracking) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_UP:
			mTracking = false;
			float dx = ev.getX() - mDownX;
			if (mOpen) {
				// 点击或向左滑关闭
				if (dx <= mTouchSlop) {
					close();
				}
			} else if (dx > (getWidth() - mBehindOffset) / 3f) {
				open();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			break;
		default:
			break;
		}
		return true;
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}
}
