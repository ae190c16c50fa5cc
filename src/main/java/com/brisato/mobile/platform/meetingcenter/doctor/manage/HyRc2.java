/*
 * Shows a meeting's schedule, or with isSession set its sub-meetings, as a tabbed pager whose tabs
 * and pages are both built from the MeetingSchedule entries held in ms. onCreateView fills ms from
 * the MeetingDetail singleton, either directly or by converting sub-meeting data in
 * getSubMeetingInfo. It swaps in a no-data layout when the list is empty, and otherwise wires a
 * ScrollIndicatorView and ViewPager together through an IndicatorViewPager. The inner MyAdapter
 * reads ms for tab titles and picks a web, video, PDF or image fragment for each page from the
 * entry's type and file extension, caching each fragment by position. ms must be filled before
 * MyAdapter is built, since its cache array is sized from ms when the adapter is created.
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
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.SubMeeingDetails;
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

public class HyRc2 extends Fragment {

	/**
	 * Inflater for tab views, taken from the application context in onCreateView and used by
	 * MyAdapter.getViewForTab.
	 */
	private LayoutInflater inflate_hyrc;
	private int selectColorId, unSelectColorId;// 选中 未选中 字体颜色ID
	private ScrollIndicatorView indicator_hyrc;
	private IndicatorViewPager indicatorViewPager_hyrc;
	private ViewPager viewPager_hyrc;
	/**
	 * Entries behind both the tab titles and the pages; set once per onCreateView and read by
	 * position in MyAdapter.
	 */
	private List<MeetingSchedule> ms;
	/**
	 * Chooses where ms comes from: false reads the meeting schedule, true converts sub-meeting
	 * details.
	 */
	private boolean isSession = false;

	public HyRc2() {
	}

	public HyRc2(boolean isSession) {
		this.isSession = isSession;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MeetingMainActivity2 mainActivity = (MeetingMainActivity2) getActivity();
		mainActivity.showViewFlipper();
		View rootView = inflater.inflate(R.layout.mp_mc_hyrc, container, false);
		if (!isSession)
			ms = MeetingDetail.getInstance().getMeetingSchedule();
		else
			getSubMeetingInfo();
		// An empty list replaces the pager layout with the no-data layout, so none of the pager
		// views below are looked up; the message differs for a missing schedule and for missing
		// sub-meetings.
		if (ms.size() == 0) {
			rootView = inflater.inflate(R.layout.mp_mc_no_data_fragment,
					container, false);
			TextView text = (TextView) rootView
					.findViewById(R.id.tv_kongShuJu_name);
			if (!isSession)
				text.setText("暂无日程");
			else
				text.setText("暂无分会议");
		} else {

			indicator_hyrc = (ScrollIndicatorView) rootView
					.findViewById(R.id.moretab_indicator_hyrc);
			viewPager_hyrc = (ViewPager) rootView
					.findViewById(R.id.moretab_viewPager_hyrc);
			// Keeps one page on each side of the current one attached, so neighbouring document
			// fragments stay loaded while swiping.
			viewPager_hyrc.setOffscreenPageLimit(1);
			MeetingInfo meetingInfo = MeetingDetail.getInstance()
					.getMeetingInfo();
			// A theme color, when set, colors both the slide bar under the tabs and the selected
			// tab text; without one, no slide bar is set here and the selected text uses the fixed
			// fallback color.
			if (!TextUtils.isEmpty(meetingInfo.getTheme_color())) {
				indicator_hyrc.setScrollBar(new ColorBar(getActivity(), Color
						.parseColor(meetingInfo.getTheme_color()), 5));
				selectColorId = Color.parseColor(meetingInfo.getTheme_color());
			} else {
				selectColorId = Color.parseColor("#D53233");
			}
			unSelectColorId = Color.parseColor("#111111");

			indicator_hyrc.setOnTransitionListener(new OnTransitionTextListener()
				.setColorId2(getActivity(), selectColorId, unSelectColorId));
			inflate_hyrc = LayoutInflater.from(getActivity()
					.getApplicationContext());
			indicatorViewPager_hyrc = new IndicatorViewPager(indicator_hyrc,
					viewPager_hyrc);
			// Child fragment manager, because the pages are fragments nested inside this fragment.
			indicatorViewPager_hyrc.setAdapter(new MyAdapter(getChildFragmentManager()));
		}
		return rootView;
	}

	/**
	 * Builds ms from sub-meeting details, copying each one's MeetingData fields into a new
	 * MeetingSchedule; the data class name goes into schedule_date so it becomes the tab title.
	 * Sub-meetings without MeetingData are skipped, so there can be fewer tabs than sub-meetings,
	 * and a null list leaves ms empty, which leads to the no-data layout.
	 */
	private void getSubMeetingInfo() {
		ms = new ArrayList<MeetingSchedule>();
		List<SubMeeingDetails> tempList = MeetingDetail.getInstance().getSubMeeingDetails();
		if(tempList != null){
			for (int i = 0 ; i < tempList.size() ; i++){
				MeetingSchedule tempDetail = new MeetingSchedule();
				MeetingData detailData = tempList.get(i).getMeetingData();
				if(detailData != null){
					tempDetail.setData_cls_id(detailData.getData_cls_id());
					tempDetail.setData_content(detailData.getData_content());
					tempDetail.setData_nm(detailData.getData_nm());
					tempDetail.setData_path(detailData.getData_path());
					tempDetail.setData_type(detailData.getData_type());
					tempDetail.setSchedule_date(detailData.getData_cls_nm());
					ms.add(tempDetail);
				}
			}
		}
	}


	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		/**
		 * One cached fragment per tab position, sized when the adapter is created, so ms must not
		 * change length afterwards.
		 */
		Fragment[] webFragment = new Fragment[ms.size()];

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return ms.size();
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = inflate_hyrc.inflate(R.layout.mp_mc_hyrc_tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			// When Util.enterByWhich is 1, each tab is a quarter of the display width, so four fit
			// on screen (a 1080-pixel-wide display gives 270-pixel tabs); otherwise tabs wrap
			// their text. The height is 120 pixels either way.
			if (1 == Util.enterByWhich) {

				Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();

				int kuandu = mDisplay.getWidth();
				LinearLayout.LayoutParams llP1 = new LinearLayout.LayoutParams(kuandu / 4, 120);
				textView.setLayoutParams(llP1);
			} else {
				LinearLayout.LayoutParams llP1 = new LinearLayout
						.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 120);
				textView.setLayoutParams(llP1);
			}
			// Extra right and bottom padding only when the current resolution reports "720P".
			if ("720P".equals(Resolution.getInstance().getCurrentResolution())) {
				textView.setPadding(0, 0, 15, 25 );
			}
			// An empty title is replaced inside the shared entry itself, so later calls see the
			// placeholder too.
			if (TextUtils.isEmpty(ms.get(position).getSchedule_date())) {
				ms.get(position).setSchedule_date("未设置资料名");
			}
			// With Util.enterByWhich equal to 1, the title passes through
			// GlobalVariable.Date_ZhongWen before it is shown.
			if (Util.enterByWhich == 1) {
				textView.setText(GlobalVariable.Date_ZhongWen(ms.get(position)
						.getSchedule_date()));
			} else {
				textView.setText(ms.get(position).getSchedule_date());
			}
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Builds the page fragment on the first request for a position and returns the cached
			// instance on every later request.
			if (webFragment[position] == null) {
				MeetingSchedule md = ms.get(position);
				String data_type = md.getData_type();
				md.getSchedule_date();
				String wenJianMing = md.getData_nm();
				// The extension is the upper-cased text after the last dot, so "agenda.pdf" gives
				// "PDF". A name with no dot yields the whole name upper-cased, since lastIndexOf
				// returns -1. A null name gives "", which matches no branch and falls through to
				// the web fallback below.
				String houzhui = wenJianMing == null ? ""
						: wenJianMing.substring(wenJianMing.lastIndexOf(".") + 1).toUpperCase();
				Bundle bundle = new Bundle();
				// Data type "002" is checked before the extension and opens a web fragment with
				// data_content as htmlPath; only when Util.enterByWhich is 1 and the content is
				// empty does the sale web fragment get an empty path instead.
				if ("002".equals(data_type)) {
					if (1 == Util.enterByWhich && TextUtils.isEmpty(md.getData_content())) {
						webFragment[position] = new MPMCHycqWebFragmentForSale();
						bundle.putString("htmlPath", "");
						webFragment[position].setArguments(bundle);
					} else {
						webFragment[position] = new MPMCHycqWebFragment2();
						bundle.putString("htmlPath", md.getData_content());
						webFragment[position].setArguments(bundle);
					}
				} else if (houzhui.equals("MP4")) {
					webFragment[position] = new MPMCHyxqMP4Fragment2();
					bundle.putString("mp4Url", md.getData_path());
					webFragment[position].setArguments(bundle);
				} else if (houzhui.equals("PDF")) {
					webFragment[position] = new MPMCHyxqPDFFragment();
					bundle.putString("pdfUrl", md.getData_path());
					webFragment[position].setArguments(bundle);
				}else if(houzhui.equals("BMP") || houzhui.equals("GIF") ||houzhui.equals("JPEG") ||houzhui.equals("JPEG2000") ||
						houzhui.equals("TIFF") ||houzhui.equals("PSD") ||houzhui.equals("PNG") ||houzhui.equals("SWF") ||
						houzhui.equals("SVG") || houzhui.equals("JPG")){
					webFragment[position] = new MPMCHyxqJPGFragment2();
					bundle.putString("jpgUrl", md.getData_path());
					webFragment[position].setArguments(bundle);
				}
				// When nothing above matched (an unknown extension or a missing name), the page
				// falls back to a web fragment loading data_path as htmlPath; with
				// Util.enterByWhich 1 and an empty path, the sale web fragment with an empty path
				// is used instead.
				if (webFragment[position] != null) {
					return webFragment[position];
				} else {
					if (1 == Util.enterByWhich && TextUtils.isEmpty(md.getData_path())) {
						webFragment[position] = new MPMCHycqWebFragmentForSale();
						bundle.putString("htmlPath", "");
						webFragment[position].setArguments(bundle);
					} else if (1 == Util.enterByWhich && !TextUtils.isEmpty(md.getData_path())) {
						webFragment[position] = new MPMCHycqWebFragment2();
						bundle.putString("htmlPath", md.getData_path());
						webFragment[position].setArguments(bundle);
					} else {
						webFragment[position] = new MPMCHycqWebFragment2();
						bundle.putString("htmlPath", md.getData_path());
						System.out.println("html--Path------>" + md.getData_path());
						webFragment[position].setArguments(bundle);
					}
				}
			}
			return webFragment[position];
		}
	}

}
