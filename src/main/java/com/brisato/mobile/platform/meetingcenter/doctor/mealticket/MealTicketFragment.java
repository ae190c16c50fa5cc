/*
 * Shows a two-tab meal ticket screen: one tab for reserved staff and one for temporary staff, each
 * backed by its own child fragment. Creation hides the host activity's view flipper. Inflation
 * wires both tab headers to onClick. The first draw and every click then go through
 * setTabSelection. That method resets both headers with clearSelection, colors the chosen header
 * with the meeting theme color, and replaces the content area with a newly built fragment in one
 * transaction.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.mealticket;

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

public class MealTicketFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout mReservationStaffLayout;
	private TextView mReservationStaffTab;
	private TextView mReservationStaffTabBar;
	private RelativeLayout mTemporaryStaffLayout;
	private TextView mTemporaryStaffTab;
	private TextView mTemporaryStaffTabBar;
	private ImageView mScanQRCode;
	/**
	 * 用于展示tab的Fragment
	 */
	private Fragment mReservationStaffMealTicketFragment;
	private Fragment mTemporaryStaffMealTicketFragment;
	/**
	 * FragmentManager
	 */
	private FragmentManager mFragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host must be MeetingMainActivity2; any other activity makes this cast throw
		// ClassCastException when the fragment is created.
		MeetingMainActivity2 activity = (MeetingMainActivity2) getActivity();
		activity.hideViewFlipper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This is the manager this fragment is attached to, not a child manager, so
		// R.id.detailContent is looked up among the views that manager hosts.
		mFragmentManager = getFragmentManager();
		View view = null;
		view = inflater.inflate(R.layout.mp_mc_mealticket_manage, container, false);
		// Must run before the default selection below, because setTabSelection and clearSelection
		// dereference the tab views found here.
		initViews(view);

		/**
		 * 设置各tab的默认选择
		 */
		setTabSelection(0);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroyView() {

		super.onDestroy();
	}

	/**
	 * 初始化视图
	 */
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
		// Clicks from any other view are ignored, and clicking the tab already shown still
		// rebuilds its fragment.
		int id = v.getId();
		if (id == R.id.rl_reservation_staff) {
			// 当点击了reservation staff tab时，选中第一个tab→tab1
			setTabSelection(0);
		} else if (id == R.id.rl_temporary_staff) {
			// 当点击了temporary staff tab时，选中第2个tab→tab 2
			setTabSelection(1);
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示reservation staff，1表示temporary staff
	 */
	@SuppressWarnings("deprecation")
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		// An index other than 0 or 1 leaves both headers in the cleared state and commits an empty
		// transaction.
		switch (index) {
		// The meeting info in the MeetingDetail singleton must be loaded, and its theme color must
		// be a string Color.parseColor accepts, such as "#3366CC". Otherwise this throws before
		// the transaction commits.
		case 0:
			// 当点击了reservation staff tab时，改变控件的文字颜色和指示条
			mReservationStaffTab.setTextColor(
					Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
			mReservationStaffTabBar.setVisibility(View.VISIBLE);
			mReservationStaffTabBar.setBackgroundColor(
					Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));

			// 每次都创建新的Fragment并替换到界面上
			mReservationStaffMealTicketFragment = new ReservationStaffMealTicketFragment();
			// Overwriting the field drops any earlier instance, so nothing from a previous visit
			// to this tab is kept.
			transaction.replace(R.id.detailContent, mReservationStaffMealTicketFragment);
			break;
		case 1:
			// 当点击了temporary staff tab时，改变控件的文字颜色和指示条
			mTemporaryStaffTab.setTextColor(
					Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
			mTemporaryStaffTabBar.setVisibility(View.VISIBLE);
			mTemporaryStaffTabBar.setBackgroundColor(
					Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
			// 每次都创建新的Fragment并替换到界面上
			mTemporaryStaffMealTicketFragment = new TemporaryStaffMealTicketFragment();
			transaction.replace(R.id.detailContent, mTemporaryStaffMealTicketFragment);
			break;

		}
		// commit schedules the change on the main thread rather than running it now. A commit
		// after the host has saved its state throws IllegalStateException.
		transaction.commit();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		mReservationStaffTab.setTextColor(Color.parseColor("#9A9A9A"));
		mTemporaryStaffTab.setTextColor(Color.parseColor("#9A9A9A"));
		// INVISIBLE rather than GONE keeps each bar's space, so the header layout does not shift
		// when the selection moves.
		mReservationStaffTabBar.setVisibility(View.INVISIBLE);
		mTemporaryStaffTabBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * 预留的隐藏Fragment的位置，目前不做任何处理。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
	}

}
