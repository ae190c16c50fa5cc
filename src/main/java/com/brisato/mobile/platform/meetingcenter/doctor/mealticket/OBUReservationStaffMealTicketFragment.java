/*
 * Shows a meeting's meal-ticket list and lets staff mark a person as having received a meal,
 * either by tapping a row or by scanning a code, with an A–Z side index for jumping through the
 * list. searchTask posts a query, and parseSearchDataList rebuilds the three filtered lists and
 * merges in acceptances cached on the device. sortIndex and sortList then build
 * mOrderedReservationStaffList, with letter heading rows, for the adapter to show. When the
 * request fails, getLoadedData runs the same pipeline from the local database. Accepting a ticket
 * only writes to the local cache and reorders the lists, and station picks which filtered list is
 * displayed.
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
import android.os.Handler;
import android.os.Message;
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
import com.brisato.mobile.platform.meetingcenter.doctor.db.CachedSigninStaffDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.MealTicketStaff;
import com.brisato.mobile.platform.meetingcenter.doctor.db.MealTicketStaffDao;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.signin.CachedSiginStaff;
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
 * process the meal ticket list query fetched from server side
 *
 */
public class OBUReservationStaffMealTicketFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener  {

	/**
	 * Passed to HttpRequest as the tag of every query this fragment posts.
	 */
	private final String TAG = "ReservationStaffMealTicketFragment";

	private PullToRefreshListView mListView;
	private ListViewAdapter mAdapter = new ListViewAdapter();
	private CustomLinearLayout mLayoutIndex;
	private TextView mIndexShowTextView;

	/**
	 * Every staff row from the last load; the received and unreceived lists hold the same objects
	 * split by receive flag "1" and "0", and a row with any other flag lands in neither.
	 */
	private List<MealTicketStaff> mReservationStaffList;
	private List<MealTicketStaff> mReceivedReservationStaffList;
	private List<MealTicketStaff> mUnreceivedReservationStaffList;
	/**
	 * The rows the adapter shows, rebuilt by sortList as copies of staff rows interleaved with
	 * single-letter heading rows.
	 */
	private List<MealTicketStaff> mOrderedReservationStaffList = new ArrayList<MealTicketStaff>();
	private SegmentedRadioGroup segmentText;

	/**
	 * The only message mHandler acts on; it stops the pull-to-refresh indicator.
	 */
	private static final int COMPLETE_REFRESH = 0x00;

	/**
	 * Letters of the side index; its length of 26 splits the index layout's height into per-letter
	 * slots and bounds the touch index.
	 */
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	/**
	 * The scan button lives in the host activity's layout and is looked up once, in onStart.
	 */
	private TextView mScanQRCode;
	private String mMeetingId;
	private String mSubMeetingId;

	/**
	 * Which filtered list is shown: 1 received, 2 all (the default), 3 not yet received, set by
	 * the three segment buttons.
	 */
	private int station = 2;
	/**
	 * Pixel height of one index letter, zero until the background task in onResume sees the layout
	 * measured.
	 */
	private int mHeight;
	/**
	 * Maps an index letter to the position in mOrderedReservationStaffList of the row whose user
	 * name is exactly that letter; null before the first load.
	 */
	private HashMap<String, Integer> mSelector;
	/**
	 * Request code while caural meal ticket
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	/**
	 * Mode passed to parseSearchDataList to choose the log operType: SCAN gives 089, MANUAL 090,
	 * and NONE leaves it empty; searchTask always passes NONE with an empty user ID, so a query
	 * writes no log.
	 */
	private final int MEALTICKET_TYPE_SCAN = 0;
	private final int MEALTICKET_TYPE_MANUAL = 1;
	private final int MEALTICKET_TYPE_NONE = 2;


	public OBUReservationStaffMealTicketFragment() {
	}
	
	/**
	 * Sets the ids directly; ids given through newInstance overwrite these in onCreate, and a new
	 * query only follows on update or the next view creation.
	 */
	public void setMeetingId(String meetingId,String subMeetingId){
		this.mMeetingId = meetingId;
		this.mSubMeetingId = subMeetingId;
	}
	
