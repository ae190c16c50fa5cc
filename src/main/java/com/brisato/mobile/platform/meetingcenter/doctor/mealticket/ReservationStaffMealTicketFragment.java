/*
 * Shows the meeting's meal-ticket reservation list and lets the operator confirm that a person has
 * eaten, either by tapping a row or by scanning a QR code. searchTask posts to the server, and
 * parseSearchDataList rebuilds the shared lists from the reply. It then applies the filter held in
 * station, and sortIndex plus sortList turn the chosen list into pinyin-ordered rows with one
 * single-letter header row per initial. The side letter bar uses mSelector and mHeight to jump to
 * those header rows. A confirmation goes through ConfirmDialog to acceptMealTicket, and its reply
 * passes through the same parser, which both logs the result locally and reloads the list.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.mealticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.code.scan.OBUCaptureActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.PinyinUtils;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.meetingcenter.zidingyi.CustomLinearLayout;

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

public class ReservationStaffMealTicketFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener {

	private final String TAG = "ReservationStaffMealTicketFragment";
	private SegmentedRadioGroup segmentText;
	private CustomLinearLayout mLayoutIndex;
	private PullToRefreshListView mListView;
	/**
	 * Filter chosen by the segmented control: 1 shows the received list, 2 (the default) shows
	 * everyone and 3 shows the unreceived list; parseSearchDataList reads it after each fetch.
	 */
	private int station = 2;
	/**
	 * Always backed by mOrderedReservationStaffList, so after changing that list only
	 * notifyDataSetChanged or setAdapter is needed.
	 */
	private ListViewAdapter mAdapter = new ListViewAdapter();
	/**
	 * Every fetched person except those with user type 003, in server order; the sign-log code
	 * looks names up here.
	 */
	private List<ReservationStaff> mReservationStaffList;
	/**
	 * Subsets of mReservationStaffList split by RECEIVE_FLAG "1" and "0"; entries with any other
	 * flag are in neither.
	 */
	private List<ReservationStaff> mReceivedReservationStaffList;
	private List<ReservationStaff> mUnreceivedReservationStaffList;
	/**
	 * Rows actually displayed: single-letter header rows mixed with staff rows, in sorted order;
	 * list positions are offset by the ListView header.
	 */
	private List<ReservationStaff> mOrderedReservationStaffList = new ArrayList<ReservationStaff>();
	/**
	 * Order matters: the touch handler maps a y offset to an index in this array, so the bar's
	 * layout must show the letters in this same order.
	 */
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	/**
	 * Maps a letter to the row position of its header row; letters with no people are absent, and
	 * touching them does nothing.
	 */
	private HashMap<String, Integer> mSelector;
	/**
	 * Pixel height of one letter in the index bar, 0 until onResume's background task sees a
	 * measured layout.
	 */
	private int mHeight;
	private TextView mIndexShowTextView;

	/**
	 * Request code that onActivityResult matches to recognise the scanner's result.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	/**
	 * Button in the host activity's layout, not the fragment's; it is looked up and configured
	 * once, on the first onStart.
	 */
	private TextView mScanQRCode;

	/**
	 * These values only pick the operation type that parseSearchDataList writes to the log: scan
	 * gives 089, manual gives 090, none writes no log.
	 */
	private final int MEALTICKET_TYPE_SCAN = 0;
	private final int MEALTICKET_TYPE_MANUAL = 1;
	private final int MEALTICKET_TYPE_NONE = 2;

	/**
	 * Writes a local log entry with operation type 088 for opening this screen, then creates the
	 * three working lists before any fetch can fill them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		String operDate = df.format(new Date());// new Date()为获取当前系统时间
		String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operFun = "003";
		String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operType = "088";
		String deviceCode = "003";
		String deviceDetail = Util.acquireDeviceDetail();
		// Stays empty if the package name cannot be resolved, so logging still goes ahead.
		String version = "";
		try {
			version = Util.getVersionName(getActivity());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String operComment = "";
		OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun,
				operKeyId, operType, deviceCode, deviceDetail, version,
				operComment); // 日志
		new OBUMeetingDaoImpl(getActivity().getApplicationContext())
				.addLog(log);

		mReservationStaffList = new ArrayList<ReservationStaff>();
		mReceivedReservationStaffList = new ArrayList<ReservationStaff>();
		mUnreceivedReservationStaffList = new ArrayList<ReservationStaff>();

	}

	/**
	 * Wires the filter control, the list's tap and pull-to-refresh handlers and the index bar,
	 * then starts the first fetch, so the list fills asynchronously after the view returns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.mp_mc_reservationstaff_mealticket,
				container, false);
		segmentText = (SegmentedRadioGroup) root.findViewById(R.id.segment_text);
		segmentText.setOnCheckedChangeListener(this);

		mListView = (PullToRefreshListView) root
				.findViewById(R.id.mealticket_reservation_listview);

		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置列表从上向下拖动
        //点击监听事件  就餐
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A tap opens the confirm dialog only outside a fast double tap, only for rows with a
			// non-empty pinyin name, and only when the sign flag is not already "1".
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 当快速点击时，不响应
				if (!Util.isFastDoubleClick()) {
					// 注意下标需要减1，因为ListView上面有个HeaderView！
					if(!"".equals(mOrderedReservationStaffList.get(position-1).getPinyinName()))
					{
						// 已领取的人员不再弹出确认
						if(!"1".equals(mOrderedReservationStaffList.get(position-1).getSign_flag()))
						{
							String name = mOrderedReservationStaffList.get(
									position - 1).getUser_nm();
							String user_id = mOrderedReservationStaffList.get(
									position - 1).getUser_id();
							String user_type = mOrderedReservationStaffList.get(
									position - 1).getUser_type();
							// The name is HTML-escaped before being put into markup so characters
							// like < in it show as text.
							Spanned msg = Html.fromHtml("您确认 <font color=\"red\">"+TextUtils.htmlEncode(name)+"</font> 就餐");
							ConfirmDialog dialog = new ConfirmDialog(msg, user_id, user_type);
							// Setting the target fragment lets the dialog reach this fragment
							// through getTargetFragment when OK is pressed, even after the dialog
							// is recreated.
							dialog.setTargetFragment(ReservationStaffMealTicketFragment.this, 0);
							// Not cancelable, so the dialog closes only through its back or OK
							// button.
							dialog.setCancelable(false);
							dialog.show(getFragmentManager(),
									"MealTicketConfirmDialogFragment");
						}
					}

				}
			}
		});
		//下拉刷新列表
		mListView	.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            // Stamps the refresh time on the pull header, then reloads; searchTask's callbacks
            // call onRefreshComplete on both success and error, which ends the spinner.
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 设置最后更新时间
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
                // Only pull-from-start is enabled, so this check holds on every refresh; it keeps
                // other modes from reloading if they are enabled later.
                if(mode == PullToRefreshBase.Mode.PULL_FROM_START)
                {
                    searchTask();
                }

            }
        });
		mLayoutIndex = (CustomLinearLayout) root
				.findViewById(R.id.ll_reservationstaff_sigin_index);
		//背景
		mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		mIndexShowTextView = (TextView) root
				.findViewById(R.id.tv_reservationstaff_sigin_show);
		// Hidden until a letter is touched in the index bar.
		mIndexShowTextView.setVisibility(View.GONE);


		// Initial load; station is still 2 here, so everyone is shown first.
		searchTask();

		return root;
	}

	//生成字母索引，并初始化扫码按钮
	@Override
	public void onStart() {
		// Builds the letters with the current mHeight, which may still be 0 here; onResume
		// rebuilds them once a real height is known.
		super.onStart();
		getIndexView();
		// The null check stops the icon and listener being set up again on later onStart calls.
		if (mScanQRCode == null) {
			mScanQRCode = (TextView) getActivity().findViewById(R.id.tv_addtional_function);
            //扫码  drawable 图标
			Drawable drawable1 = getResources().getDrawable(
					R.drawable.mp_mc_scan_qrcode);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic
			// size is set first.
			drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(),
					drawable1.getIntrinsicHeight());//宽高
			mScanQRCode.setCompoundDrawables(drawable1, null, null, null);
			mScanQRCode.setText("     ");
			mScanQRCode.setVisibility(View.VISIBLE);
			mScanQRCode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Tells the capture screen which caller started it; the result comes back to
					// onActivityResult under SCANNIN_GREQUEST_CODE.
					intent.putExtra("position", "mealticket");
					intent.setClass(getActivity(), OBUCaptureActivity.class);
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				}
			});
		}

	}

	/**
	 * Letter heights come from the index layout's measured height, which is not ready when the
	 * view is created, so a background task polls for it and rebuilds the letters on the UI
	 * thread.
	 */
	@Override
	public void onResume() {
		super.onResume();
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Integer doInBackground(Void... params) {
				// Busy-waits until the measurement is in; the task never ends while the height
				// stays 0.
				boolean flag = true;
				// 等待索引布局测量完成，得到每个字母的高度
				while (flag) {
					// Example: a widget height of 520 px over 26 letters gives 20 px per letter;
					// any height below 26 px divides to 0 and keeps the loop going.
					mHeight = mLayoutIndex.getWidgetHeight()
							/ indexStr.length;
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
			}
		}.execute();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 扫码回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The scan result gives the same confirm dialog as a row tap, but with the name, id and
		// type read from the scanned JSON instead of from the list.
		switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				// The scanned text must be JSON with userId, userType and userName. A missing key throws JSONException, and no dialog appears.
				if (resultCode == Activity.RESULT_OK) {
					// The scanner returns its text under key "result" inside a bundle extra called
					// "bundle".
					Bundle bundle = data.getBundleExtra("bundle");
					String info = bundle.getString("result");// 显示扫描到的内容
					try {
						JSONObject jsonObject = new JSONObject(info);
						String userId = jsonObject.getString("userId");
						String userType = jsonObject.getString("userType");
						String userName = jsonObject.getString("userName");

						Spanned msg = Html
								.fromHtml("您确认 <font color=\"red\">"+TextUtils.htmlEncode(userName)+"</font> 就餐");
						ConfirmDialog dialog = new ConfirmDialog(msg,
								userId, userType);
						dialog.setTargetFragment(ReservationStaffMealTicketFragment.this, 0);
						dialog.setCancelable(false);
						dialog.show(getFragmentManager(),
								"MealTicketConfirmDialogFragment");

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;
		}
	}

	/**
	 * Switching the filter first empties the list on screen, then sets station and refetches, so
	 * the new filter is applied to fresh server data rather than to the cached lists.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == segmentText) {
			//改变圆角矩形背景
			segmentText.setButtonImage();
			// 清除已经得到的数据
			mReservationStaffList.clear();
			mReceivedReservationStaffList.clear();
			mUnreceivedReservationStaffList.clear();
			mOrderedReservationStaffList.clear();

			// Rebuilt over the just-cleared ordered list, so the map is empty and letter touches
			// do nothing until the fetch finishes.
			mSelector = new HashMap<String, Integer>();
			//查找对应的数据
			for (int j = 0; j < indexStr.length; j++) {
				for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
					if (mOrderedReservationStaffList.get(i).getUser_nm()
							.equals(indexStr[j])) {
						mSelector.put(indexStr[j], i);
					}
				}
			}

			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();

			// Any other checked id clears the list but starts no fetch.
			if (checkedId == R.id.button_one)
			{
				station = 1;
				searchTask();
			}
			else if (checkedId == R.id.button_two)
			{
				station = 2;
				searchTask();
			}

			else if (checkedId == R.id.button_three)
			{
				station = 3;
				searchTask();
			}
		}
	}

	/**
	 * Recreates one TextView per letter, each mHeight tall, so repeated calls do not stack
	 * duplicates because removeAllViews runs first.
	 */
	public void getIndexView() {
		// 索引字母的布局参数
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, mHeight);
		mLayoutIndex.removeAllViews();
		// 字母索引
		for (int i = 0; i < indexStr.length; i++) {
			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setTextSize(12);
			tv.setPadding(10, 0, 10, 0);
			mLayoutIndex.addView(tv);
			// The listener is on the whole bar, not on each letter, so the touch y alone picks the
			// letter; each pass of the loop sets the same handler again.
			mLayoutIndex.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();

					// Example: with mHeight 20 a touch at y = 65 gives index 3, letter D; if D is
					// in mSelector at position 12 and the list has one header view, the list
					// scrolls to position 13.
					int index = (int) (y / mHeight);
					if (index > -1 && index < indexStr.length) {// 防止越界
						String key = indexStr[index];
						if (mSelector != null && mSelector.containsKey(key)) {
							int pos = mSelector.get(key);
							if (mListView.getRefreshableView()
									.getHeaderViewsCount() > 0) {
								mListView.getRefreshableView()
										.setSelectionFromTop(
												mListView
														.getRefreshableView()
														.getHeaderViewsCount()
														+ pos, 0);
							} else {
								mListView.getRefreshableView()
										.setSelectionFromTop(pos, 0);
							}
							mIndexShowTextView.setVisibility(View.VISIBLE);
							mIndexShowTextView.setText(indexStr[index]);
						}
					}
					// Dark background while the finger is down; on release the bar turns
					// transparent again and the big letter is hidden.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mLayoutIndex.setBackgroundColor(Color
								.parseColor("#606060"));
						break;
					case MotionEvent.ACTION_UP:
						mLayoutIndex.setBackgroundColor(Color
								.parseColor("#00ffffff"));
						mIndexShowTextView.setVisibility(View.GONE);
						break;
					default:
						break;
					}

					// Consuming every event keeps the move and up events coming to this handler.
					return true;
				}
			});
		}
	}

	/**
	 * Renders both row kinds from mOrderedReservationStaffList: staff rows with an icon and
	 * company, and grey header rows with only the letter.
	 */
	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mOrderedReservationStaffList.size();
		}

		@Override
		public ReservationStaff getItem(int position) {
			return mOrderedReservationStaffList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int positon) {
			return super.isEnabled(positon);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view builds its ViewHolder, which stores itself as the view's tag;
			// recycled views already carry one.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.mp_mc_mealticket_list_item, null);
				new ViewHolder(convertView);

			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			ReservationStaff item = getItem(position);
			// Both branches set visibility and background because a recycled view may still hold
			// the other row kind's state.
			if(!"".equals(item.getUser_id())){
				holder.iv_mealticket_icon.setVisibility(View.VISIBLE);
				holder.tv_company.setVisibility(View.VISIBLE);
				holder.ll_mealticket_listiem.setBackgroundColor(Color
						.parseColor("#FFFFFF"));
				// Flag "0" gets the unreceived icon and "1" the received icon; any other flag
				// leaves whatever image the recycled view had.
				if("0".equals(item.getSign_flag())){
					holder.iv_mealticket_icon.setImageResource(R.drawable.mp_mc_unreceived_ticket);
				}else if("1".equals(item.getSign_flag())){
					holder.iv_mealticket_icon.setImageResource(R.drawable.mp_mc_received_ticket);
				}
				holder.tv_company.setText(item.getCompany());
			}else if("".equals(item.getUser_id())){
				holder.iv_mealticket_icon.setVisibility(View.GONE);
				holder.tv_company.setVisibility(View.GONE);
				holder.ll_mealticket_listiem.setBackgroundColor(Color
						.parseColor("#F0F0F0"));
			}
			holder.tv_name.setText(item.getUser_nm());

			return convertView;
		}

		/**
		 * Caches the row's child views so getView does not call findViewById on every bind.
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
	 * Static with its data in the arguments bundle, so the system can recreate it through the
	 * empty constructor and still find the message, user id and user type.
	 */
	public static class ConfirmDialog extends DialogFragment {
		private String mUserId;
		private String mUserType;
		private Spanned mMessage;

		public ConfirmDialog() {
		}

		/**
		 * The values are kept only in the arguments bundle; onCreateDialog reads them back instead
		 * of using constructor fields.
		 */
		public ConfirmDialog(Spanned text, String user_id, String user_type) {
			Bundle args = new Bundle();
			args.putCharSequence("message", text);
			args.putString("userId", user_id);
			args.putString("userType", user_type);
			setArguments(args);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Reads the fields back from the arguments each time, which also works after
			// recreation.
			Bundle args = getArguments();
			mMessage = new SpannedString(args.getCharSequence("message"));
			mUserId = args.getString("userId");
			mUserType = args.getString("userType");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Get the layout inflater
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout,
					null);

			TextView msgTextView = (TextView) view
					.findViewById(R.id.confirm_msg);
			msgTextView.setText(mMessage);

			view.findViewById(R.id.btn_confirm_back).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The target fragment is set by every caller in this class before
							// show, so the cast holds for dialogs opened here.
							ReservationStaffMealTicketFragment fragment = (ReservationStaffMealTicketFragment) getTargetFragment();
							// Always sends the manual type, so a sign confirmed here is logged
							// with operation type 090 whether the dialog came from a tap or a
							// scan.
							fragment.acceptMealTicket(mUserId, mUserType,
									fragment.MEALTICKET_TYPE_MANUAL);
							// The save request is asynchronous; this only redraws the current
							// rows, and the refreshed list arrives later through
							// parseSearchDataList.
							fragment.mAdapter.notifyDataSetChanged();
							dismiss();
						}
					});

			builder.setView(view);
			return builder.create();
		}

	}

	/**
	 * 按拼音排序并分类
	 * 
	 * @param reservationStafftList
	 *            预约人员集合
	 * @return 返回排序后的索引字母与拼音姓名集合
	 */
	public String[] sortIndex(List<ReservationStaff> reservationStafftList) {
		//TreeSet  树结构
		TreeSet<String> tree_set = new TreeSet<String>();

		// Collects each person's uppercase initial once (TreeSet drops duplicates), then appends
		// one pinyin key per person and sorts them together, so each letter lands just before the
		// names that start with it. Every name must have at least one character because
		// substring(0, 1) is taken.
		for (ReservationStaff allTotalStaff : reservationStafftList) {
			tree_set.add(String.valueOf(PinyinUtils.getIndexCharacter(
					allTotalStaff.getUser_nm().substring(0, 1))).toUpperCase());
		}
		// Sized for letters plus people; the letters fill the front first, and the people's keys
		// are copied in after them.
		String[] names_1 = new String[reservationStafftList.size() + tree_set.size()];
		int index = 0;
		for (String string : tree_set) {
			names_1[index] = string;
			index++;
		}
		String[] names_2 = new String[reservationStafftList.size()];

		for (int i = 0; i < reservationStafftList.size(); i++) {
			// The user id is appended to the pinyin name so that two people with the same name
			// still get different keys for sortList to match on.
			reservationStafftList.get(i).setPinyinName(
					PinyinUtils.convertName2Pinyin(reservationStafftList.get(i)
							.getUser_nm().toString())
							+ reservationStafftList.get(i).getUser_id());
			names_2[i] = PinyinUtils.convertName2Pinyin(reservationStafftList
					.get(i).getPinyinName());
		}
		// Letter slots run from 0 to tree_set.size() - 1, and the people's keys start right after
		// them, so no slot is left null.
		System.arraycopy(names_2, 0, names_1, tree_set.size(), names_2.length);
		// 排序
		Arrays.sort(names_1, String.CASE_INSENSITIVE_ORDER);
		// Example of the order: a letter W and a key starting wang sort as W, then wang…, because
		// the case-insensitive compare puts the shorter prefix first.
		return names_1;
	}

	/**
	 * 排序人员
	 * 
	 * @param allNames
	 *            所有排序过的姓名
	 * @param reservationStaffList
	 *            无序人员
	 */
	private void sortList(String[] allNames,
			List<ReservationStaff> reservationStaffList) {
		// 清除已经得到的数据
		mOrderedReservationStaffList.clear();
		// Walks the sorted keys: a one-character key becomes a header row, and any other key adds
		// each staff entry whose pinyin name equals it, as a copy.
		for (int i = 0; i < allNames.length; i++) {
			if (allNames[i].length() == 1) {
				mOrderedReservationStaffList.add(new ReservationStaff(
						allNames[i]));
			} else {
				for (int j = 0; j < reservationStaffList.size(); j++) {
					if (allNames[i].equals(reservationStaffList.get(j)
							.getPinyinName())) {
						// A new ReservationStaff is built from the source entry's values rather
						// than adding the source entry itself.
						ReservationStaff	allTtotalStaff = new ReservationStaff(
								reservationStaffList.get(j).getId(),
								reservationStaffList.get(j).getUser_id(),
								reservationStaffList.get(j).getUser_nm(),
								reservationStaffList.get(j).getPinyinName(),
								reservationStaffList.get(j).getUser_type(),
								reservationStaffList.get(j).getSign_flag(),
								reservationStaffList.get(j).getRecord_date(),
								reservationStaffList.get(j).getCompany());
						mOrderedReservationStaffList.add(allTtotalStaff);
					}
				}
			}
		}
	}

	//数据搜索接口
	private void searchTask() {
		// Fetches the list; the reply is parsed with an empty sign user id, so no sign log is
		// written.
		String url = "OBUMeeting/GetMealTicketSignList";
		HttpRequest.getInstance().post(getActivity(), url,
				PackageParameter(), true, TAG, new HttpRequestCallback<JSONObject>() {

			@Override
			public void onResult(JSONObject serial) {
				// A null reply leaves the current list unchanged.
				if (serial == null) {
					System.out.println("没有返回数据");
				} else {
					parseSearchDataList(serial.toString(), "",
							MEALTICKET_TYPE_NONE);
				}
				// Called after both results so the pull-to-refresh spinner always stops.
				mListView.onRefreshComplete();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
			}
		});
	}

	/**
	 * Common request body: the logged-in user's id, the engine id sent under the key "password",
	 * the user type and the meeting id.
	 */
	private JSONObject PackageParameter() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			jsonObject.put("password", LoginUserInfo
					.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo
					.getLoginUserInfoInstance().getUserType());
			jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance()
					.getMeetingId());

		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return jsonObject;
	}

	/**
	 * Same body as PackageParameter() plus the person being signed for.
	 */
	private JSONObject PackageParameter(String signUserId, String signUserType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			jsonObject.put("password", LoginUserInfo
					.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo
					.getLoginUserInfoInstance().getUserType());
			jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance()
					.getMeetingId());
			jsonObject.put("signUserId", signUserId);
			jsonObject.put("signUserType", signUserType);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Shared parser for both the list fetch and the sign reply. A non-empty signUserId means a
	 * sign reply, which also writes a success or failure log, and a success reply must carry the
	 * full DATA array because the list is rebuilt from it.
	 */
	private void parseSearchDataList(String jsondata, String signUserId,
			int type) {
		try {
			JSONObject jsonMealTicket = new JSONObject(jsondata);

			// SUCCESS must be a numeric string: a non-number throws NumberFormatException, which
			// the JSONException catch does not handle. Values other than 1 and 0 do nothing.
			int isOK = Integer.parseInt(jsonMealTicket.getString("SUCCESS"));

			if (isOK == 1) {
				// The person's name for the log is looked up before the lists are cleared below;
				// doing it after the clear would always give an empty name.
				if (!TextUtils.isEmpty(signUserId)) {
					// 记录日志
					String operType = "";
					if (MEALTICKET_TYPE_MANUAL == type) {
						operType = "090";
					} else if (type == MEALTICKET_TYPE_SCAN) {
						operType = "089";
					}
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
					String operDate = df.format(new Date());// new Date()为获取当前系统时间
					String userId = LoginUserInfo.getLoginUserInfoInstance()
							.getUserId();
					String operFun = "003";
					String operKeyId = signUserId;
					String deviceCode = "003";
					String deviceDetail = Util.acquireDeviceDetail();
					String version = "";
					try {
						version = Util.getVersionName(getActivity());
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					String name = "";
					for (ReservationStaff itator : mReservationStaffList) {
						if (signUserId.equals(itator.getUser_id())) {
							name = itator.getUser_nm();
							break;
						}
					}
					String operComment = "人员：" + name + "，操作成功";
					OBUMeetingLog log = new OBUMeetingLog(operDate, userId,
							operFun, operKeyId, operType, deviceCode,
							deviceDetail, version, operComment); // 日志
					new OBUMeetingDaoImpl(getActivity().getApplicationContext())
							.addLog(log);
				}

				// 清除已经得到的数据
				mReservationStaffList.clear();
				// The lists are emptied before DATA is read, so a reply without DATA throws,
				// leaves them empty and skips the redraw.
				mReceivedReservationStaffList.clear();
				mUnreceivedReservationStaffList.clear();
				mOrderedReservationStaffList.clear();

				JSONArray staffJsonArray = jsonMealTicket
						.getJSONArray("DATA");

				ReservationStaff staff = null;
				JSONObject temp = null;
				String Id, user_id, user_nm, user_type, sign_flag, record_date, company;

				for (int i = 0; i < staffJsonArray.length(); i++) {

					staff = new ReservationStaff();
					// Each DATA element must be a JSON object carrying all seven keys, or the
					// parse stops at that element.
					temp = (JSONObject) staffJsonArray.opt(i);

					Id = temp.getString("ID");
					user_id = temp.getString("USER_ID");
					user_nm = temp.getString("USER_NM");
					user_type = temp.getString("USER_TYPE");
					sign_flag = temp.getString("RECEIVE_FLAG");
					record_date = temp.getString("RECORD_DATE");
					company = temp.getString("COMPANY");

					// People with user type 003 are left out of every list.
					if (!"003".equals(user_type)) {
						staff.setId(Id);
						staff.setUser_id(user_id);
						staff.setUser_nm(user_nm);
						staff.setPinyinName("");
						staff.setUser_type(user_type);
						staff.setSign_flag(sign_flag);
						staff.setRecord_date(record_date);
						staff.setCompany(company);
						mReservationStaffList.add(staff);
					}

				}

				// Splits by sign flag; a person whose flag is neither "0" nor "1" appears only in
				// the all-people view.
				for (int i = 0; i < mReservationStaffList.size(); i++) {
					if ("0".equals(mReservationStaffList.get(i).getSign_flag())) {
						mUnreceivedReservationStaffList.add(mReservationStaffList
								.get(i));
					} else if ("1".equals(mReservationStaffList.get(i)
							.getSign_flag())) {
						mReceivedReservationStaffList.add(mReservationStaffList
								.get(i));
					}
				}
				//station 为2 默认
				if (2 == station) {
					// 将人员姓名转拼音，之后排序
					String[] mOrderedPinyinNames = sortIndex(mReservationStaffList);
					// 排序人员
					sortList(mOrderedPinyinNames, mReservationStaffList);
				} else if (3 == station) {
					// 将人员姓名转拼音，之后排序
					String[] mOrderedPinyinNames = sortIndex(mUnreceivedReservationStaffList);
					// 排序人员
					sortList(mOrderedPinyinNames, mUnreceivedReservationStaffList);
				} else if (1 == station) {
					// 将人员姓名转拼音，之后排序
					String[] mOrderedPinyinNames = sortIndex(mReceivedReservationStaffList);
					// 排序人员
					sortList(mOrderedPinyinNames, mReceivedReservationStaffList);
				}
				// The ordered list now contains header rows, so this map points each letter at its
				// header's position; if several rows match a letter, the last one is kept.
				mSelector = new HashMap<String, Integer>();
				for (int j = 0; j < indexStr.length; j++) {
					for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
						if (mOrderedReservationStaffList.get(i).getUser_nm()
								.equals(indexStr[j])) {
							mSelector.put(indexStr[j], i);
						}
					}
				}

				// Setting the adapter again as well as notifying makes sure the list is bound to
				// it after the rebuild.
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();

			} else if (isOK == 0) {
				// The server's error text is shown to the operator and, for a sign reply, also
				// goes into the failure log.
				String error_msg = jsonMealTicket.getString("ERROR_MSG");
				Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT)
						.show();
				if (!TextUtils.isEmpty(signUserId)) {
					// 记录日志
					String operType = "";
					if (MEALTICKET_TYPE_MANUAL == type) {
						operType = "090";
					} else if (type == MEALTICKET_TYPE_SCAN) {
						operType = "089";
					}
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
					String operDate = df.format(new Date());// new Date()为获取当前系统时间
					String userId = LoginUserInfo.getLoginUserInfoInstance()
							.getUserId();
					String operFun = "003";
					String operKeyId = signUserId;
					String deviceCode = "003";
					String deviceDetail = Util.acquireDeviceDetail();
					String version = "";
					try {
						version = Util.getVersionName(getActivity());
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					String name = "";
					for (ReservationStaff itator : mReservationStaffList) {
						if (signUserId.equals(itator.getUser_id())) {
							name = itator.getUser_nm();
							break;
						}
					}
					String operComment = "人员：" + name + "，操作失败，理由："
							+ error_msg;
					OBUMeetingLog log = new OBUMeetingLog(operDate, userId,
							operFun, operKeyId, operType, deviceCode,
							deviceDetail, version, operComment); // 日志
					new OBUMeetingDaoImpl(getActivity().getApplicationContext())
							.addLog(log);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts the sign request; its reply goes through parseSearchDataList with the person and
	 * source type, which logs the outcome and reloads the list for the current filter.
	 */
	private void acceptMealTicket(final String signUserId,
			final String signUserType, final int type) {
		String url = "OBUMeeting/SaveMealTicketSign";
		HttpRequest.getInstance().post(getActivity(), url,
				PackageParameter(signUserId, signUserType), true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject serial) {
						// A null reply writes no log and leaves the list as it was.
						if (serial == null) {
							System.out.println("没有返回数据");
						} else {
							parseSearchDataList(serial.toString(), signUserId,
									type);
						}
					}

					// A network error is ignored: no log is written and the list is not refreshed.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}


}
