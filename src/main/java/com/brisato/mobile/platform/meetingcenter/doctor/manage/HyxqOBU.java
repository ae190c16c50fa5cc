/*
 * A fragment that shows a meeting's materials as swipeable pages with a tab strip above them.
 * onCreateView builds the list mds from the MeetingDetail singleton's meeting data. When
 * Util.enterByWhich is 1, it also appends entries built from the meeting schedule. If there is no
 * meeting info, a no-data layout replaces the view. Otherwise the tab indicator is coloured from
 * the theme and an IndicatorViewPager is bound to MyAdapter, which reads mds for each tab title
 * and chooses each page's fragment by data type and file extension.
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

public class HyxqOBU extends Fragment {

	private View view;
	private List<MeetingData> mds;
	private ViewPager viewPager_hyxq;
	private ScrollIndicatorView indicator_hyxq;
	private IndicatorViewPager indicatorViewPager_hyxq;
	private LayoutInflater inflate_hyxq;
	private int selectColorId;
	private int unSelectColorId;
	private List<MeetingSchedule> ms;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast means this fragment can only be hosted by MeetingMainActivity2; any other host
		// activity throws ClassCastException here.
		MeetingMainActivity2 mainActivity = (MeetingMainActivity2) getActivity();
		mainActivity.showViewFlipper();
		view = inflater.inflate(R.layout.mp_mc_hyxq, container, false);
		
		// A new list on each call, so recreating the view does not stack schedule entries onto the
		// entries from an earlier call.
		mds = new ArrayList<MeetingData>();
		
		for (int i = 0; i < MeetingDetail.getInstance().getMeetingData().size();i++) {
			mds.add(MeetingDetail.getInstance().getMeetingData().get(i));
		}
		//如果是首页进来的
		if (Util.enterByWhich==1) {
			// Schedule entries go after the meeting data, so their tabs come last.
			addDateToMds();
		}
		// This check runs after mds is built; when it is true the first inflated layout is
		// discarded and mds is not shown.
		if (MeetingDetail.getInstance().getMeetingInfo() == null) {
			view = inflater.inflate(R.layout.mp_mc_no_data_fragment, container, false);
			TextView tv_kongShuJu_name = (TextView) view.findViewById(R.id.tv_kongShuJu_name);
			tv_kongShuJu_name.setText("无数据");
		}else {
			viewPager_hyxq = (ViewPager) view.findViewById(R.id.moretab_viewPager_hyxq);
			indicator_hyxq = (ScrollIndicatorView) view.findViewById(R.id.moretab_indicator_hyxq);
			
			/**
			 * 从会议信息取出主题颜色
			 */
			MeetingInfo meetingInfo = MeetingDetail.getInstance().getMeetingInfo();
			
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse. The
			// coloured scroll bar is only added when a theme colour is set.
			if (!TextUtils.isEmpty(meetingInfo.getTheme_color())) {
				indicator_hyxq.setScrollBar(new ColorBar(getActivity(), Color.parseColor(meetingInfo.getTheme_color()), 5));
				selectColorId = Color.parseColor(meetingInfo.getTheme_color());
			}else {
				// Without a theme colour, no scroll bar is set; only the selected text colour
				// falls back to this red.
				selectColorId = Color.parseColor("#D53233");
			}
			
			
			//设置选中和不选中切换的颜色
			unSelectColorId=Color.parseColor("#111111");
			
			// Tab text fades between the selected and unselected colours while pages are swiped.
			indicator_hyxq.setOnTransitionListener(new OnTransitionTextListener().setColorId2(getActivity(), selectColorId,unSelectColorId));
			
			
			//设置下滑固定铲子的切换颜色
			indicator_hyxq.getFixedIndicatorView().setColor(selectColorId, unSelectColorId);
			// Keeps one page on each side of the current one alive, so neighbouring pages are not
			// rebuilt on every swipe.
			viewPager_hyxq.setOffscreenPageLimit(1);
			
			// The tab views are inflated with this application-context inflater inside
			// MyAdapter.getViewForTab.
			inflate_hyxq = LayoutInflater.from(getActivity().getApplicationContext());
			
			indicatorViewPager_hyxq = new IndicatorViewPager(indicator_hyxq, viewPager_hyxq);
			MyAdapter adapt = new MyAdapter(getChildFragmentManager());
			// The adapter is attached only after the colours are set, so the first tabs drawn
			// already use them.
			indicatorViewPager_hyxq.setAdapter(adapt);
		
		}
		return view;
	}
	/**
	 * 若为首页进来则，在此处加所有的资料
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
			// The tab title for a schedule entry is its schedule date passed through
			// GlobalVariable.Date_ZhongWen, not a class name from the schedule.
			tempMeetingData.setData_cls_nm(GlobalVariable.Date_ZhongWen(tempMeetingSchedule.getSchedule_date()));
			tempMeetingData.setData_nm(tempMeetingSchedule.getData_nm());
			mds.add(tempMeetingData);
		}
	}
	/**
	 * Maps each position in mds to one tab view and one page fragment, so tab i and page i always
	 * describe the same entry.
	 */
	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		Fragment[] webFragment;

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mds.size();
		}
		
		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {
			// A fresh tab view is inflated on each call, and the layout's root must be a TextView
			// for the cast below.
			convertView=inflate_hyxq.inflate(R.layout.mp_mc_hyxq_tab_top, container,false);
			TextView textView = (TextView) convertView;	//固定指示铲的铲子的内容
			// From the home entry, each tab is a quarter of the screen width, so four tabs fill
			// the strip: on a 1080-px-wide screen each tab is 270 px. Otherwise the tabs wrap
			// their text. In both cases the height is 120 px.
			if (1 ==Util.enterByWhich) {
				//获得手机尺寸
				Display d = getActivity().getWindowManager().getDefaultDisplay(); 
				@SuppressWarnings("deprecation")
				int kuandu = d.getWidth();
				LinearLayout.LayoutParams llP1 = new LinearLayout.LayoutParams(kuandu/4, 120);
				textView.setLayoutParams(llP1);
			} else {
				LinearLayout.LayoutParams llP1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 120);
				textView.setLayoutParams(llP1);
			}		
			
			Resolution.getInstance().setActivity(getActivity());
			Resolution.getInstance().getResolution();
			// Only a "720P" result from Resolution gets the extra right and bottom padding.
			if ("720P".equals(Resolution.getInstance().getCurrentResolution())) {
				textView.setPadding(0, 0, 15, 25);
			}
			// The placeholder is written back into the entry, so later calls and other readers of
			// that item see the placeholder name too.
			if (TextUtils.isEmpty(mds.get(position).getData_cls_nm())) {
				mds.get(position).setData_cls_nm("未设置资料名");
			}
			textView.setText(mds.get(position).getData_cls_nm());
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			Fragment fragment = null;
			MeetingData md = mds.get(position);
			String data_type = md.getData_type();
			String data_cls_nm = md.getData_cls_nm();
			String wenJianMing = md.getData_nm();
			// Gives the text after the last '.', upper-cased: "talk.mp4" gives "MP4", and
			// "a.tar.gz" gives "GZ". A name without a dot gives the whole name, and no name "".
			String houzhui = wenJianMing == null ? ""
					: wenJianMing.substring(wenJianMing.lastIndexOf(".") + 1).toUpperCase();
			Bundle bundle = new Bundle();
			// Type "002" is a web page whose address comes from data_content rather than
			// data_path. From the home entry with empty content, the ForSale web fragment is used
			// with an empty path.
			if ("002".equals(data_type)) {
				if (1 ==Util.enterByWhich && TextUtils.isEmpty(md.getData_content())) {
					fragment = new MPMCHycqWebFragmentForSale();
					bundle.putString("htmlPath", "");
					fragment.setArguments(bundle);
				} else {
					fragment = new MPMCHycqWebFragment2();
					bundle.putString("htmlPath", md.getData_content());
					fragment.setArguments(bundle);
				}
			} else {
				// The extension match ignores case because houzhui is upper-cased, so "Clip.mp4"
				// and "clip.MP4" both open the video fragment.
				if (houzhui.equals("MP4")) {
					fragment = new MPMCHyxqMP4Fragment2();
					bundle.putString("mp4Url", md.getData_path());
					fragment.setArguments(bundle);
				} else if (houzhui.equals("PDF")) {
					fragment = new MPMCHyxqPDFFragment();
					bundle.putString("pdfUrl", md.getData_path());
					fragment.setArguments(bundle);
				} else if (houzhui.equals("BMP") || 
						houzhui.equals("GIF") ||
						houzhui.equals("JPEG") ||
						houzhui.equals("JPEG2000") ||
						houzhui.equals("TIFF") ||
						houzhui.equals("PSD") ||
						houzhui.equals("PNG") ||
						houzhui.equals("SWF") ||
						houzhui.equals("SVG") ||
						houzhui.equals("JPG")) {
					fragment = new MPMCHyxqJPGFragment2();
					bundle.putString("jpgUrl", md.getData_path());
					fragment.setArguments(bundle);
				} else {
					// Any other extension, including none, opens as a web page at data_path. From
					// the home entry, an empty path switches to the ForSale fragment instead.
					if (1 ==Util.enterByWhich && TextUtils.isEmpty(md.getData_path())) {
						fragment = new MPMCHycqWebFragmentForSale();
						bundle.putString("htmlPath", "");
						fragment.setArguments(bundle);
					} else if (1 ==Util.enterByWhich && !TextUtils.isEmpty(md.getData_path())) {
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
			// Every branch above assigns a fragment, so the result is never null.
			return fragment;
		}
	}
	


	
}
