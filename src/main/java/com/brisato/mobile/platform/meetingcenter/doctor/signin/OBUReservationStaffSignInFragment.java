/*
 * Shows the people booked for a meeting or sub-meeting room, lets the operator mark each as
 * arrived by tapping a row or scanning a code, and filters the list into arrived, all and
 * not-arrived tabs. searchTask posts to the server and parseSearchDataList fills
 * mReservationStaffList; if the request fails, getLoadedData reads the copy saved in the local
 * database instead. Both paths mark as signed anyone found in the local cache of sign-ins, split
 * the people into received and unreceived lists, and call sortIndex then sortList to build
 * mOrderedReservationStaffList with letter header rows. ListViewAdapter draws that list and
 * mSelector maps the side letter bar onto it. ConfirmDialog calls back into acceptMealTicket
 * through its target fragment, and mMeetingId must be set before any query runs.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.code.scan.OBUCaptureActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.PinyinUtils;
import com.brisato.mobile.platform.meetingcenter.doctor.db.CachedSigninStaffDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.db.SigninStaff;
import com.brisato.mobile.platform.meetingcenter.doctor.db.SigninStaffDao;
import com.brisato.mobile.platform.meetingcenter.doctor.mealticket.SegmentedRadioGroup;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.meetingcenter.zidingyi.CustomLinearLayout;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议预约人员签到
 */
public class OBUReservationStaffSignInFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Used both as the log tag and as the request tag passed to HttpRequest.post.
	 */
	private final String TAG = "ReservationStaffSignInFragment";
	/**
	 * Picks which list is sorted into the visible rows by getLoadedData, parseSearchDataList and
	 * acceptMealTicket; it starts at 2 so the first load shows everyone.
	 */
	private int station = 2; // 1：已入场    2：全部   3 ：未入场

	private RadioButton mSignedBtn;
	private RadioButton mAllBtn;
	private RadioButton mUnSignedBtn;
	private SegmentedRadioGroup segmentText;

	private PullToRefreshListView mListView;

	private CustomLinearLayout mLayoutIndex;// 右边索引布局
	private TextView mIndexShowTextView;// 当前选择状态-显示首字母

	/**
	 * One adapter instance is reused; each rebuild sets it on the list again and notifies it, and
	 * it reads mOrderedReservationStaffList directly.
	 */
	private ListViewAdapter mAdapter = new ListViewAdapter();
	/**
	 * Everyone returned for the meeting, or read from the local database when the server is
	 * unreachable; the tab counts and the received and unreceived lists are derived from it.
	 */
	private List<SigninStaff> mReservationStaffList = new ArrayList<SigninStaff>();
	private List<SigninStaff> mReceivedReservationStaffList;// 已签到人员
	private List<SigninStaff> mUnreceivedReservationStaffList;// 未签到人员
	/**
	 * The rows actually shown: letter header rows mixed with copies of staff entries, in the order
	 * produced by sortList.
	 */
	private List<SigninStaff> mOrderedReservationStaffList = new ArrayList<SigninStaff>();
	private HashMap<String, Integer> mSelector; // 存放含有索引字母的位置

	private String mMeetingId;
	private String mSubMeetingId;

	// 初始化索引数据
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * For example, an index layout 520 px tall divided by 26 letters gives 20 px per letter; it
	 * stays 0 until the layout has been measured.
	 */
	private int mHeight; // 绘制的每个索引块的高度 = 索引布局的高度/索引数据长度

	private static final int COMPLETE_REFRESH = 0;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult so only
	 * scanner results are handled.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	/**
	 * These three values select which operation type is written to the sign-in log in
	 * parseSearchDataList; the NONE value means the call was a plain list query and writes no log.
	 */
	private final int SIGNIN_TYPE_SCAN = 0;
	private final int SIGNIN_TYPE_MANUAL = 1;
	private final int SIGNIN_TYPE_NONE = 2;

	/**
	 * Refers to a view in the host activity's layout, not this fragment's, so it is looked up
	 * through getActivity() and reused while it is non-null.
	 */
	private TextView mScanQRCode;

	/**
	 * Sets the ids directly, overriding whatever newInstance stored in the arguments; call
	 * update() afterwards to query with the new ids.
	 */
	public void setMeetingId(String meetingId, String subMeetingId) {
		mMeetingId = meetingId;
		mSubMeetingId = subMeetingId;
	}

	/**
	 * Re-runs the server query for the current meeting ids.
	 */
	public void update() {
		searchTask();
	}

	/**
	 * Stores the ids in the arguments bundle so they are restored in onCreate when the system
	 * recreates the fragment.
	 */
	public static OBUReservationStaffSignInFragment newInstance(String meetingId, String subMeetingId) {
		OBUReservationStaffSignInFragment fragment = new OBUReservationStaffSignInFragment();
		Bundle bundle = new Bundle();
		bundle.putString("meetingId", meetingId);
		bundle.putString("subMeetingId", subMeetingId);

		fragment.setArguments(bundle);
		return fragment;
	}

	public OBUReservationStaffSignInFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are optional; without them the ids stay as set by setMeetingId, or null.
		if (getArguments() != null) {
			mMeetingId = getArguments().getString("meetingId");
			mSubMeetingId = getArguments().getString("subMeetingId");
		}
		
		// Writes an operation log entry each time the fragment is created, stamped with the
		// current user, device detail and app version; a missing version name only leaves the
		// version empty.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String operDate = df.format(new Date());
		String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId(); // 当前登录人员
		String operFun = "003";
		String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operType = "085";
		String deviceCode = "003";
		String deviceDetail = Util.acquireDeviceDetail();

		String version = "";
		try {
			version = Util.getVersionName(getActivity());
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		String operComment = ""; // 备注

		OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
		new OBUMeetingDaoImpl(getActivity().getApplicationContext()).addLog(log);

		// Fresh lists each time the fragment is created, so entries from a previous instance are
		// not kept.
		mReservationStaffList = new ArrayList<SigninStaff>();
		mReceivedReservationStaffList = new ArrayList<SigninStaff>();
		mUnreceivedReservationStaffList = new ArrayList<SigninStaff>();

		// Turns the activity's extra title-bar view into a scan button with a scan icon and blank
		// text so the icon has room.
		if (mScanQRCode == null)  {
			mScanQRCode = (TextView) getActivity().findViewById(R.id.tv_addtional_function);
			Drawable drawable1 = getResources().getDrawable(R.drawable.mp_mc_scan_qrcode);
			// 这一步必须要做,否则不会显示.
			drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
			mScanQRCode.setCompoundDrawables(drawable1, null, null, null);
			mScanQRCode.setText("     ");
			mScanQRCode.setVisibility(View.VISIBLE);
			mScanQRCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Scanning is only useful once a meeting is chosen, so with no meeting id the
					// user gets a toast instead of the scanner.
					if (TextUtils.isEmpty(mMeetingId)) {
						Toast.makeText(getActivity(), "请选择您要签到的会议", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();
						intent.putExtra("position", "signin");
						intent.putExtra("meetingId", mMeetingId);
						intent.putExtra("subMeetingId", mSubMeetingId);
						intent.setClass(getActivity(), OBUCaptureActivity.class);
						// Started from the fragment, so the scanner's result comes back to this
						// fragment's onActivityResult.
						startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
					}
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// Inflates the tab bar, pull-to-refresh list and letter index, and loads data at once when
		// a meeting id is already known.
		View root = inflater.inflate(R.layout.obu_mp_mc_reservationstaff_signin, container, false);

		segmentText = (SegmentedRadioGroup) root.findViewById(R.id.segment_text);
		segmentText.setOnCheckedChangeListener(this);
		mSignedBtn = (RadioButton) root.findViewById(R.id.button_one);
		mAllBtn = (RadioButton) root.findViewById(R.id.button_two);
		mUnSignedBtn = (RadioButton) root.findViewById(R.id.button_three);

		// 网络人员列表
		mListView = (PullToRefreshListView) root.findViewById(R.id.signin_reservation_listview);
		// Only pulling down from the top triggers a refresh, which is why onRefresh checks for
		// PULL_FROM_START.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Util.isFastDoubleClick filters rapid repeat taps so one tap does not open two
				// dialogs.
				if (!Util.isFastDoubleClick()) {
					// The pull-to-refresh list counts one row before the adapter's items, so the
					// click position is shifted down by one to index mOrderedReservationStaffList.
					int i = position - 1;
					// Only people with a pinyin name who are not already signed open a confirm
					// dialog; other rows, including those already flagged "1", ignore the tap.
					if (!"".equals(mOrderedReservationStaffList.get(i).getPingyinName()) && !"1".equals(mOrderedReservationStaffList.get(i).getSignFlag())) {
						String name = mOrderedReservationStaffList.get(i).getSigninUsername();
						String user_id = mOrderedReservationStaffList.get(i).getSiginUserId();
						String user_type = mOrderedReservationStaffList.get(i).getSigninUserType();
						String department = mOrderedReservationStaffList.get(i).getCompany();
						Spanned msg = Html.fromHtml("您确认 <font color=\"red\">" + name + "</font> 已签到");
						ConfirmDialog dialog = new ConfirmDialog(msg, user_id, user_type, name, department);
						dialog.setCancelable(false);
						// The dialog finds this fragment again through getTargetFragment when OK
						// is pressed, so the target must be set before it is shown.
						dialog.setTargetFragment(OBUReservationStaffSignInFragment.this, 0);
						dialog.show(getFragmentManager(), " ");
					} 
				}
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Shows the time of this refresh in the pull header, using abbreviated date and
				// time.
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				PullToRefreshBase.Mode mode = refreshView.getCurrentMode();

				if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
					if (!TextUtils.isEmpty(mMeetingId)) {
						searchTask();
					} else {
						// Without a meeting there is nothing to query; this only stops the
						// refresh indicator.
						mHandler.sendEmptyMessage(COMPLETE_REFRESH);
					}
				}
			}
		});

		mLayoutIndex = (CustomLinearLayout) root.findViewById(R.id.ll_reservationstaff_sigin_index);
		mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		mIndexShowTextView = (TextView) root.findViewById(R.id.tv_reservationstaff_sigin_show);
		mIndexShowTextView.setVisibility(View.GONE);

		// Without a meeting id nothing is queried and the list stays empty until update() or a
		// pull refresh.
		if (!TextUtils.isEmpty(mMeetingId)) {
			searchTask();
		}

		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Builds the letter views now; mHeight may still be 0 here, and onResume rebuilds them
		// once the height is known.
		getIndexView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Assumes the host is MeetingMainActivity2; a scan result parked in its bundle is turned
		// into a confirm dialog here.
		MeetingMainActivity2 container = (MeetingMainActivity2) getActivity();
		Bundle bundle = container.getSigininBundle();
		if (container.getSigininBundle() != null) {
			String info = bundle.getString("result");
			try {
				JSONObject jsonObject = new JSONObject(info);
				String userId = jsonObject.getString("userId");
				String userType = jsonObject.getString("userType");
				// The bundle is cleared as soon as the ids are read, so the same scan result does
				// not show a dialog again on the next resume; any JSON error is caught and no
				// dialog appears.
				container.setSigininBundle(null);

				String userName = jsonObject.getString("userName");
				String department = jsonObject.getString("userUnit");

				Spanned msg = Html.fromHtml("您确认 <font color=\"red\">" + userName + "</font> 已签到");
				ConfirmDialog dialog = new ConfirmDialog(msg, userId, userType, userName, department);
				dialog.setCancelable(false);
				dialog.setTargetFragment(this, 0);
				dialog.show(getFragmentManager(), "SigninConfirmDialogFragment");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Loops on a background thread until the index layout reports a non-zero height, then
		// rebuilds the letter views on the main thread with that height.
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(Void... params) {
				boolean check = true;
				while (check) {
					// Integer division: a 519 px layout over 26 letters gives 19, while anything
					// under 26 px gives 0 and the loop continues.
					mHeight = mLayoutIndex.getWidgetHeight() / indexStr.length;
					if (mHeight != 0) {
						return mHeight;
					}
				}
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result != 0) {
					getIndexView();
				}
			};

		}.execute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful scans are handled; the result JSON must carry userId, userType, userName
		// and userUnit, otherwise the JSONException is caught and no dialog is shown.
		if (requestCode == SCANNIN_GREQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getBundleExtra("bundle");
				String info = bundle.getString("result");
				try {
					JSONObject jsonObject = new JSONObject(info);
					String userId = jsonObject.getString("userId");
					String userType = jsonObject.getString("userType");

					String userName = jsonObject.getString("userName");
					String department = jsonObject.getString("userUnit");

					// The confirmation goes through the same dialog as a manual tap, so a scan is
					// recorded only after the user presses OK.
					Spanned msg = Html.fromHtml("确定将 <font color=\"red\">" + userName + "</font> 已签到状态？");
					ConfirmDialog dialog = new ConfirmDialog(msg, userId, userType, userName, department);
					dialog.setCancelable(false);
					dialog.setTargetFragment(this, 0);
					dialog.show(getFragmentManager(), "SigninConfirmDialogFragment");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 添加索引 TextView
	 */
	public void getIndexView() {
		// Rebuilds the 26 letter views, each mHeight tall, so touch positions line up with
		// letters.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mHeight);
		mLayoutIndex.removeAllViews();
		for (int i = 0; i < indexStr.length; i++) {
			final TextView tv = new TextView(getActivity());
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setTextSize(12f);
			tv.setPadding(10, 0, 10, 0);
			mLayoutIndex.addView(tv);
			// The touch listener is set on the whole layout, so the last one set handles all
			// touches on the bar.
			mLayoutIndex.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					// 计算落点所在的 Index
					int index = (int) (y / mHeight);
					// The touch's y position over the letter height picks the letter, e.g. y = 45
					// with mHeight 20 gives index 2, "C"; if mHeight is 0 the float division gives
					// infinity, the cast gives Integer.MAX_VALUE and the bounds check skips it.
					if (index > -1 && index < indexStr.length) {// 防止越界
						String key = indexStr[index];
						// Letters with no header row in the current list are absent from
						// mSelector, so touching them neither scrolls nor shows the popup letter.
						if (mSelector != null && mSelector.containsKey(key)) {
							int pos = mSelector.get(key);// 取得字母出现的位置
							// Header views sit before the adapter's rows, so their count is added
							// to reach the letter's row.
							if (mListView.getRefreshableView().getHeaderViewsCount() > 0) {
								mListView.getRefreshableView().setSelectionFromTop(mListView.getRefreshableView().getHeaderViewsCount() + pos, 0);// 跳过列表头部
							} else {
								mListView.getRefreshableView().setSelectionFromTop(pos, 0);
							}
							mIndexShowTextView.setVisibility(View.VISIBLE);
							mIndexShowTextView.setText(indexStr[index]);
						}
					}
					// Darkens the bar while a finger is down and restores the transparent
					// background and hides the popup letter on release.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:// 按下
						mLayoutIndex.setBackgroundColor(Color.parseColor("#606060"));
						break;
					case MotionEvent.ACTION_MOVE:// 移动
						break;
					case MotionEvent.ACTION_UP:// 松开
						mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
						mIndexShowTextView.setVisibility(View.GONE);
						break;
					}
					// Returning true consumes ACTION_DOWN, which is what makes the later move and
					// up events reach this listener.
					return true;
				}
			});
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ignores groups other than the tab bar; getLoadedData below rebuilds the lists, the index
		// map and the counts for the new tab.
		if (group == segmentText) {
			segmentText.setButtonImage();
			mReceivedReservationStaffList.clear();
			mUnreceivedReservationStaffList.clear();
			mOrderedReservationStaffList.clear();
			// 从集合当中快速定位到索引字母的位置
			mSelector = new HashMap<String, Integer>();
			for (int j = 0; j < indexStr.length; j++) {// 循环字母表，找出mOrderedReservationStaffList中对应字母的位置
				for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
					if (mOrderedReservationStaffList.get(i).getSigninUsername().equals(indexStr[j])) {
						mSelector.put(indexStr[j], i);
					}
				}
			}
			// 给 ListView 设置适配器
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// button_one is arrived (1), button_two is all (2), button_three is not arrived (3),
			// matching the station values.
			if (checkedId == R.id.button_one) {
				station = 1;
				getLoadedData();
			} else if (checkedId == R.id.button_two) {
				station = 2;
				getLoadedData();
			} else if (checkedId == R.id.button_three) {
				station = 3;
				getLoadedData();
			}
		}
	}

	/**
	 * Returns a sorted array mixing one upper-case index letter per distinct first character with
	 * one pinyin key per person; sortList reads single-character entries as headers and longer
	 * ones as people.
	 */
	public String[] sortIndex(List<SigninStaff> reservationStafftList) {
		// 使用TreeSet不重复特性和自排序功能获取中文，英文首字符数组
		TreeSet<String> set = new TreeSet<String>();
		for (SigninStaff person : reservationStafftList) {
			try {
				// A person whose first character cannot be indexed, such as one with an empty
				// name, only logs the exception and adds no letter.
				set.add(new StringBuilder().append(PinyinUtils.getIndexCharacter(person.getSigninUsername().substring(0, 1))).toString().toUpperCase());
			} catch (Exception e) {
				Log.e("xx", e.toString());
			}
		}
		// Sized for every person plus every distinct letter; the letters fill the front and the
		// pinyin keys are copied in after them.
		String[] names = new String[reservationStafftList.size() + set.size()];
		int i = 0;
		for (String string : set) {
			names[i] = string;
			i++;
		}

		String[] pinyinNames = new String[reservationStafftList.size()];
		for (int j = 0; j < reservationStafftList.size(); j++) {
			// Appending the user id to the pinyin keeps two people with the same name distinct, so
			// sortList adds each of them once per matching key.
			reservationStafftList.get(j).setPingyinName(
					new StringBuilder().append(PinyinUtils.convertName2Pinyin(reservationStafftList.get(j).getSigninUsername().toString())).append(reservationStafftList.get(j).getSiginUserId())
							.toString());
			pinyinNames[j] = PinyinUtils.convertName2Pinyin(reservationStafftList.get(j).getPingyinName());
		}
		System.arraycopy(pinyinNames, 0, names, set.size(), pinyinNames.length);

		// Case-insensitive sorting puts a letter before the keys that start with it, because a
		// shorter equal prefix sorts first: "L", "li...7", "W", "wang...9" when each key begins
		// with its index letter.
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);

		return names;
	}

	/**
	 * Fills mOrderedReservationStaffList from the sorted keys, adding a header for each
	 * single-character entry and a copy of each person whose pinyin name equals a longer entry.
	 */
	private void sortList(String[] allNames, List<SigninStaff> mReservationStaffList) {
		mOrderedReservationStaffList.clear();
		for (int i = 0; i < allNames.length; i++) {
			if (allNames[i].length() != 1) {
				// 找到拼音名对应的人员，按顺序添加到mOrderedReservationStaffList中
				for (int j = 0; j < mReservationStaffList.size(); j++) {
					if (allNames[i].equals(mReservationStaffList.get(j).getPingyinName())) {
						// A new SigninStaff built from every field, so later flag changes to
						// mReservationStaffList do not reach rows already shown.
						SigninStaff staff = new SigninStaff(mReservationStaffList.get(j).getId(), mReservationStaffList
								.get(j).getSiginId(), mReservationStaffList.get(j).getUserId(), mReservationStaffList
								.get(j).getMeetingId(), mReservationStaffList.get(j).getSubMeetingId(),
								mReservationStaffList.get(j).getSignFlag(), mReservationStaffList.get(j).getSiginUserId(),
								mReservationStaffList.get(j).getSigninUserType(), mReservationStaffList.get(j)
										.getSigninUsername(), mReservationStaffList.get(j).getPingyinName(),
								mReservationStaffList.get(j).getRecordDate(), mReservationStaffList.get(j).getCompany());
						mOrderedReservationStaffList.add(staff);
					}
				}
			} else {
				// Header rows carry only the letter; the adapter renders rows without a user id as
				// grey headers.
				mOrderedReservationStaffList.add(new SigninStaff(allNames[i]));
			}
		}
	}

	/**
	 * 签到人员列表查询
	 */
	private void searchTask() {
		// Posts the current user's credentials with the meeting and room ids; the response goes to
		// parseSearchDataList with an empty sign user id, so no sign-in log is written.
		String url = "OBUMeeting/GetMeetingSignListObu";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			jsonObject.put("meetingId", mMeetingId);
			jsonObject.put("roomId", mSubMeetingId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		HttpRequest.getInstance().post(getActivity(), url, jsonObject, true, TAG, new HttpRequestCallback<JSONObject>() {

			@Override
			public void onResult(JSONObject result) {
				// A null result only empties the main list; the display and the refresh indicator
				// are left as they were.
				if (result == null) {
					mReservationStaffList.clear();
				} else {
					parseSearchDataList(result.toString(), "", SIGNIN_TYPE_NONE);
					mListView.onRefreshComplete();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// 请求失败时加载本地数据
				mReservationStaffList.clear();
				getLoadedData();
				mHandler.sendEmptyMessage(COMPLETE_REFRESH);
			}
		});
	}
	
	/**
	 * 封装参数
	 */
	private JSONObject PackageParameter() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * 封装参数（签到使用）
	 */
	private JSONObject PackageParameter(String signUserId, String signUserType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
			jsonObject.put("signUserId", signUserId);
			jsonObject.put("signUserType", signUserType);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Parses a server response whose SUCCESS field is 1 or 0; any other value changes nothing, and
	 * a JSONException leaves the lists in whatever state they reached.
	 */
	private void parseSearchDataList(String jsondata, String signUserId, int type) {
		List<SigninStaff> mTempReservationStaffList = new ArrayList<SigninStaff>();
		try {
			JSONObject jsonMealTicket = new JSONObject(jsondata);
			int isOK = Integer.parseInt(jsonMealTicket.getString("SUCCESS"));
			if (isOK == 1) {

				// A non-empty signUserId means the response is for a sign-in, so a log entry is
				// written whose operation type depends on whether it came from a scan or a manual
				// tap.
				if (!TextUtils.isEmpty(signUserId)) { // 如果为空，则不是签到操作

					// 人员签到成功操作日志记录
					String operType = "";
					if (SIGNIN_TYPE_MANUAL == type) {
						operType = "087";
					} else if (type == SIGNIN_TYPE_SCAN) {
						operType = "086";
					}

					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
					String operDate = df.format(new Date());
					String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId(); // 当前登录人员
					String operFun = "003";
					String operKeyId = signUserId;
					String deviceCode = "003";
					String deviceDetail = Util.acquireDeviceDetail();

					String version = "";
					try {
						version = Util.getVersionName(getActivity());
					} catch (PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					}

					String name = "";
					// Finds the display name for the log comment from the current list; it stays
					// empty if the person is not in it.
					for (SigninStaff itator : mReservationStaffList) {
						if (signUserId.equals(itator.getSiginUserId())) {
							name = itator.getSigninUsername();
							break;
						}
					}
					String operComment = "人员：" + name + "，操作成功"; // 备注

					OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail,
							version, operComment);
					new OBUMeetingDaoImpl(getActivity().getApplicationContext()).addLog(log);
				}

				// All four lists are emptied before the new data is added, so people dropped by
				// the server disappear from every tab.
				mReservationStaffList.clear();
				mReceivedReservationStaffList.clear();
				mUnreceivedReservationStaffList.clear();
				mOrderedReservationStaffList.clear();
				JSONArray staffJsonArray = jsonMealTicket.getJSONArray("DATA");

				SystemClock.uptimeMillis();
				for (int i = 0; i < staffJsonArray.length(); ++i) {
					SigninStaff staff = new SigninStaff();// 临时使用，将具体的值赋值给staff

					JSONObject temp = (JSONObject) staffJsonArray.opt(i);
					String id = temp.getString("ID");
					String user_id = temp.getString("USER_ID");
					String user_nm = temp.getString("USER_NM");
					String user_type = temp.getString("USER_TYPE");
					String sign_flag = temp.getString("SIGN_FLAG");
					String record_date = temp.getString("RECORD_DATE");
					String company = temp.getString("COMPANY");

					// Records whose USER_TYPE is "003" are skipped and appear in no list or count.
					if (!"003".equals(user_type)) {
						staff.setSiginId(id);
						// Each entry is tied to the current login user and meeting ids so saveToDB
						// stores it for the same lookup getLoadedData uses later.
						staff.setUserId(LoginUserInfo.getLoginUserInfoInstance().getUserId());
						staff.setMeetingId(mMeetingId);
						staff.setSubMeetingId(mSubMeetingId);
						staff.setSignFlag(sign_flag);
						staff.setSiginUserId(user_id);
						staff.setSigninUserType(user_type);
						staff.setSigninUsername(user_nm.trim());
						staff.setPingyinName("");
						staff.setRecordDate(record_date);
						staff.setCompany(company);

						mReservationStaffList.add(staff);
						mTempReservationStaffList.add(staff);
					}
				}

				SystemClock.uptimeMillis();

				// People signed in on this device and kept in the local cache are shown as signed
				// even when the server still reports them unsigned; a match needs both the user id
				// and the user type.
				List<CachedSiginStaff> cachedSiginStaffs = new CachedSigninStaffDaoImpl(getActivity()).findAllSigninStaff(
						LoginUserInfo.getLoginUserInfoInstance().getUserId(), mMeetingId, mSubMeetingId);
				for (int i = 0; i < mReservationStaffList.size(); i++) {
					for (int j = 0; j < cachedSiginStaffs.size(); j++) {
						if (mReservationStaffList.get(i).getSiginUserId().equals(cachedSiginStaffs.get(j).getSigninUserId())
								&& mReservationStaffList.get(i).getSigninUserType()
										.equals(cachedSiginStaffs.get(j).getSigninUserType())) {
							mReservationStaffList.get(i).setSignFlag("1");
						}
					}
				}

				// Flags other than "0" and "1" land in neither sub-list but still count under All.
				for (int i = 0; i < mReservationStaffList.size(); i++) {
					if ("0".equals(mReservationStaffList.get(i).getSignFlag())) {
						mUnreceivedReservationStaffList.add(mReservationStaffList.get(i));
					} else if ("1".equals(mReservationStaffList.get(i).getSignFlag())) {
						mReceivedReservationStaffList.add(mReservationStaffList.get(i));
					}
				}

				// Sorts only the list for the current tab into the visible rows.
				if (2 == station) {
					String[] mOrderedPinyinNames = sortIndex(mReservationStaffList);
					sortList(mOrderedPinyinNames, mReservationStaffList);
				} else if (3 == station) {
					String[] mOrderedPinyinNames = sortIndex(mUnreceivedReservationStaffList);
					sortList(mOrderedPinyinNames, mUnreceivedReservationStaffList);
				} else if (1 == station) {
					String[] mOrderedPinyinNames = sortIndex(mReceivedReservationStaffList);
					sortList(mOrderedPinyinNames, mReceivedReservationStaffList);
				}

				// 从集合当中快速定位到索引字母的位置
				mSelector = new HashMap<String, Integer>();
				// Records the last row whose name equals each letter; only header rows match,
				// since people's names are longer than one letter.
				for (int j = 0; j < indexStr.length; j++) {// 循环字母表，找出mOrderedReservationStaffList中对应字母的位置
					for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
						if (mOrderedReservationStaffList.get(i).getSigninUsername().equals(indexStr[j])) {
							mSelector.put(indexStr[j], i);
						}
					}
				}
				// 给 ListView 设置适配器
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				// Refreshes the three tab labels with the new counts.
				updateRadiogroupUI();

				// Saves only the people parsed from this response, on a background thread.
				saveToDB(mTempReservationStaffList);
			} else if (isOK == 0) {
				// The server's error text is shown as a toast and the main list is emptied, but
				// the other lists and the screen are left untouched.
				String error_msg = jsonMealTicket.getString("ERROR_MSG");
				Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT).show();
				mReservationStaffList.clear();

				if (!TextUtils.isEmpty(signUserId)) { // 如果为空，则不是签到操作

					// 人员签到失败操作日志记录
					String operType = "";
					if (SIGNIN_TYPE_MANUAL == type) {
						operType = "087";
					} else if (type == SIGNIN_TYPE_SCAN) {
						operType = "086";
					}

					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
					String operDate = df.format(new Date());
					String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId(); // 当前登录人员
					String operFun = "003";
					String operKeyId = signUserId;
					String deviceCode = "003";
					String deviceDetail = Util.acquireDeviceDetail();

					String version = "";
					try {
						version = Util.getVersionName(getActivity());
					} catch (PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					}

					String name = "";
					for (SigninStaff itator : mReservationStaffList) {
						if (signUserId.equals(itator.getSiginUserId())) {
							name = itator.getSigninUsername();
							break;
						}
					}
					String operComment = "人员：" + name + "，操作失败，理由：" + error_msg; // 备注

					OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail,
							version, operComment);
					new OBUMeetingDaoImpl(getActivity().getApplicationContext()).addLog(log);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存入数据库
	 */
	private void saveToDB(final List<SigninStaff> mTempReservationStaffList) {
		// Runs the database write off the main thread; an SQLException is printed and the
		// in-memory lists are unaffected.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					SigninStaffDao.getInstance(getActivity()).updatSignStaffs(mTempReservationStaffList);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 确认人员签到
	 */
	private void acceptMealTicket(String signUserId, String signUserType, int type, String name, String department) {
		// 将签到结果放入人员签到
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		// Saves the sign-in to the local cache first, so it survives later reloads, then updates
		// the lists in memory and redraws without contacting the server.
		String date = sDateFormat.format(new Date());
		CachedSiginStaff staff = new CachedSiginStaff(LoginUserInfo.getLoginUserInfoInstance().getUserId(), 0, signUserId,
				signUserType, name, "", mMeetingId, mSubMeetingId, department, date);
		new CachedSigninStaffDaoImpl(getActivity()).addSiginStaff(staff);

		SigninStaff reservationStaff = null;
		// Only the first entry with this user id is updated; it is added to the received list only
		// if it was not already flagged "1", so the list gets no duplicate.
		for (int i = 0; i < mReservationStaffList.size(); i++) {
			if (signUserId.equals(mReservationStaffList.get(i).getSiginUserId())) {
				if (!"1".equals(mReservationStaffList.get(i).getSignFlag())) {
					reservationStaff = mReservationStaffList.get(i);
				}
				mReservationStaffList.get(i).setSignFlag("1");
				break;
			}
		}
		// Drops the person from the not-arrived list so its count falls by one.
		for (int i = 0; i < mUnreceivedReservationStaffList.size(); i++) {
			if (signUserId.equals(mUnreceivedReservationStaffList.get(i).getSiginUserId())) {
				mUnreceivedReservationStaffList.remove(i);
			}
		}

		if (reservationStaff != null) {
			mReceivedReservationStaffList.add(reservationStaff);
		}
		// Re-sorts the current tab's list so the row's icon and position reflect the new state.
		if (2 == station) {
			String[] mOrderedPinyinNames = sortIndex(mReservationStaffList);
			sortList(mOrderedPinyinNames, mReservationStaffList);
		} else if (3 == station) {
			String[] mOrderedPinyinNames = sortIndex(mUnreceivedReservationStaffList);
			sortList(mOrderedPinyinNames, mUnreceivedReservationStaffList);
		} else if (1 == station) {
			String[] mOrderedPinyinNames = sortIndex(mReceivedReservationStaffList);
			sortList(mOrderedPinyinNames, mReceivedReservationStaffList);
		}
		// 从集合当中快速定位到索引字母的位置
		mSelector = new HashMap<String, Integer>();
		for (int j = 0; j < indexStr.length; j++) {// 循环字母表，找出mOrderedReservationStaffList中对应字母的位置
			for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
				if (mOrderedReservationStaffList.get(i).getSigninUsername().equals(indexStr[j])) {
					mSelector.put(indexStr[j], i);
				}
			}
		}
		// 给 ListView 设置适配器
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		updateRadiogroupUI();
	}

	/**
	 * Rebuilds every derived list from mReservationStaffList, loading it from the local database
	 * only when it is empty, e.g. after a failed request or on a tab switch before any data
	 * arrived.
	 */
	private void getLoadedData() {
		mReceivedReservationStaffList.clear();
		mUnreceivedReservationStaffList.clear();
		mOrderedReservationStaffList.clear();

		if (mReservationStaffList.size() == 0) {
			try {
				mReservationStaffList = SigninStaffDao.getInstance(getActivity()).findAllSigninStaffs(
						LoginUserInfo.getLoginUserInfoInstance().getUserId(), mMeetingId, mSubMeetingId);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// The database lookup may leave the list null, so an empty list is substituted to keep the
		// loops below working.
		if (mReservationStaffList == null) {
			mReservationStaffList = new ArrayList<SigninStaff>();
		}

		// Applies the same local sign-in cache as parseSearchDataList, so data read offline also
		// shows on-device sign-ins.
		List<CachedSiginStaff> cachedSiginStaffs = new CachedSigninStaffDaoImpl(getActivity()).findAllSigninStaff(
				LoginUserInfo.getLoginUserInfoInstance().getUserId(), mMeetingId, mSubMeetingId);

		for (int i = 0; i < mReservationStaffList.size(); i++) {
			for (int j = 0; j < cachedSiginStaffs.size(); j++) {
				if (mReservationStaffList.get(i).getSiginUserId().equals(cachedSiginStaffs.get(j).getSigninUserId())
						&& mReservationStaffList.get(i).getSigninUserType()
								.equals(cachedSiginStaffs.get(j).getSigninUserType())) {
					mReservationStaffList.get(i).setSignFlag("1");
				}
			}
		}

		for (int i = 0; i < mReservationStaffList.size(); i++) {
			if ("0".equals(mReservationStaffList.get(i).getSignFlag())) {
				mUnreceivedReservationStaffList.add(mReservationStaffList.get(i));
			} else if ("1".equals(mReservationStaffList.get(i).getSignFlag())) {
				mReceivedReservationStaffList.add(mReservationStaffList.get(i));
			}
		}

		if (2 == station) {
			String[] mOrderedPinyinNames = sortIndex(mReservationStaffList);
			sortList(mOrderedPinyinNames, mReservationStaffList);
		} else if (3 == station) {
			String[] mOrderedPinyinNames = sortIndex(mUnreceivedReservationStaffList);
			sortList(mOrderedPinyinNames, mUnreceivedReservationStaffList);
		} else if (1 == station) {
			String[] mOrderedPinyinNames = sortIndex(mReceivedReservationStaffList);
			sortList(mOrderedPinyinNames, mReceivedReservationStaffList);
		}

		// 从集合当中快速定位到索引字母的位置
		mSelector = new HashMap<String, Integer>();
		for (int j = 0; j < indexStr.length; j++) {// 循环字母表，找出mOrderedReservationStaffList中对应字母的位置
			for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
				if (mOrderedReservationStaffList.get(i).getSigninUsername().equals(indexStr[j])) {
					mSelector.put(indexStr[j], i);
				}
			}
		}
		// 给 ListView 设置适配器
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		updateRadiogroupUI();
	}

	/**
	 * Shows counts on the tabs; for 10 people with 4 flagged "1" and 5 flagged "0", the tabs read
	 * 已入场(4人), 全部(10人) and 未入场(5人).
	 */
	private void updateRadiogroupUI() {
		mSignedBtn.setText("已入场(" + mReceivedReservationStaffList.size() + "人)");
		mAllBtn.setText("全部(" + mReservationStaffList.size() + "人)");
		mUnSignedBtn.setText("未入场(" + mUnreceivedReservationStaffList.size() + "人)");
	}

	/**
	 * Confirmation popup whose values live in its arguments, so a recreated dialog, built through
	 * the empty constructor, still has them.
	 */
	public static class ConfirmDialog extends DialogFragment {
		private Spanned mMessage;
		private String mUserId;
		private String mUserType;
		private String mName;
		private String mDepartment;

		public ConfirmDialog() {
		}

		public ConfirmDialog(Spanned msg, String user_id, String user_type, String name, String department) {
			Bundle args = new Bundle();
			args.putCharSequence("message", msg);
			args.putString("userId", user_id);
			args.putString("userType", user_type);
			args.putString("name", name);
			args.putString("department", department);
			setArguments(args);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle args = getArguments();
			// Copies the message into a SpannableString so the coloured name markup from
			// Html.fromHtml is kept.
			mMessage = new SpannableString(args.getCharSequence("message"));
			mUserId = args.getString("userId");
			mUserType = args.getString("userType");
			mName = args.getString("name");
			mDepartment = args.getString("department");
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Uses a custom layout with its own back and OK buttons instead of the builder's
			// buttons.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Get the layout inflater
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout, null);
			TextView msgTextView = (TextView) view.findViewById(R.id.confirm_msg);
			msgTextView.setText(mMessage);

			view.findViewById(R.id.btn_confirm_back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Calls back through the target fragment set by whoever showed the dialog, and
					// always passes the manual sign-in type, including for confirmations that came
					// from a scan.
					OBUReservationStaffSignInFragment target = (OBUReservationStaffSignInFragment) getTargetFragment();
					target.acceptMealTicket(mUserId, mUserType, target.SIGNIN_TYPE_MANUAL, mName, mDepartment);
					target.mAdapter.notifyDataSetChanged();
					dismiss();
				}
			});

			builder.setView(view);

			// Create the AlertDialog object and return it
			return builder.create();
		}
	}

	/**
	 * Draws mOrderedReservationStaffList, treating rows without a user id as letter headers and
	 * the rest as people.
	 */
	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list is reported as zero rows instead of failing.
			return mOrderedReservationStaffList == null ? 0 : mOrderedReservationStaffList.size();
		}

		@Override
		public SigninStaff getItem(int position) {
			return mOrderedReservationStaffList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New row views are inflated only when there is none to recycle; the ViewHolder
			// constructor stores itself as the view's tag, which getTag reads back.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.mp_mc_mealticket_list_item, null);
				holder = new ViewHolder(convertView);
			}

			holder = (ViewHolder) convertView.getTag();
			SigninStaff item = getItem(position);
			String userId = item.getSiginUserId();
			// Header rows hide the icon and company and use a grey background; person rows must
			// set the views visible again because recycled views may come from a header.
			if (TextUtils.isEmpty(userId)) {
				holder.iv_mealticket_icon.setVisibility(View.GONE);
				holder.tv_company.setVisibility(View.GONE);
				holder.tv_name.setText(item.getSigninUsername());
				holder.ll_mealticket_listiem.setBackgroundColor(Color.parseColor("#F0F0F0"));
			} else {
				holder.iv_mealticket_icon.setVisibility(View.VISIBLE);
				holder.tv_company.setVisibility(View.VISIBLE);
				holder.ll_mealticket_listiem.setBackgroundColor(Color.parseColor("#FFFFFF"));
				// The icon shows the unsigned or signed picture for flags "0" and "1"; any other
				// flag keeps whatever image the recycled view had.
				if ("0".equals(item.getSignFlag())) {
					holder.iv_mealticket_icon.setImageResource(R.drawable.mp_mc_unsigned_in);
				} else if ("1".equals(item.getSignFlag())) {
					holder.iv_mealticket_icon.setImageResource(R.drawable.mp_mc_signed_in);
				}

				holder.tv_name.setText(item.getSigninUsername());
				holder.tv_company.setText(item.getCompany());
			}

			return convertView;
		}

		/**
		 * Holds the row's child views so findViewById runs only once per inflated row.
		 */
		class ViewHolder {
			LinearLayout ll_mealticket_listiem;
			TextView tv_name;
			TextView tv_company;
			ImageView iv_mealticket_icon;

			public ViewHolder(View view) {
				ll_mealticket_listiem = (LinearLayout) view.findViewById(R.id.mealticket_listitem);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_company = (TextView) view.findViewById(R.id.tv_company);
				iv_mealticket_icon = (ImageView) view.findViewById(R.id.iv_mealticket_icon);

				view.setTag(this);
			}
		}
	}

	/**
	 * Ends the pull-to-refresh animation on the main thread when sent COMPLETE_REFRESH; the null
	 * check covers messages that arrive before the list view exists.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLETE_REFRESH:
				if (mListView != null) {
					mListView.onRefreshComplete();
				}

				break;
			}
		}

	};
}
