package com.brisato.mobile.platform.meetingcenter.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brisato.mobile.platform.meetingcenter.doctor.R;

/**
 * 下拉（上拉）刷新容器，包住一个可滚动的视图（getRefreshableView）。该视图已在开头（或末尾）时继续拖动，
 * 显示提示；拖过一段距离松手即进入刷新状态并回调监听器，调用方加载完成后调用 onRefreshComplete。
 * 布局里可用 ptrMode 属性（pullFromStart / pullFromEnd / both）指定方向，代码里用 setMode。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private int mTouchSlop;
	private int mRefreshDistance; // 拖过这段距离松手才刷新
	private float mInitialX;
	private float mInitialY;
	private Mode mPullMode; // 正在拖动的方向，null 表示没在拖

	protected PullToRefreshBase(Context context, AttributeSet attrs, int orientation) {
		super(context, attrs);
		setOrientation(orientation);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		int mode = a.getInt(R.styleable.PullToRefresh_ptrMode, 1);
		a.recycle();
		mMode = mode == 3 ? Mode.BOTH : (mode == 2 ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);

		mRefreshableView = createRefreshableView(context);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (orientation == VERTICAL) {
			super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 0, 1.0f));
		} else {
			super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
					0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		mHeaderLayout = new LoadingLayout(context);
		mFooterLayout = new LoadingLayout(context);
		addLoadingLayouts(mHeaderLayout, mFooterLayout);
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** 默认把头尾提示放在容器里、可滚动视图的两侧，与可滚动视图等宽（等高） */
	protected void addLoadingLayouts(LoadingLayout header, LoadingLayout footer) {
		if (getOrientation() == VERTICAL) {
			super.addView(header, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			super.addView(footer, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		} else {
			super.addView(header, 0, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			super.addView(footer, -1, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	/** 布局文件里写在本控件内的子视图放进可滚动视图 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/** 当前（最近一次）刷新的方向 */
	public Mode getCurrentMode() {
		return mCurrentMode;
	}

	/** 当前方向的刷新提示，可设置"最后更新"文字 */
	public LoadingLayout getLoadingLayoutProxy() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** 由代码触发一次刷新（不经拖动），方向按 mode 的开头一端，只允许末尾时为末尾 */
	public void setRefreshing() {
		startRefresh(mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
	}

	public void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderLayout.hide();
			mFooterLayout.hide();
		}
	}

	private void startRefresh(Mode mode) {
		mRefreshing = true;
		mCurrentMode = mode;
		(mode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).show("正在刷新...");
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mPullMode = null;
			break;
		case MotionEvent.ACTION_MOVE:
			checkPullStart(event);
			break;
		}
		return mPullMode != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 子视图没有接手（例如列表为空只显示空视图）时，由这里判断拖动
			mInitialX = event.getX();
			mInitialY = event.getY();
			mPullMode = null;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullMode == null) {
				checkPullStart(event);
			}
			if (mPullMode != null) {
				(mPullMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout)
						.show(pulledFarEnough(event) ? "松开立即刷新" : "拉动可以刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullMode != null) {
				if (event.getActionMasked() == MotionEvent.ACTION_UP && pulledFarEnough(event)) {
					startRefresh(mPullMode);
				} else {
					(mPullMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).hide();
				}
				mPullMode = null;
			}
			return true;
		}
		return false;
	}

	private void checkPullStart(MotionEvent event) {
		float diff = getOrientation() == VERTICAL ? event.getY() - mInitialY : event.getX() - mInitialX;
		float oppositeDiff = getOrientation() == VERTICAL ? event.getX() - mInitialX : event.getY() - mInitialY;
		if (Math.abs(diff) <= mTouchSlop || Math.abs(diff) <= Math.abs(oppositeDiff)) {
			return;
		}
		if (diff > 0 && mMode != Mode.PULL_FROM_END && isReadyForPullStart()) {
			mPullMode = Mode.PULL_FROM_START;
		} else if (diff < 0 && mMode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
			mPullMode = Mode.PULL_FROM_END;
		}
	}

	private boolean pulledFarEnough(MotionEvent event) {
		float diff = getOrientation() == VERTICAL ? event.getY() - mInitialY : event.getX() - mInitialX;
		return Math.abs(diff) >= mRefreshDistance;
	}
}
