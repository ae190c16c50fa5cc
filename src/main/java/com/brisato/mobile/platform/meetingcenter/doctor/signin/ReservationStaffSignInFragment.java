/*
 * Shows the sign-in list for the logged-in user's meeting and lets staff mark people as signed in.
 * searchTask posts the login details to GetMeetingSignList, and parseSearchDataList splits the
 * returned DATA into all, unsigned and signed lists. sortIndex and sortList then build
 * mOrderedReservationStaffList, with one letter row before each group; the adapter draws that list
 * and mSelector indexes it for the side alphabet bar. A tapped row, a scanner result or a bundle
 * left on the activity opens ConfirmDialog, whose OK calls acceptMealTicket. Its reply goes
 * through the same parser, which rebuilds the list and writes an operation log to the local
 * database.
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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.code.scan.OBUCaptureActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.PinyinUtils;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.mealticket.ReservationStaff;
import com.brisato.mobile.platform.meetingcenter.doctor.mealticket.SegmentedRadioGroup;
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

/**
 * Also listens to the segmented radio group, whose buttons choose which subset of people is
 * listed.
 */
public class ReservationStaffSignInFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener {
	private final String TAG = "ReservationStaffSignInFragment";

	private PullToRefreshListView mListView;
	private SegmentedRadioGroup segmentText;
	/**
	 * One adapter instance is reused by every setAdapter call, so notifyDataSetChanged from
	 * ConfirmDialog reaches whichever list is showing.
	 */
	private ListViewAdapter mAdapter = new ListViewAdapter();
	/**
	 * Picks the subset parseSearchDataList orders for display: 1 signed, 2 all, 3 unsigned, as set
	 * by the segmented buttons; starts at 2.
	 */
	private int station = 2;
	/**
	 * Refilled from each successful reply: the first holds every person not of type 003, the
	 * others hold those whose sign flag is "1" and "0"; all three are cleared before refilling.
	 */
	private List<ReservationStaff> mReservationStaffList, mReceivedReservationStaffList,
			mUnreceivedReservationStaffList;
	/**
	 * Contents of the list on screen: letter rows and copies of staff rows in sorted order. Item
	 * clicks and mSelector positions index into it.
	 */
	private List<ReservationStaff> mOrderedReservationStaffList = new ArrayList<ReservationStaff>();
	/**
	 * The 26 letters of the side bar; the bar height is divided by their count to get mHeight.
	 */
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", };
	// 首字母布局
	private CustomLinearLayout mLayoutIndex;
	// 右侧首字母放大显示
	private TextView mIndexShowTextView;
	// 字母索引表
	private HashMap<String, Integer> mSelector;
	/**
	 * Height in pixels of one letter in the side bar, 0 until the bar has been measured. Both the
	 * letter views and the touch-to-letter mapping use it.
	 */
	private int mHeight;

