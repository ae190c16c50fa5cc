/*
 * Builds the meeting home page from the homepage item list held by the MeetingDetail singleton: a
 * cover pager whose pages are child fragments chosen per item, a row of dot indicators, and a
 * second pager of activity and description views. onCreateView finds the views, then initPics
 * attaches the cover adapter and a page listener, and addAdapter builds the lower pager and the
 * dots. MyAdapter, getHomepagePic and initDotView each re-read the same singleton list, so the
 * page count and the dot count come from the same source. The page listener calls changeDotColor,
 * which relies on dotLayout being filled by initDotView; both run inside onCreateView before any
 * swipe can happen.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.OBUMeetingHomepageBi;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.MPMCHycqWebFragment2;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.MPMCHyxqJPGFragment2;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.MPMCHyxqMP4Fragment2;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.MPMCHyxqPDFFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.view.MeetingHomePageCreatePage;

import java.util.List;

/**
 * 会议首页活动内容
 */
public class MeetingHomePageFragment extends Fragment {
    // 首页活动和说明页面
    private ViewPager mViewPager;
    // 首页封面(图片、PDF、视频、网页)
    private ViewPager mPicsPager;
    // 滚动图标
    private LinearLayout dotLayout;
    // 适配器
    private AutoALayoutAdapter mAutoALayoutAdapter;
    // 本地HTML,图片
    private List<View> mList;
    // 根视图
    private View rootView;
    /**
     * Shows the MCC number only when meeting info exists and its number is non-empty; otherwise
     * the layout's own text stays.
     */
    private TextView mccNoTv;

    // 无数据显示的图标
    private View blankView;

