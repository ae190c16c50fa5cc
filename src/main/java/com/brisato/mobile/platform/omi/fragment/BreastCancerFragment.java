/*
 * Hosts a pager of eight child fragments under a horizontally scrolling tab bar, keeping tab and
 * page selection in step through the shared currentIndex. Titles are built in onCreate and the
 * view is inflated in onCreateView. onViewCreated then wires the pager, adapter, tab buttons and a
 * broadcast receiver, so these steps must run in that order. Tabs 1, 2, 3, 5 and 7 need a
 * logged-in user: reaching them while logged out opens LoginActivity, and onResume goes back to
 * the earlier tab if login was not completed. On each page change the outgoing child fragment is
 * told it disappears, and 100 ms later the incoming one is told it is displayed, if they implement
 * OnPagerDisplay.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.brisato.mobile.platform.omi.activity.LoginActivity;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.view.HorizontalScrollTabBar;

import java.util.ArrayList;

public class BreastCancerFragment extends BaseFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		HorizontalScrollTabBar.OnTabChangeListener {

	private final static String TAG = BreastCancerFragment.class.getSimpleName();

	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private View rootView;
	private RadioGroup tabGroup;
	private HorizontalScrollTabBar tabBar;
	/**
	 * Child fragment of the selected page, which onDisappear and onDisplay act on; it stays null
	 * until onPageSelected first gets past the login check.
	 */
	private Fragment currfragment;
	/**
	 * Selected tab index, from 0 to 7, shared by the click listeners, onPageSelected, showNext,
	 * showPre and the receiver.
	 */
	private int currentIndex = 0;
	/**
	 * Its order must match the cases in MyPagerAdaptor.getItem, and its size is the page count.
	 */
	private ArrayList<String> tabTitleList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tabTitleList.add(getString(R.string.tab_name_hot_news));
		tabTitleList.add(getString(R.string.tab_name_nei_fen_bi));
		tabTitleList.add(getString(R.string.tab_name_ba_xiang_zhi_liao));
		tabTitleList.add(getString(R.string.tab_name_zhi_chi_zhi_liao));
		tabTitleList.add(getString(R.string.tab_name_conference));
		tabTitleList.add(getString(R.string.tab_name_zhi_nan_gong_shi));
		tabTitleList.add(getString(R.string.tab_name_online_ask));
		tabTitleList.add(getString(R.string.tab_name_video));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView reads rootView, which onCreateView has already set.
		initView();
		registerBoradcastReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_activity_about_us,
				container, false);
		return rootView;
	}

	/**
	 * Lets onResume select page 0 once, then restore currentIndex on later resumes.
	 */
	boolean isFirstIn = true;
	/**
	 * Tab shown before the last tab tap, kept so onResume can return to it.
	 */
	private int oldIndex = 0;

	private void initView() {
		// The title image is looked up in the host activity's layout, not in rootView.
		ImageView view = (ImageView) getActivity().findViewById(
				R.id.title_imageView);
		view.setBackgroundResource(R.drawable.mp_omi_breastcancer_logo);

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
		// The click listeners go on the buttons the tab bar built from tabTitleList, which replace
		// the group taken from the layout.
		tabGroup = tabBar.getTabGroup();

		if (tabGroup.getChildCount() > 0) {
			for (int i = 0; i < tabGroup.getChildCount(); i++) {
				final int flag_i = i;
				View viewRadio = tabGroup.getChildAt(i);
				RadioButton rButton = (RadioButton) viewRadio
						.findViewById(R.id.btn_radio_1);
				rButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// oldIndex is saved before currentIndex changes, so onResume can return to
						// the old tab if this tap leads to an unfinished login.
						oldIndex = currentIndex;
						currentIndex = flag_i;
						// While logged out, tapping tab 1, 2, 3, 5 or 7 opens the login screen and
						// leaves the pager where it is; tabs 0, 4 and 6 switch directly.
						if (!MyApplication.getAppContext().getUser().isLogin()
								&& (currentIndex == 7 || currentIndex == 2
										|| currentIndex == 5
										|| currentIndex == 1 || currentIndex == 3)) {

							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
						} else {
							viewPager.setCurrentItem(flag_i);
						}
					}
				});
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		StatService.onEventStart(getActivity(), "BreastCancerFragment", "乳腺癌");

		// A gated currentIndex while logged out means login was left unfinished. For example,
		// tapping tab 2 from tab 0 leaves oldIndex 0 and currentIndex 2, and this branch restores
		// tab 0.
		if (!MyApplication.getAppContext().getUser().isLogin()
				&& (currentIndex == 7 || currentIndex == 2 || currentIndex == 5
						|| currentIndex == 1 || currentIndex == 3)) {
			currentIndex = oldIndex;
			tabBar.selectTab(oldIndex);
			viewPager.setCurrentItem(oldIndex);
		} else {
			// select Hotnews, when first into this fragment.
			if (isFirstIn) {
				viewPager.setCurrentItem(0);
				// The pager already sits on page 0, so setCurrentItem(0) reports no selection;
				// calling onPageSelected directly sets currfragment and sends onDisplay to the
				// first page.
				onPageSelected(0);
				isFirstIn = false;
			} else {
				// After a login this moves the pager to the tab that was tapped.
				viewPager.setCurrentItem(currentIndex);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onEventEnd(getActivity(), "BreastCancerFragment", "乳腺癌");

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Request code 0 sends onDisplay to the current page again when the started activity
			// returns.
			onDisplay();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPageSelected(int position) {
		// Paging onto a gated tab while logged out only opens the login screen; currentIndex and
		// currfragment stay unchanged.
		if (!MyApplication.getAppContext().getUser().isLogin()
				&& (position == 7 || position == 2 || position == 5
						|| position == 1 || position == 3)) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			// Runs before currfragment is replaced, so the outgoing page gets onDisappear.
			onDisappear();
			// For a position the adapter already holds, instantiateItem returns the existing
			// fragment rather than a new one.
			currfragment = (Fragment) pagerAdapter.instantiateItem(viewPager,
					position);
			currentIndex = position;
			tabBar.selectTab(position);
			onDisplay();
		}
	}

	private void onDisplay() {
		if (currfragment != null) {
			Handler handler = new Handler();
			// The runnable reads currfragment when it runs, so if another page is selected within
			// the 100 ms, the newer fragment gets the call.
			handler.postDelayed(new Runnable() {
				public void run() {
					if (currfragment instanceof OnPagerDisplay) {
						((OnPagerDisplay) currfragment).onDisplay();
					}
				}
			}, 100);
		}
	}

	private void onDisappear() {
		if (currfragment != null) {
			if (currfragment instanceof OnPagerDisplay) {
				((OnPagerDisplay) currfragment).onDisappear();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void showNext() {
		int next = currentIndex + 1;

		// With eight titles, a step from index 6 gives 7, the last tab, so it hides the right
		// arrow; a step from 5 to 6 leaves the arrows as they are.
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
		// From index 1, next becomes 0 and the left arrow hides.
		if (next <= 0) {
			next = 0;
			tabBar.hideLeftArrow();
			tabBar.showRightArrow();
		}
		currentIndex = next;
		tabBar.selectTab(next);
		viewPager.setCurrentItem(currentIndex);
	}

	private class MyPagerAdaptor extends FragmentStatePagerAdapter {

		public MyPagerAdaptor(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
			// existing fragments.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int index) {
			BaseFragment fragment = null;
			// Indexes outside 0 to 7 return null; getCount bounds the index by the title list,
			// which has eight entries.
			switch (index) {
			case 0:
				fragment = HotNewsFragment.newInstance(2);
				break;
			case 1:
				fragment = EndocrineSlideMenuFragment.newInstance(2);
				break;
			case 2:
				fragment = ArticleTargetFragment.newInstance(1);
				break;
			case 3:
				fragment = SupportCureArticleFragment.newInstance(5);
				break;
			case 4:
				fragment = DaHuiZhuanTiFragment.newInstance(0);
				break;
			case 5:
				fragment = GuideAndConseFragment.newInstance(7);
				break;
			case 6:
				fragment = OnlineQuestionFragment.newInstance(1);
				break;
			case 7:
				fragment = VideoListFragment.newInstance(0);
				break;

			default:
				break;
			}
			return fragment;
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

	// 1.新建一个broadcastReceiver
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.omi.fragment.doc")) {
					// Tab 6 is not gated, so this jump needs no login.
					currentIndex = 6;
					tabBar.selectTab(currentIndex);
					viewPager.setCurrentItem(currentIndex);

			}
		}
	};

	// 2.在onViewCreated方法里面注册这个myBroadcastReceiver
	public void registerBoradcastReceiver() {

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.omi.fragment.doc");
		// The receiver is registered on the host activity, and onDestroy unregisters it from
		// there.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 3.在onDestroy方法里面注销这个myBroadcastReceiver
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);

	}

}
