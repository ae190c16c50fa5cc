/*
 * Horizontally scrolling host for a single FixedIndicatorView, forwarding setup calls to it. On
 * each selection change it marks the tab in the inner row. It then smooth-scrolls so that tab sits
 * centred in the visible width.
 */
package com.brisato.mobile.platform.meetingcenter.view.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.brisato.mobile.platform.meetingcenter.view.indicator.slidebar.ColorBar;
import com.brisato.mobile.platform.meetingcenter.view.indicator.transition.OnTransitionTextListener;

/**
 * 可左右滚动的页签栏，内含一个 FixedIndicatorView；选中的页签滚到中间。
 */
public class ScrollIndicatorView extends HorizontalScrollView {

	private FixedIndicatorView mFixedIndicatorView;

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mFixedIndicatorView = new FixedIndicatorView(context);
		// The inner row wraps its content width, so it can grow wider than this view and be
		// scrolled; its height fills this view.
		addView(mFixedIndicatorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setScrollBar(ColorBar scrollBar) {
		mFixedIndicatorView.setScrollBar(scrollBar);
	}

	public void setOnTransitionListener(OnTransitionTextListener listener) {
		mFixedIndicatorView.setOnTransitionListener(listener);
	}

	public FixedIndicatorView getFixedIndicatorView() {
		return mFixedIndicatorView;
	}

	void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter, ViewPager viewPager) {
		mFixedIndicatorView.setTabs(adapter, viewPager);
		// Right after building the tabs, selects the one matching the pager's current page.
		setCurrentItem(viewPager.getCurrentItem());
	}

	void setCurrentItem(int item) {
		mFixedIndicatorView.setCurrentItem(item);
		// Null when item is outside the tab range, in which case no scrolling happens.
		View tab = mFixedIndicatorView.getChildAt(item);
		if (tab != null) {
			// Example: view width 400 and a tab at left 500 with width 100 give a scroll of 500 -
			// 150 = 350, so the tab shows at 150..250, centred. HorizontalScrollView clamps
			// targets outside its scroll range.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}
}
