/*
 * Supplies a ListView whose header and footer rows hold the base class's indicators, and answers
 * the base class's edge checks from the list's first and last visible children. Because the header
 * is row 0, adapter data starts at position 1.
 */
package com.brisato.mobile.platform.omi.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView。刷新提示是列表的头行和尾行，所以数据行从 position 1 开始，
 * 调用方的 onItemClick 用 position - 1 取数据。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		// 包一层 FrameLayout，提示隐藏时头尾行高度为 0
		FrameLayout header = new FrameLayout(context);
		header.addView(mHeaderText);
		// Passing false makes the header and footer rows unselectable, so taps on the indicators
		// are not reported as item clicks.
		listView.addHeaderView(header, null, false);
		FrameLayout footer = new FrameLayout(context);
		footer.addView(mFooterText);
		listView.addFooterView(footer, null, false);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// The header is position 0, so the top has been reached only when position 0 is visible.
		if (mRefreshableView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = mRefreshableView.getChildAt(0);
		// A list with no children counts as at the top; otherwise the first child must not be
		// scrolled above the top padding.
		return first == null || first.getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// getCount includes the header and footer. For example, 10 data rows give a count of 12,
		// so the last visible position must be 11.
		if (mRefreshableView.getLastVisiblePosition() < mRefreshableView.getCount() - 1) {
			return false;
		}
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		return last == null || last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
	}
}
