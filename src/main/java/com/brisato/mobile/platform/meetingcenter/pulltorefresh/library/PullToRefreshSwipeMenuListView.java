package com.brisato.mobile.platform.meetingcenter.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.brisato.mobile.platform.meetingcenter.swipemenulistview.SwipeMenuListView;

/**
 * 可下拉刷新的 SwipeMenuListView（行可侧滑出菜单）。
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context) {
		return new SwipeMenuListView(context);
	}
}
