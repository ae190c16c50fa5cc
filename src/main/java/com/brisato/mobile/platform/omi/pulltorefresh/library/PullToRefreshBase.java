/*
 * Wraps a subclass-made view in a vertical LinearLayout and takes over vertical drags that start
 * at that view's top or bottom edge. onInterceptTouchEvent decides whether a gesture is a pull,
 * based on slop, direction, mode and the subclass's edge checks. onTouchEvent then updates the
 * header or footer text and, when the finger is released far enough, enters the refreshing state
 * and calls the listener. The refreshing state blocks new pulls until onRefreshComplete hides both
 * indicators.
 */
package com.brisato.mobile.platform.omi.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;

/**
 * 下拉刷新/上拉加载的容器：包着一个可刷新的视图。视图到顶时下拉、到底时上拉，拉够距离松手后通知监听器，
 * 提示一直显示到调用方 onRefreshComplete()。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拉动超过这个距离(dp)松手才刷新 */
	private static final int PULL_DISTANCE_DP = 60;

	protected T mRefreshableView;
	/** 顶部、底部的提示文字，由子类放到可刷新视图里 */
	protected TextView mHeaderText, mFooterText;

	/**
	 * By default only pulling down from the top is allowed.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	/**
	 * Set when a pull is released far enough and cleared only by onRefreshComplete; while it is
	 * true, onInterceptTouchEvent starts no new drag.
	 */
	private boolean mRefreshing;
	private boolean mDragging;
	private boolean mPullFromStart;
	private float mDownX, mDownY;
	private int mTouchSlop;
	private int mPullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// For example, a density of 2.0 gives 120 px.
		mPullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
		// The indicators must exist before createRefreshableView runs, because the subclass puts
		// them into its view during that call.
		mHeaderText = createIndicator(context);
		mFooterText = createIndicator(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图是否已在顶端，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新视图是否已在底端，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	private TextView createIndicator(Context context) {
		TextView tv = new TextView(context);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(GONE);
		return tv;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/** 本实现没有边缘的指示箭头，调用方都传 false */
	public void setShowIndicator(boolean showIndicator) {
	}

	/** 数据加载完后调用，收起刷新提示 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderText.setVisibility(GONE);
		mFooterText.setVisibility(GONE);
	}

	private boolean pullsFromStart() {
		return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
	}

	private boolean pullsFromEnd() {
		return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing && !mDragging) {
				float dy = ev.getY() - mDownY;
				// A pull needs vertical movement beyond the touch slop that is also larger than
				// the horizontal movement. For example, with a slop of 16, dy 20 and dx 5 starts a
				// drag, but dy 20 and dx 30 does not.
				if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
					if (dy > 0 && pullsFromStart() && isReadyForPullStart()) {
						mDragging = true;
						mPullFromStart = true;
					} else if (dy < 0 && pullsFromEnd() && isReadyForPullEnd()) {
						mDragging = true;
						mPullFromStart = false;
					}
				}
			}
			break;
		}
		// Returning true takes the rest of the gesture away from the child view and sends it to
		// onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return false;
		}
		TextView indicator = mPullFromStart ? mHeaderText : mFooterText;
		// Distance is measured from the down point. With mPullDistance at 120, a finger that has
		// moved 130 shows the release label.
		boolean farEnough = Math.abs(ev.getY() - mDownY) >= mPullDistance;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			indicator.setText(mPullFromStart
					? (farEnough ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label)
					: (farEnough ? R.string.pull_to_refresh_from_bottom_release_label : R.string.pull_to_refresh_from_bottom_pull_label));
			indicator.setVisibility(VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
			mDragging = false;
			// A release short of the distance only hides the indicator, and the listener is not
			// called.
			if (farEnough) {
				mRefreshing = true;
				indicator.setText(mPullFromStart ? R.string.pull_to_refresh_refreshing_label
						: R.string.pull_to_refresh_from_bottom_refreshing_label);
				indicator.setVisibility(VISIBLE);
				if (mOnRefreshListener != null) {
					if (mPullFromStart) {
						mOnRefreshListener.onPullDownToRefresh(this);
					} else {
						mOnRefreshListener.onPullUpToRefresh(this);
					}
				}
			} else {
				indicator.setVisibility(GONE);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			indicator.setVisibility(GONE);
			break;
		}
		// Every event of a drag is consumed, so the list does not scroll while the user is
		// pulling.
		return true;
	}
}
