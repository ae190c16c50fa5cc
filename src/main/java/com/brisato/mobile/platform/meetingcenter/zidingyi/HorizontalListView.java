/*
 * An AdapterView that inflates every adapter item at once and lays them left to right at their
 * measured widths, panning with scrollX. A GestureDetector fed from dispatchTouchEvent turns drags
 * into scrollToX calls and taps into performItemClick on the child under the finger. scrollToX
 * clamps the offset between 0 and content width minus view width, then reports the edge state to
 * every registered listener. Because it also runs after each layout, listeners hear the new state
 * when the content changes.
 */
package com.brisato.mobile.platform.meetingcenter.zidingyi;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排列 adapter 各项、可左右拖动的列表，点一项回调 OnItemClickListener。
 * 每次滚动位置变化回调 OnScrollListener.reachToResult：10010 在最左端，10011 在最右端，
 * 10012 在中间，10013 内容不超过控件宽度（无法滚动）。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public interface OnScrollListener {
		void reachToResult(int result);
	}

	private ListAdapter mAdapter;
	/**
	 * Listeners are called in the order they were added. A listener added twice is called twice,
	 * and there is no way to remove one.
	 */
	private List<OnScrollListener> mOnScrollListeners = new ArrayList<OnScrollListener>();
	private GestureDetector mGestureDetector;
	/**
	 * Sum of the children's measured widths from the last onLayout. It is 0 before the first
	 * layout, so scrollToX clamps to 0 until then.
	 */
	private int mContentWidth;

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

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown lets the GestureDetector go on to deliver scroll and
				// tap events for this gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so dragging left gives a
				// positive value and increases scrollX.
				scrollToX(getScrollX() + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Converts the tap into content coordinates, which is the space the child bounds
				// use: a tap at x 50 with scroll 300 becomes 350.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index equals the adapter position because every item is loaded
						// in adapter order.
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	public void addOnScrollListener(OnScrollListener listener) {
		mOnScrollListeners.add(listener);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		loadViews();
	}

	/** 没有选中状态 */
	@Override
	public View getSelectedView() {
		return null;
	}

	/** 滚到第 position 项 */
	@Override
	public void setSelection(int position) {
		// The position is used directly as a child index; an out-of-range position finds no child
		// and does nothing. The item's left edge is brought to the view's left, but clamping can
		// stop short for the last items.
		View child = getChildAt(position);
		if (child != null) {
			scrollToX(child.getLeft());
		}
	}

	private void loadViews() {
		// Rebuilds all children from the adapter without reusing views; a null adapter leaves the
		// list empty.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// By default, width wraps the item's content and height fills the list.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// Only a positive fixed width is applied exactly. WRAP_CONTENT and MATCH_PARENT, both
			// negative constants, measure unconstrained, so items take their natural width and
			// MATCH_PARENT does not fill the view.
			int childWidthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// Height is resolved against the list's height minus its vertical padding, following
			// the standard child rules.
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
					params.height);
			child.measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Top padding offsets the items vertically; left padding is not applied horizontally.
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		mContentWidth = x;
		// Re-clamps the current offset against the new content width, for example after items are
		// removed, and notifies the listeners.
		scrollToX(getScrollX());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children get the event first, and the gesture detector always sees it as well, so
		// dragging across a clickable item still scrolls the list.
		return mGestureDetector.onTouchEvent(ev) || handled;
	}

	private void scrollToX(int x) {
		// Example: content 1000 in a 400 view gives maxX 600. Then x -20 becomes 0 and reports
		// 10010, 600 reports 10011, and 300 reports 10012. Content of 300 gives maxX 0 and reports
		// 10013.
		int maxX = Math.max(0, mContentWidth - getWidth());
		scrollTo(Math.max(0, Math.min(x, maxX)), 0);
		int result;
		// This check comes first, so a list that cannot scroll never reports 10010 even though its
		// scrollX is 0.
		if (maxX == 0) {
			result = 10013;
		} else if (getScrollX() == 0) {
			result = 10010;
		} else if (getScrollX() == maxX) {
			result = 10011;
		} else {
			result = 10012;
		}
		for (OnScrollListener listener : mOnScrollListeners) {
			listener.reachToResult(result);
		}
	}
}
