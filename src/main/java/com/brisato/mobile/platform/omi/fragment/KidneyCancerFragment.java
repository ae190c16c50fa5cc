/*
 * Hosts the kidney cancer section as a seven-page ViewPager with a horizontal tab bar, where tab
 * clicks, swipes and the arrow steps showNext and showPre all go through viewPager.setCurrentItem
 * and then onPageSelected. currentIndex, oldIndex and currfragment are shared state:
 * onPageSelected keeps the tab bar in step, tells the outgoing page it disappeared and tells the
 * incoming page it is displayed. Pages 3 and 6 need a logged-in user, so LoginActivity is started
 * instead, and onResume falls back to the earlier page if the user is still logged out. Resume and
 * pause bracket a StatService event.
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

import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.LoginActivity;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.view.HorizontalScrollTabBar;

import java.util.ArrayList;

public class KidneyCancerFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, HorizontalScrollTabBar.OnTabChangeListener  {

	private static final String TAG = KidneyCancerFragment.class.getSimpleName();
	private View rootView;


	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private RadioGroup tabGroup;
	private HorizontalScrollTabBar tabBar;
	/**
	 * Index of the page the user is on or asked for, kept within 0..tabTitleList.size()-1 by the
	 * tab clicks, onPageSelected and the clamps in showNext and showPre.
	 */
	private int currentIndex = 0;
	private ArrayList<String> tabTitleList = new ArrayList<String>();
	// 记录上一个position，未登录时从受限页面返回可恢复到该页
	private int oldIndex = 0 ;
	/**
	 * True until the first onResume, which then forces page 0 and its display callback; later
	 * resumes reopen currentIndex instead.
	 */
	boolean isFirstIn = true ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Seven titles in page order. The list size is the adapter's page count, so each title's
		// index must match a case in MyPagerAdaptor.getItem and the hard-coded login checks on 3
		// and 6.
		tabTitleList.add(getString(R.string.tab_name_hot_news));
		tabTitleList.add(getString(R.string.tab_name_shen_ai_jie_shao));
		tabTitleList.add(getString(R.string.tab_name_shen_ai_fen_qi));
		tabTitleList.add(getString(R.string.tab_name_ba_xiang_zhi_liao));
		tabTitleList.add(getString(R.string.tab_name_shen_ai_zhi_nan));
		tabTitleList.add(getString(R.string.tab_name_conference));
		tabTitleList.add(getString(R.string.tab_name_online_ask));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_activity_about_us, container, false);
		return rootView;
	}	
	
	

	
	private void initView(){
		// The logo view lives in the host activity's layout, not in rootView, so the activity must
		// contain title_imageView when this runs.
		ImageView view = (ImageView) this.getActivity().findViewById(R.id.title_imageView);
		view.setBackgroundResource(R.drawable.mp_omi_kindeycancer_logo);// 动态加载图片
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		tabGroup = (RadioGroup)rootView.findViewById(R.id.tabGroup);
		pagerAdapter = new MyPagerAdaptor(getChildFragmentManager());

		// Keeps up to two pages on each side of the current one alive, so neighbouring pages keep
		// their state while swiping.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		tabBar =  (HorizontalScrollTabBar) rootView.findViewById(R.id.tabBar);
		tabBar.setOnTabChangeListener(this);
		tabBar.setTabTitleList(tabTitleList);
		tabBar.initTabBar(getActivity());
		// The radio group built by the tab bar replaces the one found in rootView; it is read
		// after initTabBar, and the click wiring below uses its children.
		tabGroup = tabBar.getTabGroup();
		if(tabGroup.getChildCount()>0){
			for (int i = 0;i<tabGroup.getChildCount();i++) {
				// Each button captures its own position i, so a click on the fourth button always
				// maps to page 3.
				final int flag_i = i;
				final View viewRadio = tabGroup.getChildAt(i);
				final RadioButton rButton = (RadioButton)viewRadio.findViewById(R.id.btn_radio_1);
				rButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// oldIndex is saved before currentIndex changes, so if the user leaves
						// LoginActivity without logging in, onResume can return here.
						oldIndex = currentIndex ;
						currentIndex = flag_i;
						// 未登录时，第3、6页需要先登录
						if(!MyApplication.getAppContext().getUser().isLogin() && (currentIndex == 6 || currentIndex == 3)){
							startActivity(new Intent(getActivity(),LoginActivity.class));
						}else{								
							viewPager.setCurrentItem(flag_i);
						}
					}
				});
			}
		}
			
	}
	
	@Override
	public void onClick(View view) {

	}
	
	
	@Override
	public void onResume(){
		super.onResume();
    	StatService.onEventStart(this.getActivity(), "KidneyCancerFragment", "肾癌");
		// Returning from LoginActivity still logged out with a restricted page chosen: for
		// example, on page 1, clicking tab 6 sets oldIndex 1 and currentIndex 6, and here the tab
		// bar and the pager both go back to page 1.
		if (!MyApplication.getAppContext().getUser().isLogin() && (currentIndex == 6 || currentIndex == 3)){
			currentIndex = oldIndex ;
			tabBar.selectTab(oldIndex);
			viewPager.setCurrentItem(oldIndex);
		}else {
			if (isFirstIn) {
				// The pager already starts at item 0, so setCurrentItem alone may not fire the
				// page listener; onPageSelected(0) is called directly to select the tab and notify
				// the first page.
				viewPager.setCurrentItem(0);
				onPageSelected(0);
				isFirstIn = false;
			} else {
				viewPager.setCurrentItem(currentIndex);
			}
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		StatService.onEventEnd(this.getActivity(), "KidneyCancerFragment", "肾癌");
	}
	
	
	private class MyPagerAdaptor extends FragmentStatePagerAdapter{

		public MyPagerAdaptor(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				fragment = HotNewsFragment.newInstance(4);
				break;
			case 1:
				fragment = KidneyCancerIntroduceFragment.newInstance(2);
				break;
			case 2:
				fragment = KidneyCancerAndCureFragment.newInstance(2);
				break;
			case 3:
				fragment = SupportCureArticleFragment.newInstance(4);
				break;
			case 4:
				fragment = KidneyCancerGuideFragment.newInstance(2);
				break;
			case 5:
				fragment = DaHuiZhuanTiFragment.newInstance(1);
				break;
			case 6:
				fragment = OnlineQuestionFragment.newInstance(2);
				break;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override	
		public int getCount() {
			// Page count follows the title list filled in onCreate.
			return tabTitleList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	/**
	 * Page last notified through onDisplay; null until the first onPageSelected passes the login
	 * check.
	 */
	private Fragment currfragment;
	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// A logged-out user reaching page 3 or 6 is sent to login, and currentIndex, the tab bar
		// and currfragment stay unchanged.
		if(!MyApplication.getAppContext().getUser().isLogin() && (position == 6 || position == 3)){
			startActivity(new Intent(getActivity(),LoginActivity.class));
		}else{			
			currentIndex = position;
			tabBar.selectTab(position);
			// The outgoing page is told first, before currfragment moves on.
			onDisappear();
			// For a position the adapter already holds, instantiateItem hands back that existing
			// fragment rather than a new one, so the notified page is the one on screen.
			currfragment = (Fragment) pagerAdapter.instantiateItem(viewPager, position);
			onDisplay();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	
	private void onDisplay(){
		if(currfragment != null){
			// The runnable reads currfragment when it runs, 100 ms later, so if another page is
			// selected in between, only the newer page gets onDisplay.
			new Handler().postDelayed(new Runnable() {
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
	
	@Override
	public void showNext() {
		// Stops at the last page: with seven titles, from page 5 or 6 nextIndex becomes 6, the
		// right arrow hides and the left one shows. Pages 3 and 6 are still checked by
		// onPageSelected after setCurrentItem.
		int nextIndex = currentIndex + 1;
		if(nextIndex >= tabTitleList.size() - 1){
			nextIndex = tabTitleList.size() - 1;
			tabBar.hideRightArrow();
			tabBar.showLeftArrow();
		}
		currentIndex = nextIndex;
		tabBar.selectTab(currentIndex);
		viewPager.setCurrentItem(currentIndex);
	}
	@Override
	public void showPre() {
		// Mirror of showNext: from page 1 or 0, nextIndex becomes 0, the left arrow hides and the
		// right one shows.
		int nextIndex = currentIndex - 1;
		if(nextIndex <= 0){
			nextIndex = 0;
			tabBar.hideLeftArrow();
			tabBar.showRightArrow();
		}
		currentIndex = nextIndex;
		tabBar.selectTab(currentIndex);
		viewPager.setCurrentItem(currentIndex);
		
	}
	
	
	@Override
	protected void onCancelHttpRequest() {
		// Drops pending HTTP requests queued under this class's tag.
		HttpRequest.getInstance().cancelPendingRequests(TAG);

	}
	
	
	
}
