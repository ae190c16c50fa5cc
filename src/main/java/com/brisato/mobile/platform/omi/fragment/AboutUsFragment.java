/*
 * Shows five static pages in a ViewPager that is driven by a horizontal tab bar. onCreate fills
 * tabTitleList, which supplies both the tab titles and the page count; onViewCreated then links
 * the pager, the adapter and the tab buttons to one another through initView. Tab clicks, swipes
 * and the showNext/showPre calls all end in page selection, where onPageSelected keeps
 * currentIndex and the highlighted tab in step and, 100 ms later, calls onDisplay on the shown
 * page if it implements OnPagerDisplay.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.view.HorizontalScrollTabBar;

import java.util.ArrayList;

/**
 * 关于 碎片
 *
 */
public class AboutUsFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, HorizontalScrollTabBar.OnTabChangeListener {
	private View rootView;
	// 选择后切换的页面
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	// 选择页面
	private RadioGroup tabGroup;
	/**
	 * Index of the selected page; showNext and showPre step from it, and only they and
	 * onPageSelected write it.
	 */
	private int currentIndex = 0;
	private HorizontalScrollTabBar tabBar;
	/**
	 * Holds five titles after onCreate, in tab order; getCount returns its size, so tabs and pages
	 * match by index.
	 */
	private ArrayList<String> tabTitleList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabTitleList.add(getString(R.string.about_us_private_tab));
		tabTitleList.add(getString(R.string.about_us_law_tab));
		tabTitleList.add(getString(R.string.about_us_statement_tab));
		tabTitleList.add(getString(R.string.about_us_contact_tab));
		tabTitleList.add(getString(R.string.about_us_manual));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView must be set here before initView runs from onViewCreated, because initView
		// finds the pager and the tab bar through it.
		rootView = inflater.inflate(R.layout.mp_omi_activity_about_us,
				container, false);
		return rootView;
	}

	/**
	 * 初始化界面
	 * 
	 */
	private void initView() {
		// The title image belongs to the host activity's layout, not to rootView, so it is looked
		// up through getActivity().
		ImageView view = (ImageView) getActivity().findViewById(
				R.id.title_imageView);
		view.setBackgroundResource(R.drawable.mp_omi_aboutus_logo);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		tabGroup = (RadioGroup) rootView.findViewById(R.id.tabGroup);
		pagerAdapter = new MyPagerAdaptor(getChildFragmentManager());
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		tabBar = (HorizontalScrollTabBar) rootView.findViewById(R.id.tabBar);
		tabBar.setOnTabChangeListener(this);
		tabBar.setTabTitleList(tabTitleList);
		tabBar.initTabBar(getActivity());
		// The group built by the tab bar replaces the one found in the layout, and its buttons are
		// the ones that get click handlers below.
		tabGroup = tabBar.getTabGroup();
		if (tabGroup.getChildCount() > 0) {
			for (int i = 0; i < tabGroup.getChildCount(); i++) {
				// The anonymous listener needs a final copy of i; tapping the button in child i
				// moves the pager to page i.
				final int flag_i = i;
				View viewRadio = tabGroup.getChildAt(i);
				RadioButton rButton = (RadioButton) viewRadio
						.findViewById(R.id.btn_radio_1);
				rButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(flag_i);
					}
				});
			}
		}
		// Page 0 is also selected by hand, so the first tab is highlighted and the first page gets
		// its delayed onDisplay call.
		viewPager.setCurrentItem(0);
		onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts a timed StatService event, which onPause ends with the same id and label.
		StatService.onEventStart(getActivity(), "AboutUsFragment", "关于");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onEventEnd(getActivity(), "AboutUsFragment", "关于");
	}

	private class MyPagerAdaptor extends FragmentStatePagerAdapter {

		public MyPagerAdaptor(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			StaticTextFragment s = StaticTextFragment
					.newInstance(position);
			// Each page fragment is given this fragment as its page-change listener.
			s.setOnPageChangeListener(AboutUsFragment.this);
			return s;
		}

		@Override
		public int getCount() {
			return tabTitleList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		tabBar.selectTab(position);
		// instantiateItem returns the fragment already added for this position or creates a new
		// one; finishUpdate then commits the pending fragment transaction.
		final Fragment fragment = (Fragment) pagerAdapter.instantiateItem(
				viewPager, position);
		pagerAdapter.finishUpdate(viewPager);
		// onDisplay runs 100 ms later on a Handler tied to the current thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (fragment instanceof OnPagerDisplay) {
					((OnPagerDisplay) fragment).onDisplay();
				}
			}
		}, 100);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onCancelHttpRequest() {
	}

	@Override
	public void showNext() {
		int next = currentIndex + 1;
		// With five tabs the last index is 4. From currentIndex 3, next is 4, which reaches the
		// limit and swaps the arrows; from 4, next is 5, which is clamped back to 4.
		if (next >= tabTitleList.size() - 1) {
			next = tabTitleList.size() - 1;
			tabBar.hideRightArrow();
			tabBar.showLeftArrow();
		}
		currentIndex = next;
		tabBar.selectTab(next);
		viewPager.setCurrentItem(currentIndex);
	}

	@Override
	public void showPre() {
		int next = currentIndex - 1;
		// Stepping back from 1 gives 0. That value is clamped to 0 and the arrows swap, so only
		// the right arrow shows.
		if (next <= 0) {
			next = 0;
			tabBar.hideLeftArrow();
			tabBar.showRightArrow();
		}
		currentIndex = next;
		tabBar.selectTab(next);
		viewPager.setCurrentItem(currentIndex);
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}
}
