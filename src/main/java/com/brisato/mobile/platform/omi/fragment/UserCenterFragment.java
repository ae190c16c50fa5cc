/*
 * Hosts the user-centre tabs: a tab bar above a ViewPager whose child fragments are built by
 * MyPagerAdaptor. The tab titles and the page order both depend on isOwn, read from the current
 * user when the fragment is constructed: with isOwn 0 there is a change-password page at index 1,
 * otherwise the list has four entries and the later pages sit one index lower. Tab clicks, arrow
 * callbacks and swipes all end in setCurrentItem, and onPageSelected keeps currentIndex and the
 * tab bar in step and asks the shown page to load through OnPagerDisplay.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.view.HorizontalScrollTabBar;

import java.util.ArrayList;

/**
 * 用户中心
 */
public class UserCenterFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        HorizontalScrollTabBar.OnTabChangeListener {
    /**
     * 当前页面标签
     */
    private static final String TAG = UserCenterFragment.class.getSimpleName();
    private View rootView;


    private ViewPager viewPager;
    private HorizontalScrollTabBar tabBar;
    private RadioGroup tabGroup;
    private PagerAdapter pagerAdapter;

    private int currentIndex = 0;
    /**
     * Built in onCreate; its size is the pager's page count, so the titles and the getItem
     * positions must line up.
     */
    private ArrayList<String> tabTitleList = new ArrayList<String>();
    private int oldIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 仅当isOwn为0时显示修改密码页
        tabTitleList.add(getString(R.string.persional_center_persional_info));
        // isOwn is a field initialiser, so it is already set when onCreate runs.
        if (isOwn == 0)
            tabTitleList.add(getString(R.string.persional_center_change_password));
        tabTitleList.add(getString(R.string.persional_center_doc_application));
        tabTitleList.add(getString(R.string.persional_center_online_ask));
        tabTitleList.add(getString(R.string.persional_center_change_message));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mp_omi_activity_about_us, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * 视图控件初始化
     */
    private void initView() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.tabGroup);
        pagerAdapter = new MyPagerAdaptor(getChildFragmentManager());
        // Keeps one page on each side of the current one alive, so neighbours are not rebuilt on
        // every swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);


        tabBar = (HorizontalScrollTabBar) rootView.findViewById(R.id.tabBar);
        tabBar.setOnTabChangeListener(this);
        tabBar.setTabTitleList(tabTitleList);
        tabBar.initTabBar(getActivity());
        // The RadioGroup is replaced by the one the tab bar builds in initTabBar, so initTabBar
        // must run before this.
        tabGroup = tabBar.getTabGroup();
        RadioButton rButton;
        if (tabGroup.getChildCount() > 0) {
            for (int i = 0; i < tabGroup.getChildCount(); i++) {

                // A final copy of i lets each click listener jump the pager to its own tab index.
                final int flag_i = i;
                View viewRadio = tabGroup.getChildAt(i);


                rButton = (RadioButton) viewRadio.findViewById(R.id.btn_radio_1);
                rButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(flag_i);

                    }
                });

            }
        }
    }


    /**
     * 用户类型，决定是否显示修改密码页
     */
    int isOwn = MyApplication.getAppContext().getUser().IsOwn;
    boolean isFirstIn = true;

    @Override
    public void onResume() {
        super.onResume();
        if (!MyApplication.getAppContext().getUser().isLogin() && (currentIndex == 6 || currentIndex == 3)) {
            currentIndex = oldIndex;
            tabBar.selectTab(oldIndex);
            viewPager.setCurrentItem(oldIndex);
        } else if (isFirstIn) {
            // setCurrentItem(0) on a pager already at page 0 does not fire onPageSelected, so it
            // is called by hand for the first page to load.
            viewPager.setCurrentItem(0);
            onPageSelected(0);
            isFirstIn = false;
        } else {
            // Restores the page last recorded in currentIndex.
            viewPager.setCurrentItem(currentIndex);
        }
    }

    @Override
    public void showNext() {
        int next = currentIndex + 1;
        // Clamps to the last index and swaps the arrows: with 5 tabs and currentIndex 3, next is
        // 4, which equals size - 1, so the right arrow hides.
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
        // Clamps at 0: from currentIndex 1, next becomes 0 and the left arrow hides.
        if (next <= 0) {
            next = 0;
            tabBar.hideLeftArrow();
            tabBar.showRightArrow();
        }
        currentIndex = next;
        tabBar.selectTab(next);
        viewPager.setCurrentItem(currentIndex);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        System.out.println("dangqianyemianshu " + position);
        currentIndex = position;
        tabBar.selectTab(currentIndex);

        // For FragmentStatePagerAdapter, instantiateItem returns the fragment already added for
        // this position, building it through getItem only if absent.
        final Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, position);

        // The Handler is created on the calling thread's looper and runs onDisplay 100 ms later;
        // pages that do not implement OnPagerDisplay are skipped.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                if (fragment instanceof OnPagerDisplay) {

                    ((OnPagerDisplay) fragment).onDisplay();

                }

            }
        }, 100);

    }

    /**
     * 删除所有飞行中的Http请求
     */
    @Override
    protected void onCancelHttpRequest() {
        HttpRequest.getInstance().cancelPendingRequests(TAG);
    }


    @SuppressWarnings("deprecation")
    private class MyPagerAdaptor extends FragmentStatePagerAdapter {

        public MyPagerAdaptor(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            // isOwn为1时没有修改密码页
            if (isOwn == 1) {

                // Position mapping for isOwn 1: four pages and no password page, matching the four
                // titles added in onCreate.
                switch (position) {
                    case 0:
                        return UserInfoFragment.newInstance();
                    case 1:
                        return DocumentApplyRecordFragment.newInstance();
                    case 2:
                        return OnlineQuestionRecordFragment.newInstance();
                    case 3:
                        return ModifyCustomEmailFragment.newInstance();
                }


            } else if (isOwn == 0) {
                // For isOwn 0 the password page sits at index 1 and each later page is one index
                // higher.
                switch (position) {
                    case 0:
                        return UserInfoFragment.newInstance();
                    case 1:
                        return ModifyPasswordFragment.newInstance();
                    case 2:
                        return DocumentApplyRecordFragment.newInstance();
                    case 3:
                        return OnlineQuestionRecordFragment.newInstance();
                    case 4:
                        return ModifyCustomEmailFragment.newInstance();


                }

            }


            return null;
        }

        @Override
        public int getCount() {
            // The count follows tabTitleList, keeping the pager and the tab bar the same length.
            return tabTitleList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }


}
