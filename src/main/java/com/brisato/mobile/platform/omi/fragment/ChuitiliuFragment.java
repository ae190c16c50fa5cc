/*
 * Hosts a pager of nine child fragments under a horizontally scrolling tab bar, keeping tab and
 * page selection in step through the shared currentIndex. Titles come from onCreate and the view
 * from onCreateView. onViewCreated then wires the pager, adapter, tab buttons and a broadcast
 * receiver, in that order. Every tab, the first included, needs a logged-in user: a tap or page
 * change while logged out opens LoginActivity, and onResume while logged out returns to oldIndex.
 * On each page change the outgoing child fragment is told it disappears, and 100 ms later the
 * incoming one is told it is displayed, if they implement OnPagerDisplay.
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

public class ChuitiliuFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, HorizontalScrollTabBar.OnTabChangeListener {

	private final static String TAG = ChuitiliuFragment.class.getSimpleName();

	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private View rootView;
	private RadioGroup tabGroup;
	private HorizontalScrollTabBar tabBar;
	/**
	 * Child fragment of the selected page; it stays null until onPageSelected first succeeds with
	 * a logged-in user.
	 */
	private Fragment currfragment;
	private int currentIndex = 0;
	/**
	 * Its order must match the cases in getItem, and cases 3 to 5 also read their own titles from
	 * this list.
	 */
	private ArrayList<String> tabTitleList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tabTitleList.add(getString(R.string.tab_name_hot_news));
		tabTitleList.add(getString(R.string.tab_name_zhi_da_zheng_jie_shao));
		tabTitleList.add(getString(R.string.tab_name_ku_xin_bing_jie_shao));
		tabTitleList.add(getString(R.string.tab_name_cui_ti_liu_wenxian));
		tabTitleList.add(getString(R.string.tab_name_cui_ti_liu_wenxian1));
		tabTitleList.add(getString(R.string.tab_name_zhi_nan_gong_shi));
		tabTitleList.add(getString(R.string.tab_name_conference));
		tabTitleList.add(getString(R.string.tab_name_video));
		tabTitleList.add(getString(R.string.question_online));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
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
	 * Lets onResume select page 0 once after a login, then restore currentIndex on later resumes.
	 */
	boolean isFirstIn = true;
	/**
	 * Tab shown before the last tap, kept so onResume can return to it.
	 */
	private int oldIndex = 0;

	private void initView() {
		ImageView view = (ImageView) getActivity().findViewById(
				R.id.title_imageView);
		view.setBackgroundResource(R.drawable.mp_omi_chuitiliu_logo);

		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		tabGroup = (RadioGroup) rootView.findViewById(R.id.tabGroup);
		pagerAdapter = new MyPagerAdaptor(getChildFragmentManager());
		// Keeps two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		tabBar = (HorizontalScrollTabBar) rootView.findViewById(R.id.tabBar);
		tabBar.setOnTabChangeListener(this);
		tabBar.setTabTitleList(tabTitleList);
		tabBar.initTabBar(getActivity());
		// The click listeners go on the buttons the tab bar built from tabTitleList.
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
						// oldIndex is saved before currentIndex changes, so onResume can undo this
						// tap if login is not completed.
						oldIndex = currentIndex;
						currentIndex = flag_i;
						// No tab is exempt: any tap while logged out opens the login screen and
						// leaves the pager in place.
						if (!MyApplication.getAppContext().getUser().isLogin()) {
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
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();

		StatService.onEventStart(getActivity(),
				"ChuitiliuFragment", "垂体瘤");

		// For example, tapping tab 4 from tab 0 without signing in restores tab 0, so the
		// isFirstIn branch first runs on a resume after login.
		if (!MyApplication.getAppContext().getUser().isLogin()) {
			currentIndex = oldIndex;
			tabBar.selectTab(oldIndex);
			viewPager.setCurrentItem(oldIndex);
		} else {
			// select Hotnews, when first into this fragment.
			if (isFirstIn) {
				viewPager.setCurrentItem(0);
				// The pager is already on page 0, so setCurrentItem(0) reports no selection; the
				// direct onPageSelected call sets currfragment and sends onDisplay.
				onPageSelected(0);
				isFirstIn = false;
			} else {
				// After a login this moves to the tab that was tapped.
				viewPager.setCurrentItem(currentIndex);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onEventEnd(getActivity(),
				"ChuitiliuFragment", "垂体瘤");
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// While logged out, no page change updates currentIndex or currfragment; it only opens the
		// login screen.
		if (!MyApplication.getAppContext().getUser().isLogin()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			currentIndex = position;
			tabBar.selectTab(position);
			// The outgoing page is told first, before currfragment moves on.
			onDisappear();
			// For a position the adapter already holds, instantiateItem returns the existing
			// fragment.
			currfragment = (Fragment) pagerAdapter.instantiateItem(viewPager,
					position);
			onDisplay();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	private void onDisplay() {
		if (currfragment != null) {
			Handler handler = new Handler();
			// The runnable reads currfragment when it runs, so a page selected within the 100 ms
			// gets the call instead.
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
		if (currfragment instanceof OnPagerDisplay) {
			((OnPagerDisplay) currfragment).onDisappear();
		}
	}

	@Override
	public void showNext() {
		int next = currentIndex + 1;

		// With nine titles, a step from index 7 gives 8, the last tab, so it hides the right
		// arrow; earlier steps leave the arrows unchanged.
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
		public Fragment getItem(int index) {
			BaseFragment fragment = null;
			switch (index) {
			case 0:
				fragment = HotNewsFragment.newInstance(10);
				break;
			case 1:
				// Tabs 1 and 2 both open IntroduceFragment with the same six section titles and
				// differ only in the numeric argument.
				String[] childTitles = new String[] { "定义", "流行病学", "发病机制",
						"临床表现", "诊断", "治疗" };
				fragment = IntroduceFragment.newInstance(8, childTitles);
				break;
			case 2:
				String[] childTitles2 = new String[] { "定义", "流行病学", "发病机制",
						"临床表现", "诊断", "治疗" };
				fragment = IntroduceFragment.newInstance(9, childTitles2);
				break;
			case 3:
				// Passes this tab's own title, so tabTitleList order must match these cases.
				fragment = NewArticleTargetFragment.newInstance(401, tabTitleList.get(index));
				break;
			case 4:
				fragment = NewArticleTargetFragment.newInstance(501, tabTitleList.get(index));
				break;
			case 5:
				fragment = NewGuideAndConseFragment.newInstance(2, tabTitleList.get(index));
				break;
			case 6:
				fragment = NewDaHuiZhuanTiFragment.newInstance(0);
				break;
			case 7:
				fragment = VideoListFragment.newInstance(10);
				break;
			case 8:
				fragment = OnlineQuestionFragment.newInstance(2);
				break;
			// Index 9 and above return null; getCount limits the index to the nine titles.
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
					// Jumps to the last tab; if the page changes, onPageSelected still sends a
					// logged-out user to login.
					currentIndex = 8;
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
		// Drops pending requests tagged with this class's simple name.
		HttpRequest.getInstance().cancelPendingRequests(TAG);

	}

}
