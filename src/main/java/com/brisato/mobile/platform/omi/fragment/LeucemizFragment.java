/*
 * Hosts five child pages in a ViewPager behind a scrolling tab bar, and routes tab taps, swipes,
 * arrow moves and one broadcast to the same page index. Tabs 1, 3 and 4 need a logged-in user:
 * while logged out, reaching them starts LoginActivity, and if the user returns still logged out,
 * onResume restores the tab that was open before the tap. Each real page change tells the outgoing
 * child onDisappear and the incoming child onDisplay 100 ms later, through OnPagerDisplay. A
 * receiver registered in onViewCreated and unregistered in onDestroy jumps to tab 4.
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

/**
 * 白血病
 *
 */
public class LeucemizFragment extends BaseFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener, HorizontalScrollTabBar.OnTabChangeListener {
    private static final String TAG = LeucemizFragment.class.getSimpleName();
    private View rootView;
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private PagerAdapter pagerAdapter;
    /**
     * Child page now shown and the target of the display callbacks; it is null until the first
     * onPageSelected.
     */
    private Fragment currfragment;

    private HorizontalScrollTabBar tabBar;

    /**
     * Index of the selected tab. A tap can set it to a login-only tab before the pager moves, and
     * onResume undoes that if the user is still logged out.
     */
    private int currentIndex = 0;

    private ArrayList<String> tabTitleList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Five titles in page order; their count is the adapter's page count, and their order
        // matches the cases in getItem.
        tabTitleList.add(getString(R.string.tab_name_hot_news));
        tabTitleList.add(getString(R.string.tab_name_ba_xiang_zhi_liao));
        tabTitleList.add(getString(R.string.tab_name_conference));
        tabTitleList.add(getString(R.string.tab_name_zhi_nan_gong_shi));
        tabTitleList.add(getString(R.string.tab_name_online_ask));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Registered once per view creation; onDestroy unregisters it.
        registerBoradcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mp_omi_activity_about_us,
                container, false);

        return rootView;
    }

    private void initView() {
        // The logo goes on a view in the hosting activity's layout, not in rootView.
        ImageView view = (ImageView) getActivity().findViewById(
                R.id.title_imageView);
        view.setBackgroundResource(R.drawable.mp_omi_leucemiz_logo);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.tabGroup);
        pagerAdapter = new MyPagerAdaptor(getChildFragmentManager());
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        tabBar = (HorizontalScrollTabBar) rootView.findViewById(R.id.tabBar);
        tabBar.setOnTabChangeListener(this);
        tabBar.setTabTitleList(tabTitleList);
        tabBar.initTabBar(getActivity());

        // Replaces the group found in rootView with the one the tab bar built, so listeners attach
        // to the buttons actually shown.
        tabGroup = tabBar.getTabGroup();

        if (tabGroup.getChildCount() > 0) {
            for (int i = 0; i < tabGroup.getChildCount(); i++) {
                final int tabIndex = i;
                View viewRadio = tabGroup.getChildAt(i);
                // Each tab child holds its own button with the id btn_radio_1, found inside that
                // child.
                RadioButton rButton = (RadioButton) viewRadio.findViewById(R.id.btn_radio_1);
                rButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: on tab 0 while logged out, tapping tab 3 sets oldIndex 0 and
                        // currentIndex 3 and opens login without moving the pager. If the user
                        // comes back still logged out, onResume returns to tab 0; once logged in,
                        // it shows tab 3.
                        oldIndex = currentIndex;
                        currentIndex = tabIndex;
                        if (!MyApplication.getAppContext().getUser().isLogin()&&(currentIndex == 1
                                || currentIndex == 3 || currentIndex == 4)) {
                            startActivity(new Intent(getActivity(),
                                    LoginActivity.class));
                        } else {
                            viewPager.setCurrentItem(tabIndex);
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
        StatService.onEventStart(getActivity(), "LeucemizFragment", "白血病");
        // Still logged out on a login-only tab, which happens after returning from login without
        // signing in, so the previous tab is restored.
        if (!MyApplication.getAppContext().getUser().isLogin()&&(currentIndex == 1 || currentIndex == 3
                || currentIndex == 4)) {
            currentIndex = oldIndex;
            tabBar.selectTab(currentIndex);
            viewPager.setCurrentItem(currentIndex);
        } else if (isFirstIn) {
            viewPager.setCurrentItem(0);
            onPageSelected(0);
            isFirstIn = false;
        } else {
            viewPager.setCurrentItem(currentIndex);
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onEventEnd(getActivity(), "LeucemizFragment", "白血病");
    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }
    /**
     * Tab open before the last tab tap, used by onResume to step back from a login-only tab.
     */
    private int oldIndex = 0;

    @Override
    public void onPageSelected(int position) {
        // A swipe onto a login-only page while logged out opens login and changes neither
        // currentIndex nor the tab bar.
        if (!MyApplication.getAppContext().getUser().isLogin()&&(position == 1 || position == 3 || position == 4)) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            currentIndex = position;
            tabBar.selectTab(position);
            // The outgoing page is told first, before currfragment moves on.
            onDisappear();
            // The adapter returns the fragment it already holds for that position, or creates it
            // through getItem.
            currfragment = (Fragment) pagerAdapter.instantiateItem(viewPager, position);
            onDisplay();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    private void onDisplay() {
        if (currfragment != null) {
            // The delay gives the new page time to settle; currfragment is read when the runnable
            // runs, so a page selected within those 100 ms is the one notified.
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


    private class MyPagerAdaptor extends FragmentStatePagerAdapter {
        public MyPagerAdaptor(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = HotNewsFragment.newInstance(1);
                    break;
                case 1:
                    fragment = LeucemizTargetArticleFragment.newInstance(1);
                    break;
                case 2:
                    fragment = DaHuiZhuanTiFragment.newInstance(2);
                    break;
                case 3:
                    fragment = Leucemiz_GuideAndConseFragment.newInstance(6);
                    break;
                case 4:
                    fragment = OnlineQuestionFragment.newInstance(3);
                    break;
                default:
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
            // Five pages, one per title added in onCreate.
            return tabTitleList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }


    }

    @Override
    public void showNext() {
        // Clamps at the last index and switches arrows on reaching it. With five tabs, moving from
        // 3 to 4 hides the right arrow, and from 4 the index stays 4. The pager move reaches
        // onPageSelected, where the login rule applies.
        int next = currentIndex + 1;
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
        // Clamps at 0 and swaps arrows on reaching it; for example, moving from 1 to 0 hides the
        // left arrow and shows the right one.
        int next = currentIndex - 1;
        if (next <= 0) {
            next = 0;
            tabBar.hideLeftArrow();
            tabBar.showRightArrow();
        }

        currentIndex = next;
        tabBar.selectTab(next);
        viewPager.setCurrentItem(currentIndex);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the action registered in registerBoradcastReceiver moves the pager, and it
            // always goes to the last tab, index 4.
            if (action.equals("com.omi.fragment.leu.doc")) {
                currentIndex = 4;
                tabBar.selectTab(currentIndex);
                viewPager.setCurrentItem(currentIndex);
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.omi.fragment.leu.doc");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in registerBoradcastReceiver; getActivity must still be
        // attached at this point.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onCancelHttpRequest() {
        // Cancels pending requests sent with this fragment's TAG.
        HttpRequest.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * True until the first onResume has shown page 0.
     */
    boolean isFirstIn = true;
}