    /**
     * The host activity is cast to MeetingMainActivity2, so this fragment can only be placed in
     * that activity; any other host throws ClassCastException here.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MeetingMainActivity2 mActivity = (MeetingMainActivity2) getActivity();
        mActivity.showViewFlipper();
        rootView = inflater.inflate(R.layout.meeting_home_page_fragment, container, false);
        mccNoTv =(TextView) rootView.findViewById(R.id.mccNoTv);
        if (MeetingDetail.getInstance().getMeetingInfo()!=null&&!TextUtils.isEmpty(MeetingDetail.getInstance().getMeetingInfo().getMccNo())){
            mccNoTv.setText("MCC: "+MeetingDetail.getInstance().getMeetingInfo().getMccNo());
        }
        //初始化mPicsPager
        mPicsPager = (ViewPager) rootView.findViewById(R.id.meetingHompagePicsPager);
        // mPicsPager and blankView must be found before initPics, because it toggles the
        // visibility of both.
        blankView=rootView.findViewById(R.id.blankLayout);
        // 初始化滚动
        initPics();
        // 初始化首页页面
        addAdapter();

        return rootView;
    }

    /**
     * 初始化mPicsPager
     */
    private void initPics() {
        // A null or empty list hides the cover pager and shows the blank layout with a "no cover
        // yet" message instead.
        if (MeetingDetail.getInstance().getObuMeetingHomepageBi() != null && MeetingDetail.getInstance().getObuMeetingHomepageBi().size() > 0) {
            mPicsPager.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.GONE);
            mPicsPager.setAdapter(new MyAdapter(getChildFragmentManager()));
            // Only onPageSelected does anything; it keeps the highlighted dot in step with the
            // cover page now shown.
            mPicsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    changeDotColor(arg0);
                }
            });
        }else{
            mPicsPager.setVisibility(View.GONE);
            blankView.setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tv_kongShuJu_name_home)).setText("暂无封面");
        }

    }

    /**
     * Fragments are created on demand through getHomepagePic, and the state adapter may destroy
     * pages off screen and rebuild them later from the same list entry.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Returns 0 when the list is null or empty; otherwise one page per homepage item.
            return (MeetingDetail.getInstance().getObuMeetingHomepageBi() != null && MeetingDetail.getInstance().getObuMeetingHomepageBi().size() > 0) ?
                    MeetingDetail.getInstance().getObuMeetingHomepageBi().size() : 0;
        }

        @Override
        public Fragment getItem(int arg0) {
            return getHomepagePic(arg0);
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

    /**
     * 获取会议首页图片
     */
    private Fragment getHomepagePic(int num) {
        // Stays null only if no branch below assigns it; every branch in the shown code does.
        Fragment fragment = null;
        OBUMeetingHomepageBi homepage = MeetingDetail.getInstance().getObuMeetingHomepageBi().get(num);
        // 获取数据类型
        String type = homepage.getData_type();
        String wenJianMing = homepage.getData_nm();
        // lastIndexOf gives -1 when the name has no dot, so substring(0) takes the whole name; for
        // example "cover.Mp4" becomes "MP4" and "banner" becomes "BANNER".
        int houZhui = wenJianMing.lastIndexOf(".");
        String geShi = wenJianMing.substring(houZhui + 1).toUpperCase();

        Bundle bundle = new Bundle();
        // 002类型为html
        if ("002".equals(type)) {
            // Type "002" always opens the web fragment with the item's data_content as htmlPath,
            // whatever the file extension is.
            HyxqBaseFragment hyxqBaseFragment = new MPMCHycqWebFragment2();
            fragment = hyxqBaseFragment;
            bundle.putString("htmlPath", homepage.getData_content());
            hyxqBaseFragment.setArguments(bundle);
            bundle.putBoolean("isFromHome", true);
        }
        // 其它类型为文件链接
        else {
            // The MP4 fragment receives only mp4Url, with no isFromHome flag, unlike the other
            // branches.
            if (geShi.equals("MP4")) {
                HyxqBaseFragment hyxqBaseFragment = new MPMCHyxqMP4Fragment2();
                fragment = hyxqBaseFragment;
                bundle.putString("mp4Url", homepage.getData_path());
                hyxqBaseFragment.setArguments(bundle);
            } else if (geShi.equals("PDF")) {
                HyxqBaseFragment hyxqBaseFragment = new MPMCHyxqPDFFragment();
                fragment = hyxqBaseFragment;
                bundle.putString("pdfUrl", homepage.getData_path());
                bundle.putBoolean("isFromHome", true);
                hyxqBaseFragment.setArguments(bundle);
            } else if (geShi.equals("BMP") || geShi.equals("GIF") || geShi.equals("JPEG") || geShi.equals("JPEG2000") || geShi.equals("TIFF") || geShi.equals("PSD") || geShi.equals("PNG") || geShi.equals("SWF") || geShi.equals("SVG" ) || geShi.equals("JPG")) {
                // Reached when the upper-cased extension is one of the listed image formats; for
                // example "a.jpeg" gives "JPEG" and lands here.
                HyxqBaseFragment hyxqBaseFragment = new MPMCHyxqJPGFragment2();
                fragment = hyxqBaseFragment;
                bundle.putString("jpgUrl", homepage.getData_path());
                bundle.putBoolean("isFromHome", true);
                hyxqBaseFragment.setArguments(bundle);
            } else {
                // Any other extension, including a name without a dot, falls back to the web
                // fragment loading data_path.
                HyxqBaseFragment hycqWebFragment = new MPMCHycqWebFragment2();
                fragment = hycqWebFragment;
                bundle.putString("htmlPath", homepage.getData_path());
                bundle.putBoolean("isFromHome", true);
                hycqWebFragment.setArguments(bundle);
            }
        }
        return fragment;
    }


    /**
     * 初始化活动和说明View
     */
    private void initView() {
        // 创建一个页面
        MeetingHomePageCreatePage ViewPageRootView = new MeetingHomePageCreatePage(getActivity());
        // 获得列表
        mList = ViewPageRootView.initView();
    }

    /**
     * 给VIewPage绑定适配器
     */
    private void addAdapter() {
        // 初始化布局
        initView();
        // 初始化Dot
        initDotView();
        // 创建适配器
        mAutoALayoutAdapter = new AutoALayoutAdapter(mList);
        // 绑定
        mViewPager = (ViewPager) rootView.findViewById(R.id.meetingHompageViewPager);
        // 设置适配器
        mViewPager.setAdapter(mAutoALayoutAdapter);
    }

    /**
     * 初始化所有Dot的点
     */
    private void initDotView() {
        //定义HomepageBi没有数据
        int size = 0;
        // size stays 0 when the list is null or empty, so no dots are added.
        if (MeetingDetail.getInstance().getObuMeetingHomepageBi() != null && MeetingDetail.getInstance().getObuMeetingHomepageBi().size() > 0) {
            size = MeetingDetail.getInstance().getObuMeetingHomepageBi().size();
        }

        // 初始化滚动的点
        dotLayout = (LinearLayout) rootView.findViewById(R.id.dotLayout_homePage);
        // Dots are drawn only for two or more covers; with a single cover the indicator row stays
        // empty.
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                ImageView dotsView = new ImageView(getActivity());
                dotsView.setPadding(10, 10, 10, 10);
                // The first dot starts as selected (dot_1) because the pager opens on page 0.
                if (i == 0) {
                    dotsView.setImageResource(R.drawable.dot_1);
                } else
                    dotsView.setImageResource(R.drawable.dot_2);
                // The dots are appended to a layout from a freshly inflated rootView, so
                // recreating the view does not stack duplicate dots.
                dotLayout.addView(dotsView);
            }
        }
    }

    /**
     * 底部滚动的点的颜色的改变
     *
     * @param i 当前滚动到第几个页面
     */
    private void changeDotColor(int i) {
        // When dots exist there is one per cover page, so position i picks the dot that matches
        // the selected page.
        int size = dotLayout.getChildCount();
        // 将所有Dot都变成没选中的颜色
        for (int num = 0; num < size; num++) {
            ImageView tempImg = (ImageView) dotLayout.getChildAt(num);
            tempImg.setImageResource(R.drawable.dot_2);
        }

        // 将当前滚动到第几页的Dot变成选中的色彩
        ImageView tempImg = (ImageView) dotLayout.getChildAt(i);
        // Marks only the selected page's dot after the loop has reset all of them to dot_2, so
        // exactly one dot is highlighted.
        tempImg.setImageResource(R.drawable.dot_1);

    }
}
