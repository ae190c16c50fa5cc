/*
 * Hosts a five-page ViewPager under a horizontal tab bar and keeps the pager, the tab bar and
 * currentIndex in step, whether the user taps a tab, swipes, or steps with showNext and showPre.
 * The titles built in onCreate set the page count, and the nested adapter creates one child
 * fragment per position. On each page selection the outgoing page gets onDisappear and the
 * incoming page gets onDisplay a moment later, if it implements OnPagerDisplay. Page 4 needs a
 * logged-in user: taps and swipes to it open LoginActivity, and onResume moves back to the earlier
 * page if login did not happen.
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
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.Log;
import com.brisato.mobile.platform.omi.view.HorizontalScrollTabBar;

import java.util.ArrayList;

public class EpiloiaFragment extends BaseFragment implements
        View.OnClickListener, ViewPager.OnPageChangeListener, HorizontalScrollTabBar.OnTabChangeListener {

    private static final String TAG = EpiloiaFragment.class.getSimpleName();

    private View rootView;

    /**
     * Position of the page held as selected; taps, swipes and arrow steps update it, and onResume
     * restores the pager to it.
     */
    private int currentIndex = 0;

    private HorizontalScrollTabBar tabBar;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    private ArrayList<String> tabTitleList = new ArrayList<String>();

    private Fragment currfragment;
    /**
     * Page that was selected before the last tab tap, so onResume can return there when the user
     * leaves the login screen still logged out.
     */
    private int oldIndex=0;
    /**
     * True until onResume first takes the default path to page 0.
     */
    boolean isFirstIn = true;
    public EpiloiaFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of these titles fixes each tab's position and must match the cases in
        // MyPagerAdaptor.getItem; the list size is also the page count.
        tabTitleList.add(getString(R.string.tab_name_hot_news));
        tabTitleList.add(getString(R.string.tab_name_yinghuazheng_jieshao));
        tabTitleList.add(getString(R.string.tab_name_yinghuazheng_zhenliao));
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
        rootView = inflater.inflate(R.layout.mp_omi_activity_about_us,
                container, false);

        return rootView;
    }

    private void initView() {
        // Looked up in the host activity rather than in rootView, so the activity's layout must
        // contain this image view.
        ImageView view = (ImageView) getActivity().findViewById(R.id.title_imageView);
        view.setBackgroundResource(R.drawable.mp_omi_epiloia_logo);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.tabGroup);

        pagerAdapter = new MyPagerAdaptor(getChildFragmentManager());

        // Keeps two pages on each side of the current one alive, so with five pages up to five
        // child fragments can exist at once.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        tabBar = (HorizontalScrollTabBar) rootView.findViewById(R.id.tabBar);
        tabBar.setOnTabChangeListener(this);
        tabBar.setTabTitleList(tabTitleList);
        tabBar.initTabBar(getActivity());

        // The tab bar builds its own radio group in initTabBar, so the group is read only after
        // that call.
        tabGroup = tabBar.getTabGroup();
        if(tabGroup.getChildCount()>0){
            for (int i=0;i<tabGroup.getChildCount();i++  ){
                final int flag_i =i;
                View viewRadio = tabGroup.getChildAt(i);
                // Each tab child is expected to contain a radio button with this id, and the click
                // listener goes on that button.
                final RadioButton rButton =(RadioButton)viewRadio.findViewById(R.id.btn_radio_1);
                    rButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtil.isBroast = false;
                            // oldIndex is saved before currentIndex changes, so onResume can fall
                            // back to it if the login screen is left without logging in.
                            oldIndex = currentIndex;
                            currentIndex = flag_i;
                            // the online-ask tab requires a logged-in user
                            if(!MyApplication.getAppContext().getUser().isLogin()&&currentIndex==4){
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }else{
                                // Moving the pager fires onPageSelected, which updates the tab bar
                                // and sends the display callbacks.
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
                "EpiloiaFragment", "\u7ed3\u8282\u6027\u786c\u5316\u75c7");
        Log.i(TAG,""+currentIndex);
        // Reached when a tap on page 4 opened the login screen and the user came back still logged
        // out; the tab bar and pager return to oldIndex.
        if(!MyApplication.getAppContext().getUser().isLogin()&&currentIndex==4){
            currentIndex = oldIndex;
            tabBar.selectTab(oldIndex);
            viewPager.setCurrentItem(oldIndex);
        }else{
            // Setting the pager to the page it already shows does not fire onPageSelected, so it
            // is called directly to give the first page its onDisplay call.
            if(isFirstIn==true&&currentIndex!=2){
                viewPager.setCurrentItem(0);
                onPageSelected(0);
                isFirstIn = false;
            }else{
                Log.i("----in--",""+currentIndex);
                viewPager.setCurrentItem(currentIndex);
                // Only page 2 gets a fresh onPageSelected on a later resume, and with it
                // onDisappear and onDisplay.
                if(currentIndex ==2){
                    onPageSelected(currentIndex);
                }

            }
           }

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onEventEnd(getActivity(),
                "EpiloiaFragment", "\u7ed3\u8282\u6027\u786c\u5316\u75c7");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe onto page 4 while logged out only opens the login screen; currentIndex stays
        // unchanged, so a later resume sets the pager back to it.
        if(!MyApplication.getAppContext().getUser().isLogin()&&position==4){
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }else{
            currentIndex = position;
            tabBar.selectTab(currentIndex);

            // The outgoing page is told first, before currfragment moves on.
            onDisappear();
            // 重新设置OnPagerDisplay
            currfragment = (Fragment) pagerAdapter.instantiateItem(
                    viewPager, position);
            // currfragment is the fragment the adapter already holds for this position, because
            // FragmentStatePagerAdapter.instantiateItem returns the existing page when there is
            // one.
            onDisplay();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void onDisplay() {

        if (currfragment != null) {
            // The runnable runs 100 ms later and reads currfragment only then, so if the page
            // changes within that time, the newer page receives onDisplay.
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
        // Called before currfragment is replaced; on the first selection currfragment is still
        // null and nothing happens.
        if (currfragment instanceof OnPagerDisplay) {
            ((OnPagerDisplay) currfragment).onDisappear();
        }
    }

    @Override
    public void showNext() {

        // Steps one page right, clamped to the last index; with five tabs, from index 3 next
        // becomes 4, which meets size-1, so the right arrow is hidden and the left one shown.
        int next = currentIndex + 1;
        if (next >= tabTitleList.size()-1) {
            next = tabTitleList.size()-1;
            tabBar.hideRightArrow();
            tabBar.showLeftArrow();
        }
        currentIndex = next;
        tabBar.selectTab(currentIndex);
        // setCurrentItem fires onPageSelected, so a step onto page 4 while logged out goes through
        // the login check there.
        viewPager.setCurrentItem(currentIndex);

    }

    @Override
    public void showPre() {
        // Steps one page left, clamped at 0; from index 1 next becomes 0, so the left arrow is
        // hidden and the right one shown.
        int next = currentIndex - 1;
        if (next <= 0) {
            next = 0;
            tabBar.hideLeftArrow();
            tabBar.showRightArrow();
        }
        currentIndex = next;
        tabBar.selectTab(currentIndex);
        viewPager.setCurrentItem(currentIndex);

    }


    @Override
    protected void onCancelHttpRequest() {

    }

    /**
     * Creates a child fragment for a position on demand; FragmentStatePagerAdapter may destroy
     * off-screen pages while saving their state, then calls getItem again to rebuild them.
     */
    private class MyPagerAdaptor extends FragmentStatePagerAdapter {

        public MyPagerAdaptor(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            // Positions 0 to 4 each map to one fragment type; any other position returns null, so
            // getCount must not exceed five.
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
            // Tied to the title list, so adding a title without a matching getItem case yields a
            // null page.
            return tabTitleList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
