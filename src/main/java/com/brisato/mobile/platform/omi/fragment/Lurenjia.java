/*
 * Hosts a tab bar and a ViewPager of child fragments and keeps the two in step. Tab clicks, arrow
 * buttons and swipes all change currentIndex and the pager item. onPageSelected then tells the
 * outgoing fragment onDisappear and, 100 ms later, the incoming one onDisplay, when they implement
 * OnPagerDisplay. Index 8 is gated on login: for a logged-out user it opens LoginActivity instead,
 * and onResume falls back to oldIndex. The page count comes from tabTitleList, which onCreate
 * fills with one title.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.content.Intent;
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

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.LoginActivity;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.Log;
import com.brisato.mobile.platform.omi.view.HorizontalScrollTabBar;

import java.util.ArrayList;

public class Lurenjia extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
		HorizontalScrollTabBar.OnTabChangeListener {

	private static final String TAG = Lurenjia.class.getSimpleName();

	private ViewPager viewPager;
	private HorizontalScrollTabBar tabBar;
	private PagerAdapter pagerAdapter;
	private RadioGroup tabGroup;
	// 当前fragment
	private Fragment currfragment;
	private View rootView;

	/**
	 * Selected page index, shared by tab clicks, swipes, the arrow methods and onResume.
	 */
	private int currentIndex = 0;
	// 初始化tab
	private ArrayList<String> tabTitleList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabTitleList.add(getString(R.string.tab_name_hot_news));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView runs here because it needs rootView, which onCreateView has set by this point.
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_activity_about_us, container, false);
		return rootView;
	}

	private void initView() {
		// Looked up in the host activity rather than rootView, so the activity's layout must
		// contain title_imageView.
		ImageView imageView = (ImageView) getActivity().findViewById(R.id.title_imageView);
		imageView.setBackgroundResource(R.drawable.mp_omi_epiloia_logo);

		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		tabGroup = (RadioGroup) rootView.findViewById(R.id.tabGroup);

		pagerAdapter = new MyPagerAdaptor(getChildFragmentManager());

		viewPager.setOffscreenPageLimit(2); // 将页面view缓存左右两侧的*个view
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		tabBar = (HorizontalScrollTabBar) rootView.findViewById(R.id.tabBar);
		tabBar.setOnTabChangeListener(this);
		tabBar.setTabTitleList(tabTitleList);
		tabBar.initTabBar(getActivity());

		// The group is replaced by the one the tab bar builds, since its buttons exist only after
		// initTabBar.
		tabGroup = tabBar.getTabGroup();

		if (tabGroup.getChildCount() > 0) {
			for (int i = 0; i < tabGroup.getChildCount(); i++) {

				// Final copy of i for the listener, so each button moves to its own page.
				final int index = i;
				View viewRadio = tabGroup.getChildAt(i);
				RadioButton rButton = (RadioButton) viewRadio.findViewById(R.id.btn_radio_1);

				rButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtil.isBroast = false;
						// oldIndex keeps the page to return to if this click leads to the login
						// screen.
						oldIndex = currentIndex;
						currentIndex = index;
						if (MyApplication.getAppContext().getUser().isLogin() || currentIndex != 8) {
							viewPager.setCurrentItem(index);
						} else {
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * True until the first resume that takes the default branch in onResume.
	 */
	boolean isFirstIn = true;
	private int oldIndex = 0;

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "" + currentIndex);

		// Returning from login still logged out: for example, oldIndex 3 and currentIndex 8
		// restore page 3 and its tab.
		if (!MyApplication.getAppContext().getUser().isLogin() && currentIndex == 8) {
			currentIndex = oldIndex;
			tabBar.selectTab(oldIndex);
			viewPager.setCurrentItem(oldIndex);
		} else if (isFirstIn && currentIndex != 2) {
			// The first visit starts on page 0 and calls onPageSelected directly, so page 0 is
			// announced even when it is already the pager's current item.
			viewPager.setCurrentItem(0);
			this.onPageSelected(0);
			isFirstIn = false;
		} else {
			Log.i("----in--", currentIndex + "");
			viewPager.setCurrentItem(currentIndex);
			// Page 2 is re-announced on every later resume; other pages are only reselected.
			if (currentIndex == 2) {
				onPageSelected(currentIndex);
			}

		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (MyApplication.getAppContext().getUser().isLogin() || position != 8) {
			currentIndex = position;
			tabBar.selectTab(position);

			// The outgoing page is told first, before currfragment moves on.
			onDisappear();
			// instantiateItem returns the fragment the adapter holds for that position, creating
			// it through getItem when needed.
			currfragment = (Fragment) pagerAdapter.instantiateItem(viewPager, position);
			onDisplay();
		} else {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void onDisplay() {
		if (currfragment != null) {
			// The delayed task reads currfragment when it runs, so a newer selection made within
			// those 100 ms is the one notified.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (currfragment instanceof OnPagerDisplay) {
						((OnPagerDisplay) currfragment).onDisplay();
					}
				}
			}, 100);

		}

	}

	private void onDisappear() {
		if (currfragment instanceof OnPagerDisplay) {
			((OnPagerDisplay) currfragment).onDisappear();
		}
	}

	/**
	 * Positions 0 to 4 map to fixed fragments, each built with its own type argument; the pager
	 * asks only for positions below getCount.
	 */
	private class MyPagerAdaptor extends FragmentStatePagerAdapter {

		public MyPagerAdaptor(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = HotNewsFragment.newInstance(6);
				break;
			case 1:
				fragment = EpiloiaIntroduceFragment.newInstance(2);
				break;
			case 2:
				fragment = EpiloiaCureFragment.newInstance(6);
				break;
			case 3:
				fragment = DaHuiZhuanTiFragment.newInstance(3);
				break;
			case 4:
				fragment = OnlineQuestionFragment.newInstance(3);
				break;
			}

			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			Object o = super.instantiateItem(container, position);
			return o;
		}

		@Override
		public int getCount() {
			// The page count follows the tab titles, so pages and tabs stay in step.
			return tabTitleList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}

	@Override
	public void showNext() {
		int tmp_idx = currentIndex + 1;
		// Clamps at the last page: with one title, next from 0 gives 1, which is clamped back to
		// 0, and the right arrow is hidden.
		if (tmp_idx >= tabTitleList.size() - 1) {
			tmp_idx = tabTitleList.size() - 1;
			tabBar.hideRightArrow();
			tabBar.showLeftArrow();
		}
		currentIndex = tmp_idx;
		tabBar.selectTab(currentIndex);
		viewPager.setCurrentItem(currentIndex);
	}

	@Override
	public void showPre() {
		int tmp_idx = currentIndex - 1;
		// Clamps at the first page: for example, from 1 the result is 0 and the left arrow is
		// hidden.
		if (tmp_idx <= 0) {
			tmp_idx = 0;
			tabBar.hideLeftArrow();
			tabBar.showRightArrow();
		}
		currentIndex = tmp_idx;
		tabBar.selectTab(currentIndex);
		viewPager.setCurrentItem(currentIndex);
	}

	@Override
	protected void onCancelHttpRequest() {
	}
}