	/**
	 * Request code that onActivityResult checks to recognise the scanner's result.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Text view that belongs to the host activity, not to this fragment's layout, used here as the
	 * scan button.
	 */
	private TextView mScanQRCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Writes an 085 log entry to the local database each time the fragment is created, keyed
		// by the current user id.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		String operDateStr = df.format(new Date());// new Date()为获取当前系统时间
		String userNameStr = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operFunStr = "003";
		String operKeyIdStr = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operTypeStr = "085";
		String deviceCodeStr = "003";
		String deviceDetailStr = Util.acquireDeviceDetail();
		String appVersionVerStr = "";
		try {
			// If the package cannot be resolved, the version stays empty and the log is still
			// written.
			appVersionVerStr = Util.getVersionName(getActivity());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String operCommentStr = "";		
		
		OBUMeetingLog log = new OBUMeetingLog(operDateStr, userNameStr, operFunStr, operKeyIdStr, operTypeStr, deviceCodeStr, deviceDetailStr, appVersionVerStr, operCommentStr);
		OBUMeetingDaoImpl dbHandle = new OBUMeetingDaoImpl(this.getActivity().getApplicationContext());
		dbHandle.addLog(log);
		
		mReservationStaffList = new ArrayList<ReservationStaff>();
		mReceivedReservationStaffList = new ArrayList<ReservationStaff>();
		mUnreceivedReservationStaffList = new ArrayList<ReservationStaff>();
		
		// The scan button is looked up through getActivity() and configured here, once per
		// fragment instance.
		if (mScanQRCode == null) {
			mScanQRCode = (TextView) getActivity().findViewById(R.id.tv_addtional_function);
			Drawable scanQRCodeDrawable = getResources().getDrawable(R.drawable.mp_mc_scan_qrcode);
			scanQRCodeDrawable.setBounds(0, 0, scanQRCodeDrawable.getIntrinsicWidth(), scanQRCodeDrawable.getIntrinsicHeight());
			mScanQRCode.setCompoundDrawables(scanQRCodeDrawable, null, null, null);
			mScanQRCode.setText("     ");
			mScanQRCode.setVisibility(View.VISIBLE);
			mScanQRCode.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("position", "signin");					
					// 打开扫描界面扫描条形码或二维码
					intent.setClass(getActivity(), OBUCaptureActivity.class);
					// Started from the fragment rather than the activity, so the result comes back
					// to this fragment's onActivityResult with SCANNIN_GREQUEST_CODE.
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				}
			});
		}
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.mp_mc_reservationstaff_signin,
				container, false);

		segmentText = (SegmentedRadioGroup) view
				.findViewById(R.id.segment_text);
		segmentText.setOnCheckedChangeListener(this);

		mListView = (PullToRefreshListView) view.findViewById(R.id.signin_reservation_listview);
		// Only pull-down refresh is enabled, and onRefresh checks the same mode before reloading.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (Util.isFastDoubleClick()) {
					return;
				}
				// The code treats position as one ahead of the list index, so position 1 is the
				// first entry. A row with an empty pinyin name does nothing; sortList gives every
				// staff row a pinyin name built from the name plus the user id. A row already
				// signed in (flag "1") does nothing either.
				if ("".equals(mOrderedReservationStaffList.get(position - 1).getPinyinName())) {
					// nothing
				} else {
					if ("1".equals(mOrderedReservationStaffList.get(position - 1).getSign_flag())) {
						// nothing
					} else {
						String user_name = mOrderedReservationStaffList.get(position - 1).getUser_nm();
						String user_id = mOrderedReservationStaffList.get(position - 1).getUser_id();
						String user_type = mOrderedReservationStaffList.get(position - 1).getUser_type();
						Spanned htmlMsg = Html
								.fromHtml("您确认 <font color=\"red\">" + user_name
										+ "</font> 已签到");
						// The dialog keeps the user id and type in its arguments and calls back
						// through the target fragment. It is not cancelable, so only its own
						// buttons close it.
						ConfirmDialog dialog = new ConfirmDialog(htmlMsg, user_id, user_type);
						dialog.setTargetFragment(ReservationStaffSignInFragment.this, 0);
						dialog.setCancelable(false);
						dialog.show(getFragmentManager(),
								"SigninConfirmDialogFragment");
					}
				}
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新业务代码
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 更新显示上拉或者下拉更新的时
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The label shows the current date and time; a reload starts only for a pull from
				// the top.
				PullToRefreshBase.Mode currentMode = refreshView.getCurrentMode();
				if (currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
					searchTask();
				}
			}
		});

		// 获取右侧字母布局
		mLayoutIndex = (CustomLinearLayout) view
				.findViewById(R.id.ll_reservationstaff_sigin_index);
		// Fully transparent while idle; the touch handler turns it grey while the bar is pressed.
		mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		// 获取中间放大字母显示view
		mIndexShowTextView = (TextView) view
				.findViewById(R.id.tv_reservationstaff_sigin_show);
		// Hidden until a letter that has people is touched.
		mIndexShowTextView.setVisibility(View.GONE);

		// Initial load; the list fills when the server replies.
		searchTask();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Lays out the letters with the current mHeight, which is 0 on the first start; onResume
		// lays them out again once the height is known.
		getIndexView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MeetingMainActivity2 activity = ((MeetingMainActivity2) getActivity());
		Bundle bundle = activity.getSigininBundle();
		// A scan result can be left on the activity as a bundle whose "result" string is JSON with
		// userId, userType and userName.
		if (activity.getSigininBundle() != null) {
			String jsonData = bundle.getString("result");

			try {
				JSONObject dataJson = new JSONObject(jsonData);
				String signUserId = dataJson.getString("userId");
				String signUserType = dataJson.getString("userType");
				
				// Cleared once userId and userType have been read, so a later resume does not show
				// the dialog again. If userName is then missing, the bundle is gone and no dialog
				// appears.
				activity.setSigininBundle(null);
				
				String user_name = dataJson.getString("userName");
				Spanned htmlMsg = Html.fromHtml("您确认 <font color=\"red\">" + user_name + "</font> 已签到");
				ConfirmDialog dialog = new ConfirmDialog(htmlMsg, signUserId, signUserType);
				dialog.setTargetFragment(ReservationStaffSignInFragment.this, 0);
				dialog.setCancelable(false);
				dialog.show(getFragmentManager(),
						"SigninConfirmDialogFragment");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 等待索引布局测量完成后再计算每个字母的高度
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Integer doInBackground(Void... params) {
				while (true) {
					mHeight = mLayoutIndex.getWidgetHeight()
							/ indexStr.length;
					if (mHeight != 0)
						return mHeight;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				// The loop above only returns non-zero values, so this check always passes.
				if (result != 0) {
					getIndexView();
				}
			}

		}.execute();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Reads the scanner result: the returned intent carries a bundle whose "result" string is JSON
	 * with userId, userType and userName, and the dialog asks to confirm that person's sign-in.
	 * Malformed JSON or a missing key is printed and no dialog is shown.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getBundleExtra("bundle");
				String result = bundle.getString("result");
				
				try {
					JSONObject dataJson = new JSONObject(result);
					String userId = dataJson.getString("userId");
					String userType = dataJson.getString("userType");
					
					String user_name = dataJson.getString("userName");
					Spanned htmlMsg = Html
							.fromHtml("确定将 <font color=\"red\">" + user_name
									+ "</font> 已签到状态？");
					ConfirmDialog dialog = new ConfirmDialog(htmlMsg, userId, userType);
					dialog.setTargetFragment(ReservationStaffSignInFragment.this, 0);
					dialog.setCancelable(false);
					dialog.show(getFragmentManager(),
							"SigninConfirmDialogFragment");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Rebuilds the 26 letter views at mHeight each, plus the touch handler that maps a finger
	 * position to a letter and scrolls the list to that letter's row.
	 */
	public void getIndexView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				mHeight);
		mLayoutIndex.removeAllViews();
		for (int i = 0; i < indexStr.length; i++) {
			final TextView tv = new TextView(getActivity());
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setTextSize(12);
			tv.setPadding(10, 0, 10, 0);
			mLayoutIndex.addView(tv);

			// The listener is set on the whole bar inside the loop, so each pass replaces the
			// previous one and the last one handles every touch.
			mLayoutIndex.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 改变背景颜色
					float y = event.getY();
					// Example: with mHeight 20, a touch at y 105 gives index 5, the letter F.
					// Touches past the bottom give 26 or more and are ignored.
					int index = (int) (y / mHeight);
					if (index > -1 && index < indexStr.length) {// 防止越界
						String key = indexStr[index];
						// A letter with no people has no key in mSelector, so the list does not
						// move and the enlarged letter is not shown.
						if (mSelector != null
								&& mSelector.containsKey(key)) {
							int pos = mSelector.get(key);
							// mSelector holds adapter positions, so the header count is added to
							// land on the letter row itself.
							if (mListView.getRefreshableView().getHeaderViewsCount() > 0) {
								mListView
										.getRefreshableView()
										.setSelectionFromTop(
												pos
														+ mListView
																.getRefreshableView()
																.getHeaderViewsCount(),
												0);
							} else {
								mListView
										.getRefreshableView()
										.setSelectionFromTop(pos,
												0);// 选择到索引
							}
							mIndexShowTextView.setVisibility(View.VISIBLE);
							mIndexShowTextView.setText(indexStr[index]);
						}
					}
					// The bar turns grey on press; on release it turns transparent again and the
					// enlarged letter is hidden. A move only scrolls, through the code above.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mLayoutIndex.setBackgroundColor(Color.parseColor("#606060"));
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
						mIndexShowTextView.setVisibility(View.GONE);
						break;
					}
					return true;
				}
			});
		}
	}

	/**
	 * Caches a row's views and stores itself as the view's tag, so getView can read it back from a
	 * recycled row.
	 */
	class ViewHolder {
		TextView tv_name, tv_company;
		LinearLayout ll_mealticket_listiem;
		ImageView iv_mealticket_icon;

		public ViewHolder(View view) {
			ll_mealticket_listiem = (LinearLayout) view
					.findViewById(R.id.mealticket_listitem);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_company = (TextView) view.findViewById(R.id.tv_company);
			iv_mealticket_icon = (ImageView) view.findViewById(R.id.iv_mealticket_icon);
			view.setTag(this);
		}
	}

	class ListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Letter rows and staff rows are counted alike.
			return mOrderedReservationStaffList == null ? 0 : mOrderedReservationStaffList
					.size();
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
		public boolean isEnabled(int position) {			
			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is always read from the tag, which the ViewHolder constructor set when
			// the row was inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.mp_mc_mealticket_list_item, null);
				holder = new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();
			ReservationStaff item = getItem(position);
			String user_id = item.getUser_id();
			
			// Rows without a user id are drawn as letter rows: grey background and the name only,
			// with no icon or company.
			if(TextUtils.isEmpty(user_id)) {
				holder.iv_mealticket_icon.setVisibility(View.GONE);
				holder.tv_company.setVisibility(View.GONE);
				holder.tv_name.setText(item.getUser_nm());
				holder.ll_mealticket_listiem.setBackgroundColor(Color.parseColor("#F0F0F0"));
			}
			else {
				holder.iv_mealticket_icon.setVisibility(View.VISIBLE);
				holder.tv_company.setVisibility(View.VISIBLE);
				holder.ll_mealticket_listiem.setBackgroundColor(Color.parseColor("#FFFFFF"));
				// Unsigned "0" and signed "1" each get their own icon; any other flag value sets
				// no icon.
				if("0".equals(item.getSign_flag())) {
					holder.iv_mealticket_icon.setImageResource((R.drawable.mp_mc_unsigned_in));					
				}
				else if ("1".equals(item.getSign_flag())) {
					holder.iv_mealticket_icon.setImageResource(R.drawable.mp_mc_signed_in);					
				}
				holder.tv_name.setText(item.getUser_nm());
				holder.tv_company.setText(item.getCompany());
			}
			return convertView;
		}
	}

	/**
	 * Confirmation dialog for one sign-in. The message, user id and type travel in the arguments
	 * bundle so they survive recreation, and the target fragment receives the confirmation.
	 */
	public static class ConfirmDialog extends DialogFragment {
		private Spanned mMessage;
		private String mUserId;
		private String mUserType;

		/**
		 * Empty constructor the framework uses when it recreates the dialog; the arguments bundle
		 * is restored along with it.
		 */
		public ConfirmDialog() {
		}

		public ConfirmDialog(Spanned message, String user_id, String user_type) {
			Bundle args = new Bundle();
			args.putCharSequence("message", message);
			args.putString("userId", user_id);
			args.putString("userType", user_type);
			setArguments(args);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Bundle args = getArguments();
			// Copied into a SpannedString so the red name styling from Html.fromHtml is kept.
			mMessage = new SpannedString(args.getCharSequence("message"));
			mUserId = args.getString("userId");
			mUserType = args.getString("userType");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout, null);
			TextView msgTextView = (TextView) view.findViewById(R.id.confirm_msg);
			msgTextView.setText(mMessage);
			view.findViewById(R.id.btn_confirm_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfirmDialog.this.dismiss();
				}
			});
			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the save as a manual sign-in. The adapter is refreshed right away,
					// before the server answers, so the list only changes once acceptMealTicket's
					// reply is parsed.
					ReservationStaffSignInFragment fragment = (ReservationStaffSignInFragment) getTargetFragment();
					fragment.acceptMealTicket(mUserId, mUserType, SIGNIN_TYPE_MANUAL);
					fragment.mAdapter.notifyDataSetChanged();
					ConfirmDialog.this.dismiss();
				}
			});

			builder.setView(view);

			return builder.create();
		}
	}

	// 监听RadioGroup的状态
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching the segment empties every list and shows the empty list, then reloads with the
		// new station. The screen stays empty until the reply arrives.
		if (group == segmentText) {
			segmentText.setButtonImage();
			mReservationStaffList.clear();
			mReceivedReservationStaffList.clear();
			mUnreceivedReservationStaffList.clear();
			mOrderedReservationStaffList.clear();
			
			// The ordered list was just cleared, so this map stays empty until parseSearchDataList
			// rebuilds it.
			mSelector = new HashMap<String, Integer>();

			for (int j = 0; j < indexStr.length; j++) {
				for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
					if (mOrderedReservationStaffList.get(i).getUser_nm()
							.equals(indexStr[j])) {
						mSelector.put(indexStr[j], i);
					}
				}
			}
			// 通知ListView显示
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();		
			
			
			// button_one means signed (1), button_two means all (2) and button_three means
			// unsigned (3); any other id starts no reload.
			int radioButtonId = checkedId;
			if (radioButtonId == R.id.button_one) { // 已签到
				station = 1;
				searchTask();
			} else if (radioButtonId == R.id.button_two) { //全部
				station = 2;
				searchTask();
			} else if (radioButtonId == R.id.button_three) { // 未签到
				station = 3;
				searchTask();
			}
		}
	}

	/**
	 * Returns a case-insensitively sorted array holding the distinct uppercase first letters from
	 * PinyinUtils.getIndexCharacter and one string per person. Because a one-character prefix
	 * sorts first, each letter lands just before the names that start with it. It also sets each
	 * person's pinyin name to the converted name with the user id appended, which keeps two people
	 * with the same name apart. Example: initials L and W with strings starting li… and wang… sort
	 * as L, li…, W, wang….
	 */
	public String[] sortIndex(List<ReservationStaff> reservationStaffList) {
		TreeSet<String> set = new TreeSet<String>();
		for (ReservationStaff reservationStaff : reservationStaffList) {
			set.add(new StringBuilder(String.valueOf(PinyinUtils.getIndexCharacter(reservationStaff
					.getUser_nm().substring(0, 1)))).toString().toUpperCase());
		}
		// Sized for one entry per distinct letter plus one per person. The letters fill the front
		// and the names are copied in after them.
		String[] names = new String[reservationStaffList.size() + set.size()];
		int i = 0;
		for (String string : set) {
			names[i] = string;
			i++;
		}
		String[] pinyinNames = new String[reservationStaffList.size()];
		for (int j = 0; j < reservationStaffList.size(); j++) {
			reservationStaffList.get(j).setPinyinName(
					new StringBuilder(String.valueOf(PinyinUtils
							.convertName2Pinyin(reservationStaffList.get(j)
									.getUser_nm().toString())))
							.append(reservationStaffList.get(j).getUser_id())
							.toString());
			pinyinNames[j] = PinyinUtils.convertName2Pinyin(reservationStaffList.get(j)
									.getPinyinName());
		}
		System.arraycopy(pinyinNames, 0, names, set.size(), pinyinNames.length);
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		return names;

	}

	/**
	 * Turns the sorted strings into display rows. A one-character string becomes a letter row; any
	 * longer string adds a copy of each person whose pinyin name equals it. A string that matches
	 * nobody adds no row.
	 */
	private void sortList(String[] names, List<ReservationStaff> reservationStaffList) {
		mOrderedReservationStaffList.clear();
		for (int i = 0; i < names.length; i++) {
			if (names[i].length() == 1) {
				mOrderedReservationStaffList.add(new ReservationStaff(names[i]));
			} else {
				for (int j = 0; j < reservationStaffList.size(); j++) {
					if (names[i].equals(reservationStaffList.get(j)
							.getPinyinName())) {
						ReservationStaff reservationStaff = new ReservationStaff(
								reservationStaffList.get(j).getId(),
								reservationStaffList.get(j).getUser_id(),
								reservationStaffList.get(j).getUser_nm(),
								reservationStaffList.get(j).getPinyinName(),
								reservationStaffList.get(j).getUser_type(),
								reservationStaffList.get(j).getSign_flag(),
								reservationStaffList.get(j).getRecord_date(),
								reservationStaffList.get(j).getCompany());
						mOrderedReservationStaffList.add(reservationStaff);
					}
				}
			}
		}
	}

	/**
	 * Fetches the sign list with the login parameters and parses the reply with no sign user, so
	 * nothing is logged. The refresh spinner stops after parsing or on a network error; a null
	 * result only prints a message.
	 */
	private void searchTask() {
		String url = "OBUMeeting/GetMeetingSignList";
		HttpRequest.getInstance().post(getActivity(), url, PackageParameter(), true, "ReservationStaffSignInFragment", new HttpRequestCallback<JSONObject>() {

			@Override
			public void onResult(JSONObject result) {
				if(result == null) {
					System.out.println("没有返回数据");
				}
				else {
					parseSearchDataList(result.toString(), "", SIGNIN_TYPE_NONE);
					mListView.onRefreshComplete();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
			}
		});		
	}
	
	/**
	 * Request body with the logged-in user's id, the engine id sent as "password", the user type
	 * and the meeting id. A failure to put a value is printed and the partial object is still
	 * returned.
	 */
	private JSONObject PackageParameter() {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		return jsonObject;
	}	
	
	/**
	 * Same fields plus the person being signed in, for SaveMeetingSign.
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
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		return jsonObject;
	}	
	
	/**
	 * Parses a server reply carrying SUCCESS, DATA and ERROR_MSG. On 1 it logs a successful
	 * sign-in when signUserId is given, rebuilds every list from DATA, orders the one chosen by
	 * station and rebinds the adapter. On 0 it shows ERROR_MSG and logs the failure; any other
	 * value changes nothing. JSON errors are printed.
	 */
	private void parseSearchDataList(String jsondata, String signUserId, int flag) {
		JSONObject jsonMealTicket;
		
		try {
			jsonMealTicket = new JSONObject(jsondata);
			
			int isOK = Integer.parseInt(jsonMealTicket.getString("SUCCESS"));
			
			if(isOK == 1) {
				
				if(!TextUtils.isEmpty(signUserId)) {//signUserId为空时（仅刷新列表）不保存到日志数据库中。
					// The flag picks one of the codes listed alongside; SIGNIN_TYPE_NONE leaves
					// the type empty.
					String operTypeStr = "";//085    获取参会人员列表
					//086    人工扫描二维码签到
					//087    人工确认签到						
					if(SIGNIN_TYPE_MANUAL == flag) {
						operTypeStr = "087";
					} else if(flag == SIGNIN_TYPE_SCAN) {
						operTypeStr = "086";
					}					
					
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
					String operDateStr = df.format(new Date());// new Date()为获取当前系统时间
					String userNameStr = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					String operFunStr = "003";
					String operKeyIdStr = signUserId;
					String deviceCodeStr = "003";
					String deviceDetailStr = Util.acquireDeviceDetail();
					String appVersionVerStr = "";
					try {
						appVersionVerStr = Util.getVersionName(getActivity());
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					String userNameNewStr = "";
					// The name comes from the list as it stood before this reply, so this lookup
					// has to run before the lists are cleared below. An id that is not found
					// leaves the name empty.
					for(ReservationStaff itator : mReservationStaffList) {
						if(signUserId.equals(itator.getUser_id())) {
							userNameNewStr = itator.getUser_nm();
							break;
						}
					}
					String operCommentStr = "人员：" + userNameNewStr + "，操作成功";		
					
					OBUMeetingLog log = new OBUMeetingLog(operDateStr, userNameStr, operFunStr, operKeyIdStr, operTypeStr, deviceCodeStr, deviceDetailStr, appVersionVerStr, operCommentStr);
					OBUMeetingDaoImpl dbHandle = new OBUMeetingDaoImpl(this.getActivity().getApplicationContext());
					dbHandle.addLog(log);
				}

				mReservationStaffList.clear();
				mReceivedReservationStaffList.clear();
				mUnreceivedReservationStaffList.clear();
				mOrderedReservationStaffList.clear();
				
				JSONArray resultJsonArray = jsonMealTicket.getJSONArray("DATA");
				for (int i = 0; i < resultJsonArray.length(); i++) {
					ReservationStaff staff = new ReservationStaff();
					JSONObject jsonObj = (JSONObject) resultJsonArray.opt(i);
					String id = jsonObj.getString("ID");
					String user_id = jsonObj.getString("USER_ID");
					String user_nm = jsonObj.getString("USER_NM");
					String user_type = jsonObj.getString("USER_TYPE");
					String sign_flag = jsonObj.getString("SIGN_FLAG");
					String record_date = jsonObj.getString("RECORD_DATE");	
					String company = jsonObj.getString("COMPANY");
					if("003".equals(user_type)) {
						// 跳过003类型的人员
					}
					else {
						staff.setId(id);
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
				// A person whose flag is neither "0" nor "1" appears only in the all list.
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
				// Only the list chosen by station is ordered into mOrderedReservationStaffList;
				// the other two are kept but not shown.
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
				// Maps each letter to the position of the row whose name equals that letter.
				// Letters without people get no key, which lets the side bar ignore them.
				mSelector = new HashMap<String, Integer>();
				for (int j = 0; j < indexStr.length; j++) {
					for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
						if (mOrderedReservationStaffList.get(i).getUser_nm()
								.equals(indexStr[j])) {
							mSelector.put(indexStr[j], i);
						}
					}
				}
				// Reattaching the shared adapter and then notifying it redraws the list from
				// mOrderedReservationStaffList.
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			} else if(isOK == 0) {
				// The server's message is shown as a toast and, for a sign-in attempt, is also
				// written into the failure log.
				String errMessage = jsonMealTicket.getString("ERROR_MSG");
				Toast.makeText(getActivity(), errMessage, Toast.LENGTH_SHORT).show();				
				
				if(!TextUtils.isEmpty(signUserId)) {//signUserId为空时（仅刷新列表）不保存到日志数据库中。
					String operTypeStr = "";//085    获取参会人员列表
					//086    人工扫描二维码签到
					//087    人工确认签到						
					if(SIGNIN_TYPE_MANUAL == flag) {
						operTypeStr = "087";
					} else if(flag == SIGNIN_TYPE_SCAN) {
						operTypeStr = "086";
					}					
					
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
					String operDateStr = df.format(new Date());// new Date()为获取当前系统时间
					String userNameStr = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					String operFunStr = "003";
					String operKeyIdStr = signUserId;
					String deviceCodeStr = "003";
					String deviceDetailStr = Util.acquireDeviceDetail();
					String appVersionVerStr = "";
					try {
						appVersionVerStr = Util.getVersionName(getActivity());
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					String userNameNewStr = "";
					for(ReservationStaff itator : mReservationStaffList) {
						if(signUserId.equals(itator.getUser_id())) {
							userNameNewStr = itator.getUser_nm();
							break;
						}
					}
					String operCommentStr = "人员：" + userNameNewStr + "，操作失败，理由：" + errMessage;		
					
					OBUMeetingLog log = new OBUMeetingLog(operDateStr, userNameStr, operFunStr, operKeyIdStr, operTypeStr, deviceCodeStr, deviceDetailStr, appVersionVerStr, operCommentStr);
					OBUMeetingDaoImpl dbHandle = new OBUMeetingDaoImpl(getActivity().getApplicationContext());
					dbHandle.addLog(log);
				}				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Origin of a sign-in, passed through acceptMealTicket to parseSearchDataList to choose the
	 * log code: scan 086, manual 087. NONE goes with plain list loads, which write no log.
	 */
	private static final int SIGNIN_TYPE_SCAN = 0;
	private static final int SIGNIN_TYPE_MANUAL = 1;
	private static final int SIGNIN_TYPE_NONE = 2;
	/**
	 * Posts the sign-in for one person and hands the reply to parseSearchDataList, which expects
	 * the same SUCCESS and DATA shape as the list request and redraws from it. A network error is
	 * ignored, so the list stays as it was.
	 */
	private void acceptMealTicket(String signUserId, String signUserType, final int flag) {
        String url = "OBUMeeting/SaveMeetingSign";
		HttpRequest.getInstance().post(getActivity(), url, PackageParameter(signUserId, signUserType), true, "ReservationStaffSignInFragment", new HttpRequestCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject result) {
				if(result == null) {
					System.out.println("没有返回数据");
				}
				else {
					parseSearchDataList(result.toString(), signUserId, flag);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});		
	}
}
