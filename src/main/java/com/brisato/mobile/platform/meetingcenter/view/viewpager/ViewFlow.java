/*
 * A horizontal pager built on AdapterView. Each adapter view is laid out at position * width, so
 * scrollX = page * width shows that page. loadViews keeps only the children from current -
 * mSideBuffer to current + mSideBuffer, and mFirstPosition maps child index to adapter position.
 * Touch handling drags scrollX directly; on release, snapTo starts a Scroller animation and
 * computeScroll drives it. Once the animation is done, computeScroll posts setSelection, which
 * commits the page, reloads the window and notifies the indicator. Every scroll change is also
 * forwarded to the FlowIndicator as it happens.
 */
package com.brisato.mobile.platform.meetingcenter.view.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 左右滑动逐页显示 adapter 视图的控件，每页占满控件。只保留当前页两侧各 mSideBuffer 页的视图；
 * 换页后通知 FlowIndicator（onSwitched），滚动时把滚动位置交给它（onScrolled）。
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * After computeCurrentVelocity(1000) the velocity is in px per second. A release faster than
	 * this moves exactly one page, however far the drag went.
	 */
	private static final int SNAP_VELOCITY = 1000; // 像素/秒

	private Adapter mAdapter;
	private FlowIndicator mIndicator;
	/**
	 * With 2, at most 5 child views exist at a time: the current page and two on each side.
	 */
	private int mSideBuffer = 2;
	private int mCurrentPosition;
	private int mFirstPosition; // 第一个子视图对应的 adapter 位置
	/**
	 * -1 means no page switch is pending. snapTo sets it only when the target differs from the
	 * current page, and computeScroll consumes it.
	 */
	private int mSnapPosition = -1; // 滚动结束后要换到的页

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mDownX;
	private float mLastX;
	/**
	 * True while a finger drag is in progress; onLayout checks it so that a layout pass does not
	 * snap the scroll back mid-drag.
	 */
	private boolean mDragging;

	/**
	 * Any data change rebuilds the whole window from the adapter, clamping the current page to the
	 * new count.
	 */
	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			loadViews();
		}

		@Override
		public void onInvalidated() {
			loadViews();
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Unregistering from the old adapter stops its later changes from rebuilding this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// A new adapter always starts at page 0.
		mCurrentPosition = 0;
		loadViews();
	}

	@Override
	public View getSelectedView() {
		// Child index is adapter position minus the first loaded position: current 5 with first 3
		// gives child 2.
		return getChildAt(mCurrentPosition - mFirstPosition);
	}

	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		// Example: count 4 with position 9 gives 3; count 0 gives max(0, -1) = 0.
		mCurrentPosition = Math.max(0, Math.min(position, getCount() - 1));
		// 两侧要保留的页变了才重新载入
		int first = Math.max(0, mCurrentPosition - mSideBuffer);
		int last = Math.min(getCount() - 1, mCurrentPosition + mSideBuffer);
		// Example: side buffer 2 and current 3 of 10 give first 1 and last 5. If children 1..5 are
		// already loaded, no reload happens.
		if (first != mFirstPosition || last != mFirstPosition + getChildCount() - 1) {
			loadViews();
		}
		// Jumps without animation. If the width is still 0 before layout, onLayout scrolls to the
		// page again later.
		scrollTo(mCurrentPosition * getWidth(), 0);
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentPosition);
		}
	}

	/** 当前页两侧各保留多少页的视图 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		loadViews();
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		// The indicator must not be null; it is bound to this flow immediately.
		mIndicator.setViewFlow(this);
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private void loadViews() {
		// The in-layout variants avoid a layout request for each child; a single requestLayout
		// follows at the end.
		removeAllViewsInLayout();
		int count = getCount();
		// An empty or missing adapter gives count 0, current 0, first 0 and last -1, so the loop
		// never calls getView.
		mCurrentPosition = Math.max(0, Math.min(mCurrentPosition, count - 1));
		mFirstPosition = Math.max(0, mCurrentPosition - mSideBuffer);
		int last = Math.min(count - 1, mCurrentPosition + mSideBuffer);
		for (int i = mFirstPosition; i <= last; i++) {
			// Passing a null convertView means a fresh view is created for every page on every
			// reload.
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured to exactly this view's size, so each page fills the view
		// whatever its own layout params say.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			// Example: width 360 with first position 3 puts child 0 at x 1080 and child 1 at x
			// 1440.
			int childLeft = (mFirstPosition + i) * width;
			getChildAt(i).layout(childLeft, 0, childLeft + width, bottom - top);
		}
		// Re-aligns to the current page only when idle, which also corrects the offset after a
		// width change. Doing it during a drag or animation would jump the content.
		if (!mDragging && mScroller.isFinished()) {
			scrollTo(mCurrentPosition * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastX = mDownX;
			// A touch that lands while the settle animation is still running counts as a drag at
			// once, so the flow catches the moving content.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Horizontal movement beyond the touch slop takes the gesture away from the children.
			// Resetting mLastX here makes the drag deltas in onTouchEvent start from this point.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true routes the rest of the gesture to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pages, the event is not consumed and passes on.
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		int width = getWidth();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mSnapPosition = -1;
			mDownX = ev.getX();
			mLastX = mDownX;
			mDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left lowers x and raises scrollX by the same amount. The result is
			// clamped to the range 0 to (count - 1) * width.
			int x = getScrollX() + (int) (mLastX - ev.getX());
			mLastX = ev.getX();
			scrollTo(Math.max(0, Math.min(x, (getCount() - 1) * width)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			// Rounds to the nearest page: width 360 and scrollX 500 give (500 + 180) / 360 = 1.
			int target = (getScrollX() + width / 2) / width;
			// A positive velocity means the finger moved right, so the previous page is chosen. A
			// fling overrides the rounding, and snapTo clamps the result.
			if (velocity > SNAP_VELOCITY) {
				target = mCurrentPosition - 1;
			} else if (velocity < -SNAP_VELOCITY) {
				target = mCurrentPosition + 1;
			}
			// The tracker is returned to the pool and obtained again on the next touch.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			snapTo(target);
			break;
		}
		return true;
	}

	private void snapTo(int position) {
		int target = Math.max(0, Math.min(position, getCount() - 1));
		int dx = target * getWidth() - getScrollX();
		// The animation runs 2 ms per pixel, capped at 600 ms: dx 180 takes 360 ms, and dx 360
		// takes 600 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 600));
		// On the same page the content just animates back, with no switch or indicator
		// notification.
		if (target != mCurrentPosition) {
			mSnapPosition = target;
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps requesting frames until the Scroller finishes.
			postInvalidate();
		} else if (mSnapPosition >= 0) {
			// 滚动结束后换页：需要时重新载入两侧视图，并通知指示器
			final int position = mSnapPosition;
			// Cleared before posting so the next computeScroll does not post the same switch
			// again.
			mSnapPosition = -1;
			// Posted instead of called inline because setSelection can reload the child views, and
			// computeScroll runs as part of drawing.
			post(new Runnable() {
				@Override
				public void run() {
					setSelection(position);
				}
			});
		}
	}
}
