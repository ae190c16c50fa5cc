/*
 * Couples a ScrollIndicatorView and a ViewPager in both directions. The constructor registers a
 * page-change listener that forwards the selected page to the indicator. setAdapter gives one
 * adapter to both: the pager uses it for fragments and the indicator for tab views, whose clicks
 * call back into the pager.
 */
package com.brisato.mobile.platform.meetingcenter.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把页签栏和 ViewPager 连起来：adapter 为每页提供页签视图和 Fragment；
 * 翻页时页签跟着选中，点页签时翻到对应页。
 */
public class IndicatorViewPager {

	/**
	 * Each page supplies both a tab view and a fragment; getItem simply delegates to
	 * getFragmentForPage.
	 */
	public static abstract class IndicatorFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);

		@Override
		public Fragment getItem(int position) {
			return getFragmentForPage(position);
		}
	}

	private ScrollIndicatorView mIndicatorView;
	private ViewPager mViewPager;

	public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
		mIndicatorView = indicatorView;
		mViewPager = viewPager;
		// setOnPageChangeListener replaces any listener previously set on this pager.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndicatorView.setCurrentItem(position);
			}
		});
	}

	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		// The pager gets the adapter first because ScrollIndicatorView.setTabs reads
		// viewPager.getCurrentItem to pick the matching tab.
		mViewPager.setAdapter(adapter);
		mIndicatorView.setTabs(adapter, mViewPager);
	}
}
