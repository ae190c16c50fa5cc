/*
 * Hosts the sign-in screen for a meeting, with three tabs (reservation, temporary and cached
 * staff) and a drop-down list of sub-meetings. onCreate reads the meeting and sub-meeting ids from
 * the arguments that newInstance writes, and builds the list models from the MeetingDetail
 * singleton. onCreateView binds the views and opens tab 0. A tab click calls setTabSelection,
 * which records mCurIndex and puts a new child fragment into R.id.detailContent. Clicking the
 * meeting description opens a PopupWindow. Picking a different entry there sends the ids to every
 * child fragment created so far and reloads only the one for mCurIndex.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.signin;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.SubMeeingItem;

import java.util.ArrayList;
import java.util.List;

public class OBUSignInFragment extends Fragment implements View.OnClickListener {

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
	 * These hold the last instance that setTabSelection created for each tab. They stay non-null
	 * after being replaced, so a meeting-list choice sends new ids to all of them.
	 */
	private Fragment mReservationStaffSignInFragment;
	private Fragment mTemporaryStaffSignInFragment;
	private Fragment mCachedStaffSigninFragment;
	private FragmentManager mFragmentManager;
	/**
	 * 当前会议描述
	 */
	private TextView mCurMeetingDesc;
	/**
	 * 当前会议描述容器
	 */
	private RelativeLayout mCurMeetingDescContainer;
	/**
	 * 打开会议列表按钮
	 */
	private ImageButton mShowMeetingListBtn;
	/**
	 * 用于显示会议列表ListView
	 */
	private ListView mListView;

	/**
	 * List<MeetingInfoModel>集合
	 */
	private List<MeetingInfoModel> mMeetingInfoModels = new ArrayList<MeetingInfoModel>();
	/**
	 * listview适配器
	 */
	private MeetingListAdapter mAdapter;

	/**
	 * Position last chosen in the meeting list. -1 means none, so the first tap on any row counts
	 * as a change.
	 */
	private int mCurSelectedPos = -1;
	/**
	 * 显示PopupWindow 弹出窗体
	 */
	private PopupWindow mPopupWindow;
	/**
	 * 当前会议ID
	 */
	private String mMeetingId;
	/**
	 * 子会议ID
	 */
	private String mSubMeetingId;

	// 通过记录当前的索引确定当前加载哪一个Fragment
	private int mCurIndex = 0;

	/**
	 * 显示会议列表
	 */
	private void showMeetingList(View anchor) {

		// Each call builds a new popup around a freshly inflated list and anchors it below the
		// given view. init then wires that list to the shared adapter.
		LayoutInflater inflater = (LayoutInflater) anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(
				R.layout.mp_mc_fragment_meeting_list, null);
		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		init(contentView);
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		// 设置背景，有这个必须设置，要不然点击外部无法dismiss
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.mp_mc_meeting_list_bg));
		// 获取焦点
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(false);
		// 动画效果
		mPopupWindow.setAnimationStyle(R.style.meeting_list_style);
		mPopupWindow.update();
		// 在指定位置显示
		mPopupWindow.showAsDropDown(anchor);

	}

	/**
	 * 显示视图，列表
	 */
	private void init(View rootView) {

		if (rootView != null) {

			mListView = (ListView) rootView.findViewById(R.id.lv_meeting_list);
			// Tapping a row switches the current sub-meeting, updates the description text, closes
			// the popup and reloads the visible tab.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("deprecation")
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// 设置选择的position之前
					mAdapter.setCurSelectedPosition(mCurSelectedPos);

					// The adapter is first reset to mCurSelectedPos, so a tap on the row already
					// chosen is ignored. For example, with row 2 chosen, tapping row 2 again does
					// nothing, while tapping row 0 goes on.
					if (mAdapter.getCurSelectedPosition() != position) {

						// The main meeting id always comes from the logged-in user info, not from
						// the tapped row. Only the sub-meeting id is taken from the row.
						mMeetingId = getMeetingId();

						// If the row is not a sub-meeting, mSubMeetingId keeps its previous value.
						if (mMeetingInfoModels.get(position).isSubMetting()) {
							mSubMeetingId = mMeetingInfoModels.get(position)
									.getMeetingId();
						}
						mCurSelectedPos = position;
						// 重新设置选择状态
						mMeetingInfoModels = mAdapter.getDataSouce();
						// Clears every flag, then marks only the tapped row, so exactly one entry
						// shows as selected after notifyDataSetChanged.
						for (int i = 0; i < mMeetingInfoModels.size(); i++) {
							mMeetingInfoModels.get(i).setSelected(false);
						}
						mMeetingInfoModels.get(position).setSelected(true);

						mAdapter.setCurSelectedPosition(position);
						mAdapter.notifyDataSetChanged();
						mCurMeetingDesc.setText(mAdapter.getDataSouce()
								.get(mAdapter.getCurSelectedPosition())
								.getMeetingDesc());

						if (mPopupWindow != null) {
							mPopupWindow.dismiss();
						}
						// Every child instance created so far gets the ids, whether or not it is
						// on screen. Tabs opened later are built from these same fields by
						// setTabSelection.
						if (mReservationStaffSignInFragment != null) {
							OBUReservationStaffSignInFragment fragment = (OBUReservationStaffSignInFragment) mReservationStaffSignInFragment;
							fragment.setMeetingId(mMeetingId, mSubMeetingId);
						}
						if (mTemporaryStaffSignInFragment != null) {
							OBUTemporaryStaffSignInFragment fragment = (OBUTemporaryStaffSignInFragment) mTemporaryStaffSignInFragment;
							fragment.setMeetingId(mMeetingId, mSubMeetingId);
						}

						if (mCachedStaffSigninFragment != null) {
							CachedStaffSigninFragment fragment = (CachedStaffSigninFragment) mCachedStaffSigninFragment;
							fragment.setMeetingId(mMeetingId, mSubMeetingId);
						}

						// 加载数据
						if (0 == mCurIndex) {
							// Only the fragment of the visible tab reloads, and the return leaves
							// the listener. If that tab's fragment is null, nothing reloads.
							if (mReservationStaffSignInFragment != null) {
								OBUReservationStaffSignInFragment fragment = (OBUReservationStaffSignInFragment) mReservationStaffSignInFragment;
								fragment.update();
								return;
							}
						} else if (1 == mCurIndex) {
							if (mTemporaryStaffSignInFragment != null) {

								OBUTemporaryStaffSignInFragment fragment = (OBUTemporaryStaffSignInFragment) mTemporaryStaffSignInFragment;
								fragment.update();
								return;
							}
						} else if (2 == mCurIndex) {
							if (mCachedStaffSigninFragment != null) {
								CachedStaffSigninFragment fragment = (CachedStaffSigninFragment) mCachedStaffSigninFragment;
								fragment.update();
								return;
							}
						}

					}

				}
			});

			// The adapter is created once over mMeetingInfoModels and reused by every later popup,
			// so the selection flags carry over between openings.
			if (mAdapter == null) {
				mAdapter = new MeetingListAdapter(mMeetingInfoModels,
						getActivity());
			}

			mListView.setAdapter(mAdapter);

		}
	}

	/**
	 * 得到OBUSignInFragment对象
	 */
	public static OBUSignInFragment newInstance(String meetingId,
			String subMeetingId) {
		// The ids go into the arguments bundle under "meetingId" and "subMeetingId", the same keys
		// onCreate reads. They therefore come back if the system recreates the fragment.
		OBUSignInFragment staffardSignInFragment = new OBUSignInFragment();
		Bundle bundle = new Bundle();
		bundle.putString("meetingId", meetingId);
		bundle.putString("subMeetingId", subMeetingId);
		staffardSignInFragment.setArguments(bundle);
		return staffardSignInFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The host must be MeetingMainActivity2, or the cast throws ClassCastException. Its view
		// flipper is hidden before super.onCreate runs.
		MeetingMainActivity2 activity = (MeetingMainActivity2) this
				.getActivity();
		activity.hideViewFlipper();
		super.onCreate(savedInstanceState);
		// Without arguments, both ids stay null until they are assigned elsewhere.
		if (getArguments() != null) {
			mMeetingId = getArguments().getString("meetingId");
			mSubMeetingId = getArguments().getString("subMeetingId");
		}

		/** 获取MeetingInfo集合 */
		mMeetingInfoModels = getMeetingInfoModels();

	}

	/**
	 * 生成MeetingInfo集合
	 */
	private List<MeetingInfoModel> getMeetingInfoModels() {
		List<MeetingInfoModel> result = new ArrayList<MeetingInfoModel>();

		// Makes one model per sub-meeting item from its room id and topic, each with the flag
		// true. The list is empty when there are no sub-meeting items.
		List<SubMeeingItem> subMeetingItems = MeetingDetail.getInstance()
				.getSubMeeingItems();
		for (SubMeeingItem subMeeingItem : subMeetingItems) {
			MeetingInfoModel m = new MeetingInfoModel(
					subMeeingItem.getRoomId(), subMeeingItem.getTopic(), true);
			result.add(m);
		}

		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getFragmentManager returns the manager tied to the host activity, so tab content is
		// placed through it rather than through a child manager.
		mFragmentManager = getFragmentManager();
		View view = inflater.inflate(R.layout.obu_mp_mc_signin_manage,
				container, false);

		initViews(view);
		// The reservation staff tab (index 0) opens every time the view is created.
		setTabSelection(0);

		return view;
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
		mReservationStaffLayout = (RelativeLayout) view
				.findViewById(R.id.rl_reservation_staff);
		mReservationStaffTab = (TextView) view
				.findViewById(R.id.tv_reservation_staff);
		mReservationStaffTabBar = (TextView) view
				.findViewById(R.id.tv_reservation_staff_bar);
		mTemporaryStaffLayout = (RelativeLayout) view
				.findViewById(R.id.rl_temporary_staff);
		mTemporaryStaffTab = (TextView) view
				.findViewById(R.id.tv_temporary_staff);
		mTemporaryStaffTabBar = (TextView) view
				.findViewById(R.id.tv_temporary_staff_bar);

		mCachedStaffLayout = (RelativeLayout) view
				.findViewById(R.id.rl_cached_staff);
		mCachedStaffTab = (TextView) view.findViewById(R.id.tv_cached_staff);
		mCachedStaffTabBar = (TextView) view
				.findViewById(R.id.tv_cached_staff_bar);

		// The three tab layouts and the description container are the click targets wired to this
		// fragment.
		mReservationStaffLayout.setOnClickListener(this);
		mTemporaryStaffLayout.setOnClickListener(this);
		mCachedStaffLayout.setOnClickListener(this);

		// 显示会议列表
		mCurMeetingDescContainer = (RelativeLayout) view
				.findViewById(R.id.rl_meeting_desc);
		mCurMeetingDescContainer.setOnClickListener(this);
		mCurMeetingDesc = (TextView) view
				.findViewById(R.id.tv_cur_meeting_desc);
		mShowMeetingListBtn = (ImageButton) view
				.findViewById(R.id.btn_show_meeting_list);

	}

	@Override
	public void onClick(View v) {
		// Maps the tab layouts to indexes 0, 1 and 2 for setTabSelection. A tap on the description
		// container opens the meeting list below it.
		int id = v.getId();
		if (id == R.id.rl_reservation_staff) {
			setTabSelection(0);
		} else if (id == R.id.rl_temporary_staff) {
			setTabSelection(1);
		} else if (id == R.id.rl_cached_staff) {
			setTabSelection(2);
		} else if (id == R.id.btn_show_meeting_list) {
		} else if (id == R.id.rl_meeting_desc) {
			showMeetingList(mCurMeetingDescContainer);
		}
	}

	private void setTabSelection(int index) {
		// Stored so that a meeting-list choice knows which tab to reload.
		mCurIndex = index;
		// 每次选中之前先清楚掉上次的选中状态

		clearSelection();
		// Each call builds a new child fragment from the current mMeetingId and mSubMeetingId and
		// replaces whatever is in R.id.detailContent. Tapping the active tab again therefore
		// recreates it.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();

		hideFragments(transaction);

		if (index == 0) {
			// The active tab's text and bar take the meeting's theme color. Color.parseColor
			// throws IllegalArgumentException if that string is not a valid color.
			mReservationStaffTab.setTextColor(Color.parseColor(MeetingDetail
					.getInstance().getMeetingInfo().getTheme_color()));
			mReservationStaffTabBar.setVisibility(View.VISIBLE);
			mReservationStaffTabBar.setBackgroundColor(Color
					.parseColor(MeetingDetail.getInstance().getMeetingInfo()
							.getTheme_color()));
			mReservationStaffSignInFragment = OBUReservationStaffSignInFragment
					.newInstance(mMeetingId, mSubMeetingId);
			transaction.replace(R.id.detailContent,
					mReservationStaffSignInFragment);
		} else if (index == 1) {
			mTemporaryStaffTab.setTextColor(Color.parseColor(MeetingDetail
					.getInstance().getMeetingInfo().getTheme_color()));
			mTemporaryStaffTabBar.setVisibility(View.VISIBLE);
			mTemporaryStaffTabBar.setBackgroundColor(Color
					.parseColor(MeetingDetail.getInstance().getMeetingInfo()
							.getTheme_color()));
			mTemporaryStaffSignInFragment = OBUTemporaryStaffSignInFragment
					.newInstance(mMeetingId, mSubMeetingId);
			transaction.replace(R.id.detailContent,
					mTemporaryStaffSignInFragment);
		} else if (index == 2) {
			mCachedStaffTab.setTextColor(Color.parseColor(MeetingDetail
					.getInstance().getMeetingInfo().getTheme_color()));
			mCachedStaffTabBar.setVisibility(View.VISIBLE);
			mCachedStaffTabBar.setBackgroundColor(Color
					.parseColor(MeetingDetail.getInstance().getMeetingInfo()
							.getTheme_color()));
			mCachedStaffSigninFragment = CachedStaffSigninFragment.newInstance(
					mMeetingId, mSubMeetingId, 0);
			transaction.replace(R.id.detailContent, mCachedStaffSigninFragment);
		}
		// commit schedules the replacement to run later on the main thread, not at once.
		transaction.commit();
	}

	/**
	 * 清除掉所有的选中状态
	 */

	private void clearSelection() {

		// Resets all three tabs to grey text and hides their bars, so only the tab highlighted
		// afterwards stands out.
		mReservationStaffTab.setTextColor(Color.parseColor("#9A9A9A"));
		mTemporaryStaffTab.setTextColor(Color.parseColor("#9A9A9A"));
		mCachedStaffTab.setTextColor(Color.parseColor("#9A9A9A"));

		mReservationStaffTabBar.setVisibility(View.INVISIBLE);
		mTemporaryStaffTabBar.setVisibility(View.INVISIBLE);
		mCachedStaffTabBar.setVisibility(View.INVISIBLE);

	}

	private void hideFragments(FragmentTransaction transaction) {
	}

	/**
	 * 得到MeetingId
	 */
	private String getMeetingId() {
		// Read from the LoginUserInfo singleton on each call, so it always reflects the logged-in
		// user's current meeting.
		return LoginUserInfo.getLoginUserInfoInstance().getMeetingId();
	}

}
