/*
 * Builds a day-by-day pager over the shared MeetingDetail personal schedule list, one
 * PersonalScheduleFragmentDetail per day, and opens it at the index argument. The adapter reads
 * the list size and each day's room date straight from the singleton, so the list must not change
 * while the pager is showing. An empty list replaces the pager with a single no-data view.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;

/**
 * 个人日程：每天一页（PersonalScheduleFragmentDetail），打开时显示参数index指定的那一天。
 */
public class PersonalScheduleFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (MeetingDetail.getInstance().getSaleManagePersonalShedules().isEmpty()) {
			// 没有日程日：与PersonalScheduleFragmentDetail的空日一样显示“暂无日程”
			View noData = inflater.inflate(R.layout.mp_mc_nodata_sale, container, false);
			noData.setBackgroundColor(Color.parseColor("#DEDEDE"));
			((TextView) noData.findViewById(R.id.tv_kongShuJu_name_sale)).setText("暂无日程");
			return noData;
		}
		View rootView = inflater.inflate(R.layout.mp_mc_personal_schedule, container, false);
		ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.personalScheduleViewPager);
		// The child fragment manager is used because the day pages are nested inside this
		// fragment.
		viewPager.setAdapter(new DayAdapter(getChildFragmentManager()));
		// A missing index opens the first day, and ViewPager clamps an index past the end to the
		// last page.
		viewPager.setCurrentItem(getArguments().getInt("index", 0));
		return rootView;
	}

	private class DayAdapter extends FragmentStatePagerAdapter {

		public DayAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return MeetingDetail.getInstance().getSaleManagePersonalShedules().size();
		}

		@Override
		public Fragment getItem(int position) {
			PersonalScheduleFragmentDetail fragment = new PersonalScheduleFragmentDetail();
			Bundle bundle = new Bundle();
			// 详情页按position取当天的日程
			bundle.putInt("position", position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Each tab title is that day's room date, looked up by the same position as the page.
			return MeetingDetail.getInstance().getSaleManagePersonalShedules().get(position).getRoomDate();
		}
	}
}
