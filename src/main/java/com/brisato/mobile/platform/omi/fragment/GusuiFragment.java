/*
 * Hosts a ViewPager of ten content tabs, whose titles from onCreate both label a
 * HorizontalScrollTabBar and set the page count. MyPagerAdaptor builds a fragment for each
 * position; tab clicks, arrow buttons (showNext, showPre), swipes and the "com.omi.fragment.doc"
 * broadcast all move currentIndex, the tab bar selection and the pager together. Tab clicks and
 * page selections require a logged-in user and otherwise start LoginActivity, and onResume returns
 * to the previous tab if the user is still logged out. On each selection the outgoing page
 * receives onDisappear and the new one onDisplay 100 ms later, when it implements OnPagerDisplay.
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

public class GusuiFragment extends BaseFragment 
							implements View.OnClickListener, 
										ViewPager.OnPageChangeListener,
											HorizontalScrollTabBar.OnTabChangeListener{
	private static final String TAG = GusuiFragment.class.getSimpleName();
	private View	rootView;
	private ViewPager viewPager;
	private RadioGroup tabGroup;
	
	private PagerAdapter pagerAdapter;
	private int		currentIndex = 0;
	private HorizontalScrollTabBar tabBar;
	
	/**
	 * Fragment of the currently selected page, the target of onDisplay and onDisappear.
	 */
	private Fragment					currfragment;
	
	/**
	 * Order matters: position i of getItem must belong to title i, and the list size is the
	 * adapter's page count, ten here.
	 */
	private ArrayList<String>	tabTitleList		= new ArrayList<String>();
	
	/**
	 * Tab shown before the last tab click, restored by onResume if that click led to the login
	 * screen and the user is still logged out.
	 */
	private int oldIndex =0;
	
	/**
	 * True until the first logged-in onResume, which selects page 0 explicitly.
	 */
	boolean isFirstIn = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabTitleList.add(getString(R.string.tab_name_hot_news));
		tabTitleList.add(getString(R.string.tab_name_ji_bing_jie_shao));
		tabTitleList.add(getString(R.string.tab_name_gu_sui_xian_wei));
		tabTitleList.add(getString(R.string.tab_name_zhen_xing_hong_xi_bao));
		tabTitleList.add(getString(R.string.tab_name_yuan_fa_xing_xue_xiao_ban));
		tabTitleList.add(getString(R.string.tab_name_ba_xiang_zhi_liao));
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
		rootView = inflater.inflate(R.layout.mp_omi_activity_about_us,container, false);
		return rootView;
	}

	private void initView() {
		ImageView view = (ImageView) getActivity().findViewById(R.id.title_imageView);
		view.setBackgroundResource(R.drawable.mp_omi_gusui_logo2);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		tabGroup = (RadioGroup) rootView.findViewById(R.id.tabGroup);
		pagerAdapter = new MyPagerAdaptor(getChildFragmentManager());
		// Keeps two pages on each side of the current one alive as the user swipes.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		tabBar = (HorizontalScrollTabBar) rootView
				.findViewById(R.id.tabBar);
		tabBar.setOnTabChangeListener(this);
		tabBar.setTabTitleList(tabTitleList);
		tabBar.initTabBar(getActivity());
		// From here tabGroup refers to the tab bar's own group, whose children carry the radio
		// buttons wired below.
		tabGroup = tabBar.getTabGroup();
		if (tabGroup.getChildCount() > 0) {
			for (int i = 0; i < tabGroup.getChildCount(); i++) {
				final int flag_i=i;
				RadioButton rButton = (RadioButton)tabGroup.getChildAt(i).findViewById(R.id.btn_radio_1);
				rButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// oldIndex is saved first; when logged out, currentIndex still moves to
						// the tapped tab but the pager does not, and onResume undoes it.
						oldIndex=currentIndex;
						currentIndex = flag_i;
						if (MyApplication.getAppContext().getUser().isLogin()) {
							viewPager.setCurrentItem(flag_i);
						} else {
							startActivity(new Intent(getActivity(),LoginActivity.class));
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
		StatService.onEventStart(getActivity(), "GusuiFragment", "骨髓增殖性肿瘤");
		// Example: on tab 2 the user taps tab 5 while logged out, so oldIndex is 2 and
		// currentIndex 5; back from login still logged out, tab 2 is selected again.
		if (!MyApplication.getAppContext().getUser().isLogin()) {
			currentIndex = oldIndex;
			tabBar.selectTab(oldIndex);
			viewPager.setCurrentItem(oldIndex);
		} else {
			if (isFirstIn) {
				viewPager.setCurrentItem(0);
				// The pager already sits at item 0, so setting 0 again reports no page change;
				// calling onPageSelected directly gives the first page its onDisplay.
				onPageSelected(0);
				isFirstIn=false;
			}else{
				viewPager.setCurrentItem(currentIndex);
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onEventEnd(getActivity(), "GusuiFragment", "骨髓增殖性肿瘤");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Each selection while logged out opens LoginActivity again, and currentIndex stays as it
		// was.
		if (!MyApplication.getAppContext().getUser().isLogin()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			currentIndex = position;
			tabBar.selectTab(position);
			// The outgoing page is told first, before currfragment moves on.
			onDisappear();
			// instantiateItem returns the fragment the adapter already holds for this position, or
			// makes one through getItem.
			currfragment = (Fragment) pagerAdapter.instantiateItem(viewPager,position);
			onDisplay();
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	private void onDisplay(){
		if (currfragment != null) {
			(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if(currfragment instanceof OnPagerDisplay)
						((OnPagerDisplay)currfragment).onDisplay();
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
	 * Keeps pages as fragments whose state is saved when the pager drops them; getItem runs only
	 * when no fragment exists for a position.
	 */
	private class MyPagerAdaptor extends FragmentStatePagerAdapter{
		public MyPagerAdaptor(FragmentManager fm)
		{
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Positions beyond 9 match no case and give null; getCount keeps the pager within the
			// ten titles.
			switch (position) {
			case 0:
				fragment =HotNewsFragment.newInstance(9);
				break;
			case 1:fragment =IntroduceFragment.newInstance(5,new String[]{"定义","分类","Jak通路"});break;
			case 2:fragment =IntroduceFragment.newInstance(6,new String[]{"定义","临床症状","脾肿大的影响","生活质量","MPN症状评估表","诊断"});
			break;
			case 3:fragment =IntroduceFragment.newInstance(7,new String[]{"疾病负担","临床概述","诊断"});break;
			case 4:fragment =IntroduceFragment.newInstance(10,new String[]{"疾病负担","临床概述","诊断"});break;
			case 5:fragment=NewArticleTargetFragment.newInstance(301, tabTitleList.get(position));break;
			case 6:fragment=NewGuideAndConseFragment.newInstance(1, tabTitleList.get(position));break;
			case 7:fragment=NewDaHuiZhuanTiFragment.newInstance(1);break;
			case 8:fragment =VideoListFragment.newInstance(9);break;
			case 9:fragment =OnlineQuestionFragment.newInstance(2);break;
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
	
	@Override
	public void showNext() {
		// Clamps at the last tab: with ten tabs, currentIndex 8 gives tmp 9, which meets the limit
		// of 9, hides the right arrow and shows the left.
		int tmp = currentIndex + 1;
		if (tmp >= tabTitleList.size() - 1) {
			tmp = tabTitleList.size() - 1;
			tabBar.hideRightArrow();
			tabBar.showLeftArrow();
		}
		currentIndex = tmp;
		tabBar.selectTab(currentIndex);
		viewPager.setCurrentItem(currentIndex);
	}
	
	@Override
	public void showPre() {
		int tmp = currentIndex - 1;
		// At the first tab the left arrow hides and the right shows; from currentIndex 1, tmp
		// becomes 0.
		if (tmp <= 0) {
			tmp = 0;
			tabBar.hideLeftArrow();
			tabBar.showRightArrow();
		}
		currentIndex = tmp;
		tabBar.selectTab(currentIndex);
		viewPager.setCurrentItem(currentIndex);
	}
	
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.omi.fragment.doc");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	// switches to the online question tab when the broadcast arrives
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.omi.fragment.doc")) {
				// No login check runs here directly; it happens in onPageSelected, which the pager
				// calls when the index changes.
				currentIndex = 9;
				tabBar.selectTab(currentIndex);
				viewPager.setCurrentItem(currentIndex);
			}
		}
	};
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