	/**
	 * Re-queries with the current meeting id; unlike the other callers it does not check for an
	 * empty id first.
	 */
	public void update(){
		searchTask();
	}

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @return A new instance of fragment OBUReservationStaffMealTicketFragment.
	 */
	public static OBUReservationStaffMealTicketFragment newInstance(String meetingId,String subMeetingId) {
		// The ids go into the arguments bundle so that onCreate can read them again when the
		// system recreates the fragment.
		OBUReservationStaffMealTicketFragment fragment = new OBUReservationStaffMealTicketFragment();
		Bundle bundle = new Bundle();
		bundle.putString("meetingId", meetingId);
		bundle.putString("subMeetingId", subMeetingId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mMeetingId = this.getArguments().getString("meetingId");
			mSubMeetingId = this.getArguments().getString("subMeetingId");
		}
		// add log info into log table
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String operDate = df.format(new Date());
		String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operFun = "003";
		String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operType = "088";
		String deviceCode = "003";
		String deviceDetail = Util.acquireDeviceDetail();
		String version = "";
		try {
			version = Util.getVersionName(getActivity());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String operComment = "";

		OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun,
				operKeyId, operType, deviceCode, deviceDetail, version,
				operComment);
		new OBUMeetingDaoImpl(getActivity().getApplicationContext())
				.addLog(log);

		// The lists are created here, before onCreateView can start a query that fills them.
		mReservationStaffList = new ArrayList<MealTicketStaff>();
		mReceivedReservationStaffList = new ArrayList<MealTicketStaff>();
		mUnreceivedReservationStaffList = new ArrayList<MealTicketStaff>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.obu_mp_mc_reservationstaff_mealticket,
				container, false);
		// The fragment listens to the segment group itself; onCheckedChanged ignores any other
		// group.
		segmentText = (SegmentedRadioGroup) root.findViewById(R.id.segment_text);
		segmentText.setOnCheckedChangeListener(this);
		mListView = (PullToRefreshListView) root
				.findViewById(R.id.mealticket_reservation_listview);
		// Only pull-down refresh is enabled, which is the single mode onRefresh reacts to.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Skips rapid repeat taps. The list's header view shifts positions by one, so
				// position - 1 indexes mOrderedReservationStaffList; a row with an empty pinyin
				// name or with receive flag "1" opens no dialog.
				if(!Util.isFastDoubleClick()){
				if (!"".equals(mOrderedReservationStaffList.get(position - 1).getPinyinName())
						&& !"1".equals(mOrderedReservationStaffList.get(position - 1).getReceiveFlag())) {
					String name = mOrderedReservationStaffList.get(position - 1).getMealticketUsername();
					String user_id = mOrderedReservationStaffList.get(position - 1).getMealticketUserId();
					String user_type = mOrderedReservationStaffList.get(position - 1).getMealticketUserType();
					String department = mOrderedReservationStaffList.get(position - 1).getCompany();
					// Asks the user to confirm that the named person dines, with the name in red;
					// the dialog targets this fragment so that its OK button can call
					// acceptMealTicket.
					Spanned msg = Html.fromHtml("您确认 <font color=\"red\">" + name + "</font> 就餐");
					ConfirmDialog dialog = new ConfirmDialog(msg, user_id, user_type,name,department);
					dialog.setTargetFragment(OBUReservationStaffMealTicketFragment.this, 0);
					dialog.setCancelable(false);
					dialog.show(getFragmentManager(), "MealTicketConfirmDialogFragment");
				}}
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						label);
				// refresh -- headview
				PullToRefreshBase.Mode mode = refreshView.getCurrentMode(); 
				// Only a pull from the top reloads; without a meeting id the handler just stops
				// the refresh animation so the header does not keep spinning.
				if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
					if (!TextUtils.isEmpty(mMeetingId)) {
						searchTask();
					} else {
						mHandler.sendEmptyMessage(COMPLETE_REFRESH);
					}
				}
			}

		});
		mLayoutIndex = (CustomLinearLayout) root
				.findViewById(R.id.ll_reservationstaff_sigin_index);
		// Transparent until touched; the touch handler in getIndexView darkens it on press and
		// clears it on release.
		mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		mIndexShowTextView = (TextView) root
				.findViewById(R.id.tv_reservationstaff_sigin_show);
		mIndexShowTextView.setVisibility(View.GONE);
		// Initial load; with no meeting id the list stays empty until setMeetingId and update are
		// called.
		if (!TextUtils.isEmpty(mMeetingId)) {
			searchTask();
		}
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// On a first start mHeight may still be zero here, giving zero-height letters; onResume's
		// task rebuilds the index once a real height is known.
		getIndexView();
		// Setup runs once per fragment instance, since the view belongs to the host activity and
		// keeps its listener while this field is set.
		if(mScanQRCode == null){
			mScanQRCode = (TextView) getActivity().findViewById(R.id.tv_addtional_function);
			Drawable drawable1 = getResources().getDrawable(R.drawable.mp_mc_scan_qrcode);
			drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
			mScanQRCode.setCompoundDrawables(drawable1, null, null, null);
			mScanQRCode.setText("     ");
			mScanQRCode.setVisibility(View.VISIBLE);
			mScanQRCode.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Tells OBUCaptureActivity where the scan came from and which meeting applies;
					// the result returns to onActivityResult under SCANNIN_GREQUEST_CODE.
					Intent intent = new Intent();
					intent.putExtra("position", "mealticket");
					intent.putExtra("meetingId", mMeetingId);
					intent.putExtra("subMeetingId", mSubMeetingId);
					intent.setClass(getActivity(), OBUCaptureActivity.class);
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				}
				
			});
		}
 
	}

	@Override
	public void onResume() {
		super.onResume();
		// Polls the index layout's height off the main thread until the per-letter height is
		// nonzero, then rebuilds the index on the main thread. For a 520-pixel layout each letter
		// gets 520 / 26 = 20 pixels; a height below 26 still divides to zero and keeps the loop
		// polling.
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Integer doInBackground(Void... params) {
				// wait until the index layout has been measured
				while (true) {
					mHeight = mLayoutIndex.getWidgetHeight()
							/ indexStr.length;
					if (mHeight != 0) {
						break;
					}
				}
				return mHeight;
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
		super.onDestroy();
	}

	/**
	 * Get result from sub activity: Mealticket CaptureActivity
	 * 
	 * @see android.support.v4.app.Fragment#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The scan result arrives as a JSON string under "result" inside the "bundle" extra and
		// must carry userId, userType, userName and userUnit; a missing key or bad JSON is only
		// printed, and no dialog opens.
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getBundleExtra("bundle");
				String info = bundle.getString("result");
				try {
					JSONObject jsonObject = new JSONObject(info);
					String userId = jsonObject.getString("userId");
					String userType = jsonObject.getString("userType");
					String userName = jsonObject.getString("userName");
					String department = jsonObject.getString("userUnit");
					Spanned msg = Html.fromHtml("您确认 <font color=\"red\">" + userName + "</font> 就餐");
					ConfirmDialog dialog = new ConfirmDialog(msg, userId, userType,userName,department);
					dialog.setTargetFragment(this, 0);
					dialog.setCancelable(false);
					dialog.show(getFragmentManager(), "MealTicketConfirmDialogFragment");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == segmentText) {
			segmentText.setButtonImage();
			// Switching tabs empties every list and shows the empty adapter at once, then reloads
			// from the server with the new station. The selector built here stays empty because
			// the ordered list was just cleared, and without a meeting id the list stays empty.
			mReservationStaffList.clear();
			mReceivedReservationStaffList.clear();
			mUnreceivedReservationStaffList.clear();
			mOrderedReservationStaffList.clear();
			mSelector = new HashMap<String, Integer>();
			for (int j = 0; j < indexStr.length; j++) {
				for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
					if (mOrderedReservationStaffList.get(i)
							.getMealticketUsername().equals(indexStr[j])) {
						mSelector.put(indexStr[j], i);
					}
				}
			}
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();

			if (checkedId == R.id.button_one) {
				station = 1;
				if (!TextUtils.isEmpty(mMeetingId)) { 
					searchTask();
				}
			} else if (checkedId == R.id.button_two) {
				station = 2;
				if (!TextUtils.isEmpty(mMeetingId)) {
					searchTask();
				}
			} else if (checkedId == R.id.button_three) {
				station = 3;
				if (!TextUtils.isEmpty(mMeetingId)) {
					searchTask();
				}
			}
			return;
		}

	}

	/**
	 * Feeds mOrderedReservationStaffList to the list view; heading rows and staff rows share one
	 * item layout and are told apart by whether the meal-ticket user ID is empty.
	 */
	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mOrderedReservationStaffList.size();
		}

		@Override
		public MealTicketStaff getItem(int position) {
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

			// A new row view tags itself with its ViewHolder inside the holder's constructor,
			// which is why the created holder isn't kept and getTag below always finds one.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.mp_mc_mealticket_list_item, null);
				new ViewHolder(convertView);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			MealTicketStaff item = getItem(position);

			// Rows with a user ID get a white background, company text and an icon chosen by
			// receive flag ("0" unreceived, "1" received); any other flag leaves whatever image
			// the recycled view had. Rows with an empty user ID hide the icon and company and turn
			// grey.
			if (!"".equals(item.getMealticketUserId())) {
				holder.iv_mealticket_icon.setVisibility(View.VISIBLE);
				holder.tv_company.setVisibility(View.VISIBLE);
				holder.ll_mealticket_listiem.setBackgroundColor(Color.parseColor("#FFFFFF"));
				if ("0".equals(item.getReceiveFlag())) {
					holder.iv_mealticket_icon
							.setImageResource(R.drawable.mp_mc_unreceived_ticket);
				} else if ("1".equals(item.getReceiveFlag())) {
					holder.iv_mealticket_icon
							.setImageResource(R.drawable.mp_mc_received_ticket);
				}
				holder.tv_company.setText(item.getCompany());
			} else if ("".equals(item.getMealticketUserId())) {
				holder.iv_mealticket_icon.setVisibility(View.GONE);
				holder.tv_company.setVisibility(View.GONE);
				holder.ll_mealticket_listiem.setBackgroundColor(Color.parseColor("#F0F0F0"));
			}

			holder.tv_name.setText(item.getMealticketUsername());

			return convertView;
		}

		/**
		 * Caches a row's child views; visibility and background are set on every bind because
		 * recycled views move between both kinds of row.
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
	 * Asks the user to confirm one person's meal; all its data travels in the arguments bundle, so
	 * the framework can rebuild it through the empty constructor.
	 */
	public static class ConfirmDialog extends DialogFragment {

		private Spanned mMessage;
		private String mUserId;
		private String mUserType;
		private String mName;
		private String mDepartment;

		public ConfirmDialog() {
		}

		public ConfirmDialog(Spanned msg, String user_id, String user_type,String name,String department) {
			Bundle args = new Bundle();
			args.putCharSequence("message", msg);
			args.putString("userId", user_id);
			args.putString("userType", user_type);
			args.putString("name", name);
			args.putString("department", department);
			setArguments(args);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Bundle args = getArguments();
			// Values are read back from the arguments here rather than kept from the constructor,
			// so they survive re-creation of the dialog.
			mMessage = new SpannedString(args.getCharSequence("message"));
			mUserId = args.getString("userId");
			mUserType = args.getString("userType");
			mName = args.getString("name");
			mDepartment = args.getString("department");
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Get the layout inflater
			LayoutInflater inflater = getActivity().getLayoutInflater();

			View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout,null);

			TextView msgTextView = (TextView) view.findViewById(R.id.confirm_msg);
			msgTextView.setText(mMessage);

			view.findViewById(R.id.btn_confirm_back).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ConfirmDialog.this.dismiss();
						}
					});
			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Calls back into the fragment set with setTargetFragment; the call
							// always passes the manual type, whether the dialog came from a tapped
							// row or from a scan.
							OBUReservationStaffMealTicketFragment fragment =
									(OBUReservationStaffMealTicketFragment) getTargetFragment();
							fragment.acceptMealTicket(mUserId, mUserType,fragment.MEALTICKET_TYPE_MANUAL,mName,mDepartment);
							fragment.mAdapter.notifyDataSetChanged();
							ConfirmDialog.this.dismiss();
						}
					});
			// Set the layout for the dialog
			builder.setView(view);
			return builder.create();
		}
	}

	/**
	 * Replaces the side index with one TextView per letter, each mHeight tall, and attaches the touch
	 * handler that jumps to the matching heading row.
	 */
	public void getIndexView() {
		// The index is rebuilt from scratch on each call, so calling it again after mHeight
		// changes resizes every letter.
		mLayoutIndex.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				mHeight);
		for (int i = 0; i < indexStr.length; i++) {
			final TextView tv = new TextView(getActivity());
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setTextSize(12);
			tv.setPadding(10, 0, 10, 0);
			mLayoutIndex.addView(tv);
			// One listener on the whole index layout handles every letter; each pass of the loop
			// replaces the previous listener with an equivalent one.
			mLayoutIndex.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					float y = event.getY();
					// Maps the touch's y to a letter slot: with mHeight 20, y = 65 gives index 3,
					// the letter D. A letter with no entry in mSelector moves nothing.
					int index = (int) (y / mHeight);
					if (index > -1 && index < indexStr.length) {

						String key = indexStr[index];
						if (mSelector != null && mSelector.containsKey(key)) {
							int pos = mSelector.get(key);

							// The list's header views come before the data rows, so their count is
							// added to the selector position.
							if (mListView.getRefreshableView()
									.getHeaderViewsCount() > 0) {
								mListView.getRefreshableView()
										.setSelectionFromTop(mListView
												.getRefreshableView()
												.getHeaderViewsCount()
												+ pos,
												0);
							} else {
								mListView.getRefreshableView()
										.setSelectionFromTop(pos, 0);
							}
							mIndexShowTextView.setVisibility(View.VISIBLE);
							mIndexShowTextView.setText(indexStr[index]);
						}
					}

					// Returning true keeps the move and up events of a drag coming to this
					// listener.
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
					}
					return true;
				}
			});
		}
	}

	public String[] sortIndex(List<MealTicketStaff> settedlist) {
		// Gives each staff row a pinyin key and returns a case-insensitively sorted array of
		// heading letters and keys, which sortList turns into rows. The key is the converted name
		// with the meal-ticket user ID appended, so two people with the same name stay apart.
		// Example: with letters L and W and converted keys li7 and wang3, the four slots sort to
		// L, li7, W, wang3.
		TreeSet<String> mIndexSet = new TreeSet<String>();
		for (MealTicketStaff it : settedlist) {
			mIndexSet.add(new StringBuilder()
					.append(PinyinUtils.getIndexCharacter(it.getMealticketUsername().substring(0, 1))).toString()
					.toUpperCase());
		}
		// Sized for one slot per distinct letter plus one per staff row; the TreeSet collapses
		// duplicate letters, the letters fill the front, and the keys are copied in after them
		// before sorting.
		String[] allNames = new String[settedlist.size() + mIndexSet.size()];
		int count = 0;
		for (String i : mIndexSet) {
			allNames[count] = i;
			count++;
		}
		String[] mPinyinNames = new String[settedlist.size()];
		for (int i = 0; i < settedlist.size(); i++) {
			settedlist
					.get(i)
					.setPinyinName(
							new StringBuilder()
									.append(PinyinUtils.convertName2Pinyin(settedlist
											.get(i).getMealticketUsername()
											.toString()))
									.append(settedlist.get(i)
											.getMealticketUserId())
									.toString());
			mPinyinNames[i] = PinyinUtils.convertName2Pinyin(settedlist.get(i)
					.getPinyinName());
		}
		System.arraycopy(mPinyinNames, 0, allNames, mIndexSet.size(),
				mPinyinNames.length);
		Arrays.sort(allNames, String.CASE_INSENSITIVE_ORDER);
		return allNames;
	}

	/**
	 * Sort the reservation staff list by pinyin name
	 * 
	 * @param allNames
	 * @param list
	 */
	private void sortList(String[] allNames, List<MealTicketStaff> list) {
		// Walks the sorted array: a one-character entry becomes a heading row built from that
		// letter, and any longer entry adds a copy of each staff row whose pinyin key equals it.
		// Because these are copies, later flag changes on the source lists reach the display only
		// after the next sort.
		mOrderedReservationStaffList.clear();

		for (int i = 0; i < allNames.length; i++) {
			if (allNames[i].length() != 1) {
				for (int j = 0; j < list.size(); j++) {
					if (allNames[i].equals(list.get(j).getPinyinName())) {
						MealTicketStaff staff = new MealTicketStaff(list.get(j).getId(),
								list.get(j).getMealticketId(),list.get(j).getUserId(),
								list.get(j).getMeetingId(),list.get(j).getSubMeetingId(),
								list.get(j).getReceiveFlag(),list.get(j).getMealticketUserId(),
								list.get(j).getMealticketUserType(),list.get(j).getMealticketUsername(),
								list.get(j).getPinyinName(),list.get(j).getRecordDate(),
								list.get(j).getCompany());
						mOrderedReservationStaffList.add(staff);
					}
				}

			} else {
				mOrderedReservationStaffList.add(new MealTicketStaff(allNames[i]));
			}
		}
	}

	private void searchTask() {
		// Posts the query. A reply with data rebuilds the lists and stops the refresh indicator, a
		// null reply is only printed, and a network error falls back to the local copy before the
		// handler stops the indicator.
		String url = "OBUMeeting/GetMealTicketSignList";
		HttpRequest.getInstance().post(
				getActivity(),
				url,
				PackageParameter(),
				true,
				TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						if (result == null) {
							System.out.println("没有返回数据");
						} else {
							parseSearchDataList(result.toString(),"",MEALTICKET_TYPE_NONE);
							mListView.onRefreshComplete();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						getLoadedData();
						mHandler.sendEmptyMessage(COMPLETE_REFRESH);
					}
				});
	}
	
	/**
	 * create the parameters for search request
	 * 
	 * @return jsonobject the query parameters
	 */
	private JSONObject PackageParameter() {
		// Base parameters
		JSONObject jsonObject = new JSONObject();
		try {
			// Identifies the login user and the fragment's meeting; a JSON error leaves the object
			// partly filled.
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId()); 
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance()
					.getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			// The list is asked for and cached under this fragment's meeting.
			jsonObject.put("meetingId", mMeetingId);
		} catch (Exception e1) {
			try {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	/**
	 * create the parameters for search request
	 * 
	 * @return jsonobject the query parameters
	 */
	private JSONObject PackageParameter(String userId, String userType) {
		// Base parameters
		JSONObject jsonObject = new JSONObject();
		try {
			// Same login fields as the no-argument version plus the person being signed, but the
			// meeting ID comes from LoginUserInfo instead of mMeetingId.
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance()
					.getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance()
					.getMeetingId());
			/* attributive parameters */
			jsonObject.put("signUserId", userId);
			jsonObject.put("signUserType", userType);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * parse the meal ticket list returned by the server and refresh the list
	 * 
	 * @param jsondata
	 */
	private void parseSearchDataList(String jsondata,String signUserId,int type) {
		try {
			JSONObject jsonMealTicket = new JSONObject(jsondata);
			// SUCCESS is read as a string and parsed: 1 rebuilds the lists, 0 shows ERROR_MSG, and
			// any other value changes nothing.
			int isOK = Integer.parseInt(jsonMealTicket.getString("SUCCESS"));
			if (isOK == 1) { 
				// A non-empty signUserId logs the outcome for that person, taking the name from
				// the current list; the query path passes an empty ID, so it logs nothing.
				if(!TextUtils.isEmpty(signUserId)){
					String operType = "";
					if(MEALTICKET_TYPE_MANUAL == type){
						operType = "090";
					}else if(type == MEALTICKET_TYPE_SCAN){
						operType = "089";
					}
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String operDate = df.format(new Date());
					String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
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
					for(MealTicketStaff itator : mReservationStaffList){
						if(signUserId.equals(itator.getMealticketUserId())){
							name = itator.getMealticketUsername();
							break;
						}
					}
					String operComment = "人员："+name + "，操作成功";
					OBUMeetingLog log = new OBUMeetingLog(operDate,
							userId, operFun, operKeyId, operType, deviceCode,
							deviceDetail, version, operComment);
					new OBUMeetingDaoImpl(getActivity()
							.getApplicationContext()).addLog(log);
				}
				mReservationStaffList.clear();
				mReceivedReservationStaffList.clear();
				mUnreceivedReservationStaffList.clear();
				mOrderedReservationStaffList.clear();
				// Rows with user type 003 are dropped; every kept row starts with an empty pinyin
				// key that sortIndex fills in.
				JSONArray staffJsonArray = jsonMealTicket.getJSONArray("DATA");
				for(int i = 0;i < staffJsonArray.length();i++){
					MealTicketStaff staff = new MealTicketStaff();
					JSONObject temp = (JSONObject) staffJsonArray.opt(i);
					String id = temp.getString("ID");
					String user_id = temp.getString("USER_ID");
					String user_nm = temp.getString("USER_NM");
					String user_type = temp.getString("USER_TYPE");
					String sign_flag = temp.getString("RECEIVE_FLAG");
					String record_date = temp.getString("RECORD_DATE");
					String company = temp.getString("COMPANY");
					if(!"003".equals(user_type)){
						staff.setMealticketId(id);
						staff.setUserId(LoginUserInfo.getLoginUserInfoInstance().getUserId());
						staff.setMeetingId(mMeetingId);
						staff.setSubMeetingId(mSubMeetingId);
						staff.setReceiveFlag(sign_flag);
						staff.setMealticketUserId(user_id);
						staff.setMealticketUserType(user_type);
						staff.setMealticketUsername(user_nm);
						staff.setPinyinName("");
						staff.setRecordDate(record_date);
						staff.setCompany(company);
						mReservationStaffList.add(staff);
					} 
				}
				// The server list is saved so that getLoadedData can show it when a query fails; a
				// database error is printed and the display still updates.
				try {
					MealTicketStaffDao.getInstance(getActivity()).updatSignStaffs(mReservationStaffList);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// Acceptances cached on the device by acceptMealTicket override the server flag: a
				// match on both user ID and user type sets the flag to "1", so a meal accepted
				// offline still shows as received.
				List<CachedSiginStaff> cachedSiginStaffs = new CachedSigninStaffDaoImpl(getActivity()).findAllMealTicketStaff(LoginUserInfo.getLoginUserInfoInstance().getUserId(), mMeetingId,mSubMeetingId);
				for(int i = 0;i < mReservationStaffList.size();i++){
					for(int j = 0;j < cachedSiginStaffs.size();j++){
						if(mReservationStaffList.get(i).getMealticketUserId().equals(cachedSiginStaffs.get(j).getSigninUserId()) && mReservationStaffList.get(i).getMealticketUserType().equals(cachedSiginStaffs.get(j).getSigninUserType())){
							mReservationStaffList.get(i).setReceiveFlag("1");
						}
					}
				}
				// A row whose flag is neither "0" nor "1" appears only in the full list.
				for (int i = 0; i < mReservationStaffList.size(); i++) {
					if ("0".equals(mReservationStaffList.get(i).getReceiveFlag())) {
						mUnreceivedReservationStaffList
								.add(mReservationStaffList.get(i));
					} else if ("1".equals(mReservationStaffList.get(i)
							.getReceiveFlag())) {
						mReceivedReservationStaffList.add(mReservationStaffList
								.get(i));
					}
				}
				if (2 == station) { //全部
					String[] mOrderedPinyinNames = sortIndex(mReservationStaffList);
					sortList(mOrderedPinyinNames, mReservationStaffList);
				} else if (3 == station) { //未领取
					String[] mOrderedPinyinNames = sortIndex(mUnreceivedReservationStaffList);
					sortList(mOrderedPinyinNames, mUnreceivedReservationStaffList);
				} else if (1 == station) { //已领取
					String[] mOrderedPinyinNames = sortIndex(mReceivedReservationStaffList);
					sortList(mOrderedPinyinNames, mReceivedReservationStaffList);
				}
				// The selector is rebuilt after sorting because heading positions shift whenever
				// rows change. Example: with rows named A, an, B, bo in that order, A maps to 0
				// and B to 2.
				mSelector = new HashMap<String, Integer>();
				for (int j = 0; j < indexStr.length; j++) {
					for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
						if (mOrderedReservationStaffList.get(i)
								.getMealticketUsername().equals(indexStr[j])) {
							mSelector.put(indexStr[j], i);
						}
					}
				}
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				

			} else if(isOK == 0){
				// The failure toast appears for every 0 reply; the failure log, with the error
				// message in its comment, is written only when a person ID was given.
				String error_msg = jsonMealTicket.getString("ERROR_MSG");
				Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT).show();
				if(!TextUtils.isEmpty(signUserId)){
					String operType = "";
					if(MEALTICKET_TYPE_MANUAL == type){
						operType = "090";
					}else if(type == MEALTICKET_TYPE_SCAN){
						operType = "089";
					}
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String operDate = df.format(new Date());
					String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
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
					for(MealTicketStaff itator : mReservationStaffList){
						if(signUserId.equals(itator.getMealticketUserId())){
							name = itator.getMealticketUsername();
							break;
						}
					}
					String operComment = "人员："+name + "，操作失败，理由："+error_msg;
					OBUMeetingLog log = new OBUMeetingLog(operDate,
							userId, operFun, operKeyId, operType, deviceCode,
							deviceDetail, version, operComment);
					new OBUMeetingDaoImpl(getActivity()
							.getApplicationContext()).addLog(log);
					return;
					}
 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * cache the meal ticket acceptance locally and refresh the list
	 * @param signUserId
	 * @param signUserType
	 * @param type
	 * @param name
	 * @param department
	 */
	private void acceptMealTicket(String signUserId,String signUserType,int type,String name,String department){

		// Records the acceptance only in the local cache, stamped with the current time, and sends
		// nothing to the server. parseSearchDataList and getLoadedData later merge this cached
		// row, so the person stays received after a reload.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		CachedSiginStaff staff = new CachedSiginStaff(LoginUserInfo.getLoginUserInfoInstance().getUserId(), 1, signUserId, signUserType, name, "",mMeetingId,mSubMeetingId,department,date);
		new CachedSigninStaffDaoImpl(getActivity()).addSiginStaff(staff);
		// The match here is by user ID only, unlike the ID-and-type match used when merging the
		// cache. With no match, this fresh empty MealTicketStaff is what gets added to the
		// received list.
		MealTicketStaff reservationStaff = new MealTicketStaff();
		for(int i = 0;i < mReservationStaffList.size();i++){
			if(signUserId.equals(mReservationStaffList.get(i).getMealticketUserId())){
				reservationStaff = mReservationStaffList.get(i);
				mReservationStaffList.get(i).setReceiveFlag("1");
				break;
			}
		}
		for(int i = 0;i < mUnreceivedReservationStaffList.size();i++){
			if(signUserId.equals(mUnreceivedReservationStaffList.get(i).getMealticketUserId())){
				mUnreceivedReservationStaffList.remove(i);
			}
		}
		mReceivedReservationStaffList.add(reservationStaff);
		
		// Re-sorts the list for the current tab so the accepted person moves to the received
		// state; on the not-received tab they drop out of view.
		if (2 == station) { //全部
			String[] mOrderedPinyinNames = sortIndex(mReservationStaffList);
			sortList(mOrderedPinyinNames, mReservationStaffList);
		} else if (3 == station) { //未领取
			String[] mOrderedPinyinNames = sortIndex(mUnreceivedReservationStaffList);
			sortList(mOrderedPinyinNames, mUnreceivedReservationStaffList);
		} else if (1 == station) { //已领取
			String[] mOrderedPinyinNames = sortIndex(mReceivedReservationStaffList);
			sortList(mOrderedPinyinNames, mReceivedReservationStaffList);
		}
		mSelector = new HashMap<String, Integer>();
		for (int j = 0; j < indexStr.length; j++) {
			for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
				if (mOrderedReservationStaffList.get(i)
						.getMealticketUsername().equals(indexStr[j])) {
					mSelector.put(indexStr[j], i);
				}
			}
		}
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * display the locally stored contents when the search request fails
	 */
	private void getLoadedData() {
		// Clears everything first, so a failed database read shows an empty list rather than stale
		// rows.
		mReservationStaffList.clear();
		mReceivedReservationStaffList.clear();
		mUnreceivedReservationStaffList.clear();
		mOrderedReservationStaffList.clear();
		try {
			List<MealTicketStaff> reservationStaffList = MealTicketStaffDao.getInstance(getActivity()).findAllMealTicketStaffs(LoginUserInfo.getLoginUserInfoInstance().getUserId(), mMeetingId,mSubMeetingId);
			if(reservationStaffList != null){
				// From here on the field refers to the list returned by the DAO rather than the
				// one made in onCreate.
				mReservationStaffList = reservationStaffList;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		List<CachedSiginStaff> cachedSiginStaffs = new CachedSigninStaffDaoImpl(getActivity()).findAllMealTicketStaff(LoginUserInfo.getLoginUserInfoInstance().getUserId(), mMeetingId,mSubMeetingId);
		for(int i = 0;i < mReservationStaffList.size();i++){
			for(int j = 0;j < cachedSiginStaffs.size();j++){
				if(mReservationStaffList.get(i).getMealticketUserId().equals(cachedSiginStaffs.get(j).getSigninUserId()) && mReservationStaffList.get(i).getMealticketUserType().equals(cachedSiginStaffs.get(j).getSigninUserType())){
					mReservationStaffList.get(i).setReceiveFlag("1");
				}
			}
		}
		for (int i = 0; i < mReservationStaffList.size(); i++) {
			if ("0".equals(mReservationStaffList.get(i).getReceiveFlag())) {
				mUnreceivedReservationStaffList
						.add(mReservationStaffList.get(i));
			} else if ("1".equals(mReservationStaffList.get(i)
					.getReceiveFlag())) {
				mReceivedReservationStaffList.add(mReservationStaffList
						.get(i));
			}
		}
		if (2 == station) { //全部
			String[] mOrderedPinyinNames = sortIndex(mReservationStaffList);
			sortList(mOrderedPinyinNames, mReservationStaffList);
		} else if (3 == station) { //未领取
			String[] mOrderedPinyinNames = sortIndex(mUnreceivedReservationStaffList);
			sortList(mOrderedPinyinNames, mUnreceivedReservationStaffList);
		} else if (1 == station) { //已领取
			String[] mOrderedPinyinNames = sortIndex(mReceivedReservationStaffList);
			sortList(mOrderedPinyinNames, mReceivedReservationStaffList);
		}
		mSelector = new HashMap<String, Integer>();
		for (int j = 0; j < indexStr.length; j++) {
			for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
				if (mOrderedReservationStaffList.get(i)
						.getMealticketUsername().equals(indexStr[j])) {
					mSelector.put(indexStr[j], i);
				}
			}
		}
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The handler uses the looper of the thread that creates the fragment; it only stops the
	 * refresh indicator, and skips the call when the view was never created.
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
		};
	};

}
