/*
 * Builds a meeting-detail screen as a row of scrolling tabs over a ViewPager, with one page per
 * tab. It copies the meeting data held by the MeetingDetail singleton into mds. When
 * Util.enterByWhich is 1, it also appends schedule entries converted to the same MeetingData form.
 * The inner adapter reserves page 0 for the meeting introduction and maps every later position p
 * to mds entry p - 1, choosing each page fragment from the entry's data type and file-name suffix.
 * Tab colours come from the meeting's theme colour, and when no meeting info exists an empty-data
 * layout is returned instead.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingData;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingSchedule;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.MPMCHycqWebFragment2;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.MPMCHycqWebFragmentForSale;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.MPMCHyxqHyjjFragment2;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.MPMCHyxqJPGFragment2;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.MPMCHyxqMP4Fragment2;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.MPMCHyxqPDFFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.GlobalVariable;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Resolution;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.view.indicator.IndicatorViewPager;
import com.brisato.mobile.platform.meetingcenter.view.indicator.ScrollIndicatorView;
import com.brisato.mobile.platform.meetingcenter.view.indicator.slidebar.ColorBar;
import com.brisato.mobile.platform.meetingcenter.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class Hyxq2 extends Fragment {

    /**
     * The schedule list read from MeetingDetail; it is set only when schedule entries are
     * appended.
     */
    private List<MeetingSchedule> ms;
    /**
     * Entries behind tabs 1 and later, in order: first the meeting data, then any appended
     * schedule entries.
     */
    private List<MeetingData> mds;
    private ViewPager viewPager_hyxq;
    private ScrollIndicatorView indicator_hyxq;
    private IndicatorViewPager indicatorViewPager_hyxq;
    private LayoutInflater inflate_hyxq;
    /**
     * Colour ints for the selected and unselected tab text and indicator.
     */
    private int selectColorId, unSelectColorId;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be MeetingMainActivity2, otherwise this cast throws
        // ClassCastException.
        MeetingMainActivity2 mainActivity = (MeetingMainActivity2) getActivity();
        mainActivity.showViewFlipper();
        view = inflater.inflate(R.layout.mp_mc_hyxq, container, false);
        mds = new ArrayList<MeetingData>();
        // Entries are added into a fresh list, so appending schedule entries later does not add to
        // the list held by MeetingDetail.
        for (int i = 0; i < MeetingDetail.getInstance().getMeetingData().size(); i++) {
            mds.add(MeetingDetail.getInstance().getMeetingData().get(i));
        }
        if (Util.enterByWhich == 1) {
            addDateToMds();
        }
        // This check runs after mds is filled, so with no meeting info the copied data goes unused
        // and only the no-data layout is shown.
        if (MeetingDetail.getInstance().getMeetingInfo() == null) {
            view = inflater.inflate(R.layout.mp_mc_no_data_fragment, container, false);
            TextView tv_kongShuJu_name = (TextView) view.findViewById(R.id.tv_kongShuJu_name);
            tv_kongShuJu_name.setText("无数据");
            return view;
        }
        viewPager_hyxq = (ViewPager) view.findViewById(R.id.moretab_viewPager_hyxq);
        indicator_hyxq = (ScrollIndicatorView) view.findViewById(R.id.moretab_indicator_hyxq);
        MeetingInfo meetingInfo = MeetingDetail.getInstance().getMeetingInfo();
        // Color.parseColor accepts forms like #RRGGBB and throws IllegalArgumentException on text
        // it cannot parse; the scroll bar is only set here, when a theme colour exists.
        if (!TextUtils.isEmpty(meetingInfo.getTheme_color())) {
            indicator_hyxq.setScrollBar(new ColorBar(getActivity(), Color.parseColor(meetingInfo.getTheme_color()), 5));
            selectColorId = Color.parseColor(meetingInfo.getTheme_color());
        } else {
            selectColorId = Color.parseColor("#D53233");
        }
        unSelectColorId = Color.parseColor("#111111");
        indicator_hyxq.setOnTransitionListener(
                new OnTransitionTextListener().setColorId2(getActivity(), selectColorId, unSelectColorId));

        indicator_hyxq.getFixedIndicatorView().setColor(selectColorId, unSelectColorId);
        inflate_hyxq = LayoutInflater.from(getActivity().getApplicationContext());
        indicatorViewPager_hyxq = new IndicatorViewPager(indicator_hyxq, viewPager_hyxq);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        MyAdapter adapter = new MyAdapter(getChildFragmentManager());
        indicatorViewPager_hyxq.setAdapter(adapter);

        return this.view;
    }

    /**
     * Each schedule entry becomes a MeetingData that keeps the type, class id, path, content and
     * name. The schedule date, converted by GlobalVariable.Date_ZhongWen, becomes the tab title in
     * data_cls_nm.
     */
    private void addDateToMds() {
        ms = MeetingDetail.getInstance().getMeetingSchedule();
        for (int i = 0; i < ms.size(); i++) {
            MeetingSchedule tempMeetingSchedule = ms.get(i);
            MeetingData tempMeetingData = new MeetingData();
            tempMeetingData.setData_cls_id(tempMeetingSchedule.getData_cls_id());
            tempMeetingData.setData_type(tempMeetingSchedule.getData_type());
            tempMeetingData.setData_path(tempMeetingSchedule.getData_path());
            tempMeetingData.setData_content(tempMeetingSchedule.getData_content());
            tempMeetingData.setData_cls_nm(GlobalVariable.Date_ZhongWen(tempMeetingSchedule.getSchedule_date()));
            tempMeetingData.setData_nm(tempMeetingSchedule.getData_nm());
            mds.add(tempMeetingData);
        }
    }


    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        Fragment[] webFragment;

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // One extra page holds the introduction at position 0, so three entries in mds give
            // four tabs.
            return mds.size() + 1;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            TextView textView = (TextView) inflate_hyxq.inflate(R.layout.mp_mc_hyxq_tab_top, container, false);
            // With enterByWhich 1, each tab is a quarter of the display width, so a
            // 1080-pixel-wide display gives 270-pixel tabs; otherwise tabs wrap their text. The
            // height is 120 pixels either way.
            if (1 == Util.enterByWhich) {
                Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
                int kuandu = mDisplay.getWidth();
                LinearLayout.LayoutParams llP1 = new LinearLayout.LayoutParams(kuandu / 4, 120);
                textView.setLayoutParams(llP1);
            } else {
                LinearLayout.LayoutParams llP1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 120);
                textView.setLayoutParams(llP1);
            }

            // The activity is set first, then getResolution is called, and only then is
            // getCurrentResolution read; on 720P the tab text gets right and bottom padding.
            Resolution.getInstance().setActivity(getActivity());
            Resolution.getInstance().getResolution();

            if ("720P".equals(Resolution.getInstance().getCurrentResolution())) {
                textView.setPadding(0, 0, 15, 25);
            }

            if (position == 0) {
                textView.setText("会议简介");
            } else {
                // An empty title is replaced in the MeetingData entry itself, so later calls for
                // the same entry see the placeholder too.
                if (TextUtils.isEmpty(mds.get(position - 1).getData_cls_nm())) {
                    mds.get(position - 1).setData_cls_nm("未设置资料名");
                }
                textView.setText(mds.get(position - 1).getData_cls_nm());
            }
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {

            // Every branch below assigns a fragment, so the null start value is never returned.
            HyxqBaseFragment fragment = null;
            if (position == 0) {
                fragment = new MPMCHyxqHyjjFragment2();
            } else {
                MeetingData md = mds.get(position - 1);
                String data_type = md.getData_type();
                md.getData_cls_nm();
                // A name such as notes.v2.mp4 yields MP4, since only the text after the last dot
                // counts.
                String wenJianMing = md.getData_nm();
                // The suffix is the text after the last dot, upper-cased; a name without a dot
                // is used whole, and no name gives "".
                String houzhui = wenJianMing == null ? ""
                        : wenJianMing.substring(wenJianMing.lastIndexOf(".") + 1).toUpperCase();

                Bundle bundle = new Bundle();

                // Type 002 pages take their HTML from data_content rather than data_path, whatever
                // the suffix. When enterByWhich is 1 and the content is empty, the ForSale web
                // page gets an empty htmlPath instead.
                if ("002".equals(data_type)) {
                    if (1 == Util.enterByWhich && TextUtils.isEmpty(md.getData_content())) {
                        fragment = new MPMCHycqWebFragmentForSale();
                        bundle.putString("htmlPath", "");
                        fragment.setArguments(bundle);
                    } else {
                        fragment = new MPMCHycqWebFragment2();
                        bundle.putString("htmlPath", md.getData_content());
                        fragment.setArguments(bundle);
                    }
                } else {
                    // Other types are chosen by suffix: MP4 goes to the video page, PDF to the
                    // page built by its factory method, and the listed image formats to the image
                    // page, each with data_path as its source.
                    if (houzhui.equals("MP4")) {
                        fragment = new MPMCHyxqMP4Fragment2();
                        bundle.putString("mp4Url", md.getData_path());
                        fragment.setArguments(bundle);
                    } else if (houzhui.equals("PDF")) {
                        fragment = MPMCHyxqPDFFragment.newInstance(md.getData_path());
                    } else if (houzhui.equals("BMP") || houzhui.equals("GIF") || houzhui.equals("JPEG") || houzhui.equals("JPEG2000") || houzhui.equals("TIFF") || houzhui.equals("PSD") || houzhui.equals("PNG") || houzhui.equals("SWF") || houzhui.equals("SVG") || houzhui.equals("JPG")) {
                        fragment = new MPMCHyxqJPGFragment2();
                        bundle.putString("jpgUrl", md.getData_path());
                        fragment.setArguments(bundle);
                    } else {
                        // Any other suffix opens as a web page from data_path. Only when
                        // enterByWhich is 1 and the path is empty does the ForSale page get an
                        // empty htmlPath instead.
                        if (1 == Util.enterByWhich && TextUtils.isEmpty(md.getData_path())) {
                            fragment = new MPMCHycqWebFragmentForSale();
                            bundle.putString("htmlPath", "");
                            fragment.setArguments(bundle);
                        } else if (1 == Util.enterByWhich && !TextUtils.isEmpty(md.getData_path())) {
                            fragment = new MPMCHycqWebFragment2();
                            bundle.putString("htmlPath", md.getData_path());
                            fragment.setArguments(bundle);
                        } else {
                            fragment = new MPMCHycqWebFragment2();
                            bundle.putString("htmlPath", md.getData_path());
                            System.out.println("html--Path------>" + md.getData_content());
                            fragment.setArguments(bundle);
                        }
                    }
                }
            }
            return fragment;
        }
    }
}
