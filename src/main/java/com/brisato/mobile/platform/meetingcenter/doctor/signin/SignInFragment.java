/*
 * Shows a two-tab sign-in screen for reservation staff and temporary staff over one shared content
 * area. onCreateView binds the tab views and opens tab 0. Each tab click calls setTabSelection,
 * which greys both tabs, highlights the chosen one in the meeting's theme color and replaces
 * R.id.detailContent with a new fragment for that tab. No meeting ids are passed to those
 * fragments.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.signin;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;

public class SignInFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout mReservationStaffLayout;
	private TextView mReservationStaffTab;
	private TextView mReservationStaffTabBar;
	private RelativeLayout mTemporaryStaffLayout;
	private TextView mTemporaryStaffTab;
	private TextView mTemporaryStaffTabBar;
	private ImageView mScanQRCode;
	private Fragment mReservationStaffSignInFragment;
	private Fragment mTemporaryStaffSignInFragment;
	private FragmentManager mFragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The host must be MeetingMainActivity2, or the cast throws ClassCastException. Its view
		// flipper is hidden before super.onCreate runs.
		MeetingMainActivity2 activity = (MeetingMainActivity2) this.getActivity();
		activity.hideViewFlipper();
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Tab content is swapped into the R.id.detailContent container through the fragment
		// manager tied to the host activity.
		mFragmentManager = getFragmentManager();
		View view = inflater.inflate(R.layout.mp_mc_signin_manage, container, false);

		initViews(view);
		// The reservation tab (index 0) is shown whenever the view is created.
		setTabSelection(0);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initViews(View view) {
		mReservationStaffLayout = (RelativeLayout) view.findViewById(R.id.rl_reservation_staff);
		mReservationStaffTab = (TextView) view.findViewById(R.id.tv_reservation_staff);
		mReservationStaffTabBar = (TextView) view.findViewById(R.id.tv_reservation_staff_bar);
		mTemporaryStaffLayout = (RelativeLayout) view.findViewById(R.id.rl_temporary_staff);
		mTemporaryStaffTab = (TextView) view.findViewById(R.id.tv_temporary_staff);
		mTemporaryStaffTabBar = (TextView) view.findViewById(R.id.tv_temporary_staff_bar);

		mReservationStaffLayout.setOnClickListener(this);
		mTemporaryStaffLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the two tab layouts lead to a tab change; any other id is ignored.
		if (id == R.id.rl_reservation_staff) {
			setTabSelection(0);
		} else if (id == R.id.rl_temporary_staff) {
			setTabSelection(1);
		}
	}

	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态

		clearSelection();
		// A new fragment is created on every call, even for a tap on the tab already active, so
		// that tab's content starts over.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();

		hideFragments(transaction);
		if (index == 0) {
			// The theme color comes from the MeetingDetail singleton. Color.parseColor throws
			// IllegalArgumentException if it is not a valid color string.
			mReservationStaffTab.setTextColor(Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
			mReservationStaffTabBar.setVisibility(View.VISIBLE);
			mReservationStaffTabBar.setBackgroundColor(Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
			mReservationStaffSignInFragment = new ReservationStaffSignInFragment();
			transaction.replace(R.id.detailContent, mReservationStaffSignInFragment);
		} else if (index == 1) {
			mTemporaryStaffTab.setTextColor(Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
			mTemporaryStaffTabBar.setVisibility(View.VISIBLE);
			mTemporaryStaffTabBar.setBackgroundColor(Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
			mTemporaryStaffSignInFragment = new TemporaryStaffSignInFragment();
			transaction.replace(R.id.detailContent, mTemporaryStaffSignInFragment);
		}
		// commit schedules the replacement to run later on the main thread.
		transaction.commit();
	}

	/**
	 * 清除掉所有的选中状态
	 */
	private void clearSelection() {

		// Both tabs go back to grey with their bars hidden, so only the tab highlighted afterwards
		// stands out.
		mReservationStaffTab.setTextColor(Color.parseColor("#9A9A9A"));
		mTemporaryStaffTab.setTextColor(Color.parseColor("#9A9A9A"));

		mReservationStaffTabBar.setVisibility(View.INVISIBLE);
		mTemporaryStaffTabBar.setVisibility(View.INVISIBLE);

	}

	private void hideFragments(FragmentTransaction transaction) {
	}

}
