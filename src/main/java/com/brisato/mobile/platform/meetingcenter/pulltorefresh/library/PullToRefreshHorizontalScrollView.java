package com.brisato.mobile.platform.meetingcenter.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 可左右拉动刷新的 HorizontalScrollView：滚到最左再向右拉为 PULL_FROM_START，滚到最右再向左拉为 PULL_FROM_END。
 */
public class PullToRefreshHorizontalScrollView extends PullToRefreshBase<HorizontalScrollView> {

	public PullToRefreshHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, HORIZONTAL);
	}

	@Override
	protected HorizontalScrollView createRefreshableView(Context context) {
		return new HorizontalScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollX() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		HorizontalScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		return child == null || scrollView.getScrollX() >= child.getWidth() - scrollView.getWidth();
	}
}
