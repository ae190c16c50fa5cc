/*
 * Side menu that switches the main content between day, week and month fragments and opens
 * settings. onCreateView inflates the buttons, stores them in static fields and marks day as
 * selected. onClick moves the selected state, builds the new fragment and passes it to
 * MainActivity.switchContent through switchFragment. The settings button calls
 * MainActivity.showSettingActivity instead. Because the button fields are static, they are shared
 * by every instance, reflect the most recently created view, and are null until onCreateView first
 * runs.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MainActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.day.FragmentDay;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.month.FragmentMonth;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.week.FragmentWeek;

import java.util.Calendar;

public class RightSlidingMenuFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static, so each onCreateView overwrites these for all instances and the getters below.
	 */
	private static View dayBtnLayout;
	private static View weekBtnLayout;
	private static View monthBtnLayout;
	private static View addressBtnLayout;
	private static View settingBtnLayout;
	/**
	 * Remembers the last view chosen among day, week and month; the address and setting buttons
	 * re-select it.
	 */
	private static View currentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.mp_mc_main_rigth_fragment, container, false);

		dayBtnLayout = view.findViewById(R.id.dayBtnLayout);
		dayBtnLayout.setOnClickListener(this);
		// Day is the selection whenever the view is created.
		currentView = dayBtnLayout;
		currentView.setSelected(true);

		weekBtnLayout = view.findViewById(R.id.weekBtnLayout);
		weekBtnLayout.setOnClickListener(this);

		monthBtnLayout = view.findViewById(R.id.monthBtnLayout);
		monthBtnLayout.setOnClickListener(this);

		addressBtnLayout = view.findViewById(R.id.addressBtnLayout);
		addressBtnLayout.setOnClickListener(this);

		settingBtnLayout = view.findViewById(R.id.settingBtnLayout);
		settingBtnLayout.setOnClickListener(this);

		// For user type "001" the settings button is hidden.
		if ("001".equals(LoginUserInfo.getLoginUserInfoInstance().getUserType())) {
			settingBtnLayout.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onClick(View v) {

		Fragment newContent = null;
		int viewId = v.getId();
		if (viewId == R.id.dayBtnLayout) {
			currentView = dayBtnLayout;
			dayBtnLayout.setSelected(true);
			weekBtnLayout.setSelected(false);
			monthBtnLayout.setSelected(false);
			addressBtnLayout.setSelected(false);
			newContent = new FragmentDay();
			// 跳转到当日会议
			Calendar tempCaledar = (Calendar) Calendar.getInstance().clone();
			String strCal = new StringBuilder().append(tempCaledar.get(Calendar.YEAR))
					.append("-").append(tempCaledar.get(Calendar.MONTH) + 1).append("-")
					.append(tempCaledar.get(Calendar.DAY_OF_MONTH)).toString();
			// The arguments are attached before the fragment is handed to switchFragment.
			Bundle bundle = new Bundle();
			bundle.putString("startDate", strCal);
			bundle.putBoolean("isFirst", true);
			newContent.setArguments(bundle);

		} else if (viewId == R.id.weekBtnLayout) {
			newContent = new FragmentWeek();
			currentView = weekBtnLayout;
			dayBtnLayout.setSelected(false);
			weekBtnLayout.setSelected(true);
			monthBtnLayout.setSelected(false);
			addressBtnLayout.setSelected(false);

		} else if (viewId == R.id.monthBtnLayout) {
			newContent = new FragmentMonth();
			currentView = monthBtnLayout;
			monthBtnLayout.setSelected(true);
			dayBtnLayout.setSelected(false);
			weekBtnLayout.setSelected(false);
			addressBtnLayout.setSelected(false);

		} else if (viewId == R.id.addressBtnLayout) {
			// newContent stays null on this path, so switchContent is called with null.
			currentView.setSelected(true);
		} else if (viewId == R.id.settingBtnLayout) {
			currentView.setSelected(true);
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.showSettingActivity();
			// Returning here skips switchFragment, so the current content stays in place.
			return;
		}
		// Any view id not matched above also arrives here with null.
		switchFragment(newContent);

	}

	private void switchFragment(Fragment fragment) {
		// If the fragment is detached, the switch is dropped without notice.
		if (getActivity() != null) {

			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.switchContent(fragment);

		}

	}

	/**
	 * Returns null until onCreateView has run at least once.
	 */
	public static View getDayBtnLayout() {
		return dayBtnLayout;
	}

	public static View getWeekBtnLayout() {
		return weekBtnLayout;
	}

	public static View getMonthBtnLayout() {
		return monthBtnLayout;
	}

}
