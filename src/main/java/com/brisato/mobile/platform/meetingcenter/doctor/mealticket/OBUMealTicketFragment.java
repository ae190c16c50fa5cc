/*
 * Shows a three-tab meal ticket screen for one meeting and sub-meeting: reserved staff, temporary
 * staff and cached staff. newInstance stores the two ids in the argument bundle, and onCreate
 * reads them back and hides the host activity's view flipper. onCreateView wires the three headers
 * and opens tab 0. Every tab switch goes through setTabSelection, which resets all headers,
 * highlights one in the meeting theme color, and swaps a new child fragment, built from the same
 * two ids, into the content area.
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
import com.brisato.mobile.platform.meetingcenter.doctor.signin.CachedStaffSigninFragment;

public class OBUMealTicketFragment extends Fragment implements View.OnClickListener {
	/**
	 * These bundle keys are shared by newInstance and onCreate; both sides must use the same
	 * constant, or the ids read back as null.
	 */
	private static final String MEETINGID = "meetingId";
	private static final String SUBMEETINGID = "subMeetingId";

	private RelativeLayout mReservationStaffLayout;
	private TextView mReservationStaffTab;
	private TextView mReservationStaffTabBar;
	private RelativeLayout mTemporaryStaffLayout;
	private TextView mTemporaryStaffTab;
	private TextView mTemporaryStaffTabBar;

	private RelativeLayout mCachedStaffLayout;
	private TextView mCachedStaffTab;
	private TextView mCachedStaffTabBar;
	private ImageView mScanQRCode;
	/**
	 * FragmentManager
	 */
	private FragmentManager mFragmentManager;

	/**
	 * 用于展示tab的Fragment
	 */
	private Fragment mReservationStaffMealTicketFragment;
	private Fragment mTemporaryStaffMealTicketFragment;
	private Fragment mCachedStaffSigninFragment;

	/**
	 * These are copied from the arguments in onCreate and handed unchanged to every child
	 * fragment. They stay null when the fragment was made without arguments.
	 */
	private String mMeetingId;
	private String mSubMeetingId;

	/**
	 * Use this factory rather than the constructor, so the ids live in the argument bundle, which
	 * the framework keeps when it recreates the fragment. The no-argument constructor leaves both
	 * ids null.
	 */
	public static OBUMealTicketFragment newInstance(String meetingId, String subMeetingId) {
		OBUMealTicketFragment fragment = new OBUMealTicketFragment();
		Bundle args = new Bundle();
		args.putString(MEETINGID, meetingId);
		args.putString(SUBMEETINGID, subMeetingId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast requires the host to be MeetingMainActivity2, or ClassCastException is thrown
		// at creation.
		MeetingMainActivity2 activity = (MeetingMainActivity2) getActivity();
		activity.hideViewFlipper();
		// Without arguments, both ids stay null and are passed as null to whichever child tab
		// opens.
		if (getArguments() != null) {
			mMeetingId = getArguments().getString(MEETINGID);
			mSubMeetingId = getArguments().getString(SUBMEETINGID);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The attached manager, not a child manager, resolves R.id.detailContent among the views
		// it hosts.
		mFragmentManager = getFragmentManager();
		View view = null;
		view = inflater.inflate(R.layout.obu_mp_mc_mealticket_manage, container, false);
		// Must run before setTabSelection, which uses the header text and bar views found here.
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

		mCachedStaffLayout = (RelativeLayout) view.findViewById(R.id.rl_cached_staff);
		mCachedStaffTab = (TextView) view.findViewById(R.id.tv_cached_staff);
		mCachedStaffTabBar = (TextView) view.findViewById(R.id.tv_cached_staff_bar);

		mReservationStaffLayout.setOnClickListener(this);
		mTemporaryStaffLayout.setOnClickListener(this);
		mCachedStaffLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Other view ids are ignored, and re-clicking the open tab still builds a new child
		// fragment.
		int id = v.getId();
		if (id == R.id.rl_reservation_staff) {
			// 当点击了reservation staff tab时，选中第一个tab→tab1
			setTabSelection(0);
		} else if (id == R.id.rl_temporary_staff) {
			// 当点击了temporary staff tab时，选中第2个tab→tab 2
			setTabSelection(1);
		} else if (id == R.id.rl_cached_staff) {
			// 当点击了cached staff tab时，选中第3个tab→tab 3
			setTabSelection(2);
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示reservation staff，1表示temporary staff，2表示cached staff
	 */
	@SuppressWarnings("deprecation")
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		// Indexes outside 0 to 2 leave all three headers cleared and commit an empty transaction.
		switch (index) {
		// The meeting info must be loaded in the MeetingDetail singleton, and its theme color must
		// parse with Color.parseColor, for example "#3366CC". Otherwise an exception aborts the
		// switch before the commit.
		case 0:
			// 当点击了reservation staff tab时，改变控件的文字颜色和指示条
			mReservationStaffTab.setTextColor(
					Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
			mReservationStaffTabBar.setVisibility(View.VISIBLE);
			mReservationStaffTabBar.setBackgroundColor(
					Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));

			// Each switch builds a new instance from the stored ids, so an earlier visit to this
			// tab leaves nothing behind.
			mReservationStaffMealTicketFragment = OBUReservationStaffMealTicketFragment.newInstance(mMeetingId,
					mSubMeetingId);
			transaction.replace(R.id.detailContent, mReservationStaffMealTicketFragment);
			break;
		case 1:
			// 当点击了temporary staff tab时，改变控件的文字颜色和指示条
			mTemporaryStaffTab.setTextColor(
					Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
			mTemporaryStaffTabBar.setVisibility(View.VISIBLE);
			mTemporaryStaffTabBar.setBackgroundColor(
					Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
			mTemporaryStaffMealTicketFragment = OBUTemporaryStaffMealTicketFragment.newInstance(mMeetingId,
					mSubMeetingId);
			transaction.replace(R.id.detailContent, mTemporaryStaffMealTicketFragment);
			break;
		case 2:
			// 当点击了cached staff tab时，改变控件的文字颜色和指示条
			mCachedStaffTab.setTextColor(
					Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
			mCachedStaffTabBar.setVisibility(View.VISIBLE);
			mCachedStaffTabBar.setBackgroundColor(
					Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));

			// The cached tab reuses the sign-in package's fragment rather than a meal-ticket one.
			// It gets the same two ids plus a fixed third argument.
			mCachedStaffSigninFragment = CachedStaffSigninFragment.newInstance(mMeetingId, mSubMeetingId, 1);
			transaction.replace(R.id.detailContent, mCachedStaffSigninFragment);
			break;
		}
		// The switch runs later on the main thread, and committing after the host has saved its
		// state throws IllegalStateException.
		transaction.commit();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		mReservationStaffTab.setTextColor(Color.parseColor("#9A9A9A"));
		mTemporaryStaffTab.setTextColor(Color.parseColor("#9A9A9A"));
		mCachedStaffTab.setTextColor(Color.parseColor("#9A9A9A"));
		// All three bars go INVISIBLE, not GONE, so the header widths stay fixed while the
		// highlight moves.
		mReservationStaffTabBar.setVisibility(View.INVISIBLE);
		mTemporaryStaffTabBar.setVisibility(View.INVISIBLE);
		mCachedStaffTabBar.setVisibility(View.INVISIBLE);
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
