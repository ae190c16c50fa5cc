/*
 * Screen for writing or editing a notification to meeting staff. It fills an alphabetized
 * recipient list, either from a JSON string passed in the launching intent (edit mode) or from a
 * sign list fetched over HTTP. The user picks recipients, a push switch and a deadline, then the
 * notification is posted and the outcome is logged locally. Both load paths fill
 * mReservationStaffList, then sortIndex and sortList rebuild mOrderedReservationStaffList with one
 * letter row before each group, and mSelector maps letters to positions for the side index strip.
 * The adapter, the select-all control and the send handler all read and change that one ordered
 * list, so selection state lives on its staff objects.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.PinyinUtils;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.FileUtil;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TzfsNewTZ extends Activity implements OnClickListener {

	private static final String TAG = "TzfsNewTZ";

	// 通知开关
	private boolean boo = false;
	private ImageView img_tzfsnewtz;
	private Button btn_tzfsnewtz_fs;
	private ImageView img_tzfsnewtz_kg;
	// 截止时间
	private TextView tv_notification_deadline;
	private EditText et_notifification;

	public static int deviceWidth;
	private ListViewAdapter mAdapter = new ListViewAdapter();

	private boolean isEditNotification = false;
	// 查找的字符串
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	/**
	 * mHeight is the pixel height of one index letter. messageId is the ID of the notification
	 * being edited and is sent only in edit mode.
	 */
	private int mHeight, messageId;
	private ListView mListView;
	/**
	 * Maps an index letter to the position, within mOrderedReservationStaffList, of the row whose
	 * user name equals that letter. It is rebuilt on every load and stays null until the first
	 * load finishes, which the touch handler checks.
	 */
	private HashMap<String, Integer> mSelector;
	private LinearLayout mLayoutIndex;
	private TextView mIndexShowTextView;// 显示字母的TextView
	/**
	 * Staff exactly as parsed from JSON, before ordering. It serves only as input to sortIndex and
	 * sortList.
	 */
	private List<ReceiveNotificationStaff> mReservationStaffList = new ArrayList<ReceiveNotificationStaff>();
	/**
	 * Ordered list that the adapter shows: letter rows interleaved with copies of the staff.
	 * Selection flags are read from here when sending.
	 */
	private List<ReceiveNotificationStaff> mOrderedReservationStaffList = new ArrayList<ReceiveNotificationStaff>();
	/**
	 * Receivers as "userId|userType" strings. Being a set, it drops a person selected twice and
	 * keeps entries sorted.
	 */
	private Set<String> mReceiveUserList = new TreeSet<String>();
	/**
	 * Guards onWindowFocusChanged so the index strip is built once, not on every focus change.
	 */
	private boolean mFlag = false;
	private ImageView mSelectAllImageView;
	/**
	 * Set to true when select-all is switched on. Unchecking a single row resets the select-all
	 * image when this is true.
	 */
	private boolean mIsSelectAll = false;
	private String message,mNotificationContent;
	private ImageView mBrandLogo;
	private RelativeLayout mTitleBar;
	private LinearLayout mNetworkAnomaly;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The layout must be set before initCustomUI and every findViewById below, or those
		// lookups would return null.
		setContentView(R.layout.mp_mc_tzfsnewtz);
		img_tzfsnewtz = (ImageView) findViewById(R.id.img_tzfsnewtz);
		btn_tzfsnewtz_fs = (Button) findViewById(R.id.btn_tzfsnewtz_fs);

		initCustomUI();

		img_tzfsnewtz_kg = (ImageView) findViewById(R.id.img_tzfsnewtz_kg);
		// 截止时间
		tv_notification_deadline = (TextView) findViewById(R.id.tv_notification_deadline);
		tv_notification_deadline.setText(getCurrentDate());
		et_notifification = (EditText) findViewById(R.id.et_notifification);

		img_tzfsnewtz.setOnClickListener(this);
		btn_tzfsnewtz_fs.setOnClickListener(this);
		img_tzfsnewtz_kg.setOnClickListener(this);
		// 截止时间
		tv_notification_deadline.setOnClickListener(this);

		mLayoutIndex = (LinearLayout) findViewById(R.id.layout_index);
		mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		mListView = (ListView) findViewById(R.id.lv_tzfsnewtz);
		// The header view shifts ListView positions by one, which the index touch handler offsets
		// for when scrolling.
		mListView.addHeaderView(getLayoutInflater().inflate(
				R.layout.mp_mc_send_notification_listview_item_header, null));
		mSelectAllImageView = (ImageView) findViewById(R.id.iv_send_notification_select_all);
		mSelectAllImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The select-all state is kept as a Boolean tag on the image itself; a missing tag
				// counts as off, so the first tap selects all.
				ImageView mselectAllImageView = (ImageView) v;
				Boolean tag = false;
				if (mselectAllImageView.getTag() != null)
					tag = (Boolean) mselectAllImageView.getTag();
				if (tag.booleanValue()) {
					mIsSelectAll = false;
					mselectAllImageView
							.setImageResource(R.drawable.mp_mc_send_notification_select_off);
					mselectAllImageView.setTag(Boolean.valueOf(false));
					// 循环遍历全选的情况
					for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {

						ReceiveNotificationStaff staff = mOrderedReservationStaffList
								.get(i);
						staff.setSelected(false);

						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();

					}
				} else {
					mIsSelectAll = true;
					mselectAllImageView
							.setImageResource(R.drawable.mp_mc_send_notification_select_on);
					mselectAllImageView.setTag(Boolean.valueOf(true));
					// 循环遍历全选的情况
					for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {

						ReceiveNotificationStaff staff = mOrderedReservationStaffList
								.get(i);
						staff.setSelected(true);

						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();

					}
				}
			}
		});
		mIndexShowTextView = (TextView) findViewById(R.id.tv_show);
		mIndexShowTextView.setVisibility(View.GONE);
		/* 获取手机屏幕宽度 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		mNetworkAnomaly = (LinearLayout) findViewById(R.id.ll_notification_network_anomaly);
		mNetworkAnomaly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchTask();
			}
		});

		String result = "";
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A "result" extra means an existing notification is being edited. A present but empty
		// result still sets edit mode, yet the staff list is then fetched from the server instead.
		if (null != bundle && bundle.containsKey("result")) {
			result = bundle.getString("result");
			isEditNotification = true;
		}
		if (TextUtils.isEmpty(result)) {
			searchTask();
		} else {
			try {
				parseAndSaveData(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills the form from a saved notification's JSON: message text, push switch, deadline and
	 * recipients with their earlier SEND_USER_FLAG selections. Every entry in DATA overwrites the
	 * form and the lists, so with several entries the last one wins, including messageId. A
	 * missing key throws JSONException, which onCreate only prints.
	 */
	private void parseAndSaveData(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		JSONArray jsonArray = jsonObject.getJSONArray("DATA");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject real = (JSONObject) jsonArray.opt(i);
			String message = real.getString("MESSAGE");
			messageId = real.getInt("ID");

			et_notifification.setText(message);
			String isPushString = real.getString("IS_PUSH");
			if ("True".equals(isPushString)) {
				img_tzfsnewtz_kg.setBackgroundResource(R.drawable.mp_mc_on);
				boo = true;
			} else {
				img_tzfsnewtz_kg.setBackgroundResource(R.drawable.mp_mc_off);
				boo = false;
			}
			String deadline = real.getString("OVER_DATE");
			// OVER_DATE is turned into the "年/月/日" display form, which the send handler turns back
			// into dashes.
			tv_notification_deadline.setText(convertDateFormat(deadline));
			mReservationStaffList.clear();
			mOrderedReservationStaffList.clear();
			JSONArray staffJsonArray = real.getJSONArray("RECEIVE_USER_LIST");
			for (int j = 0; j < staffJsonArray.length(); j++) {
				ReceiveNotificationStaff staff = new ReceiveNotificationStaff();
				JSONObject temp = (JSONObject) staffJsonArray.opt(j);
				String user_id = temp.getString("USER_ID");
				String user_nm = temp.getString("USER_NM");
				String user_type = temp.getString("USER_TYPE");
				String sign_flag = temp.getString("SIGN_FLAG");
				// SEND_USER_FLAG of 1 marks a recipient who was chosen before; any other number
				// leaves the row unselected.
				boolean z = temp.getInt("SEND_USER_FLAG") == 1 ? true : false;
				staff.setUserId(user_id);
				staff.setUserName(user_nm.trim());
				staff.setPinyinName("");
				staff.setUserType(user_type);
				staff.setSignFlag(sign_flag);
				staff.setSelected(z);
				mReservationStaffList.add(staff);
			}
			String[] mOrderedPinyinNames = sortIndex(mReservationStaffList);
			// sortList must run before mSelector is built, because mSelector stores positions in
			// the ordered list that sortList produces.
			sortList(mOrderedPinyinNames, mReservationStaffList);// 排序列表，必须放在以下代码之前执行
			mSelector = new HashMap<String, Integer>();
			// A letter with no matching row gets no entry, so touching it in the strip does
			// nothing. For example, if no name sorts under "Q", mSelector has no "Q" key.
			for (int y = 0; y < indexStr.length; y++) {
				for (int x = 0; x < mOrderedReservationStaffList.size(); x++) {
					if (mOrderedReservationStaffList.get(x).getUserName()
							.equals(indexStr[y])) {
						mSelector.put(indexStr[y], x);
					}
				}
			}
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Measured heights are zero until layout has run, so the per-letter height is taken at
		// first focus. For example, a strip measured at 520 px gives 520 / 26 = 20 px per letter.
		if (!mFlag) {
			mHeight = mLayoutIndex.getMeasuredHeight()
					/ indexStr.length;
			getIndexView();
			mFlag = true;
		}
	}
	
	/**
	 * Date dialog for the deadline. It opens on today's date, not on the deadline already shown,
	 * and writes the choice back to the host activity, so it must be shown from TzfsNewTZ or the
	 * cast in onDateSet fails.
	 */
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are zero-based, so 1 is added before zero-padding month and day to
			// two digits, matching getCurrentDate's "yyyy年MM月dd日" form.
			monthOfYear = monthOfYear + 1;
			String month = monthOfYear + "";
			String day = dayOfMonth + "";
			if (monthOfYear < 10) {
				month = "0" + month;
			}
			if (dayOfMonth < 10) {
				day = "0" + day;
			}
			((TzfsNewTZ) getActivity()).tv_notification_deadline.setText(new StringBuilder().append(year)
					.append("年").append(month).append("月").append(day).append("日")
					.toString());
		}
	}

	/**
	 * Builds the side strip: one TextView of height mHeight per letter, plus a touch listener on
	 * the whole strip. The listener is set again on each pass, replacing the previous one, so a
	 * single listener serves the strip.
	 */
	public void getIndexView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, mHeight);
		for (int i = 0; i < indexStr.length; i++) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setPadding(10, 0, 10, 0);
			mLayoutIndex.addView(tv);
			mLayoutIndex.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					// Maps the touch to a letter by slot. With 20 px slots, y = 95 gives index 4,
					// which is "E"; touches above or below the strip fall outside 0..25 and are
					// ignored.
					int index = (int) (y / mHeight);
					if (index > -1 && index < indexStr.length) {// 防止越界
						String key = indexStr[index];
						if (mSelector != null && mSelector.containsKey(key)) {
							int pos = mSelector.get(key);
							// ListView positions count header views, so the header count is added
							// to reach the adapter row mSelector points at.
							if (mListView.getHeaderViewsCount() > 0) {
								mListView.setSelectionFromTop(
										pos + mListView.getHeaderViewsCount(), 0);
							} else {
								mListView.setSelectionFromTop(pos, 0);
							}
							mIndexShowTextView.setVisibility(View.VISIBLE);
							mIndexShowTextView.setText(indexStr[index]);
						}
					}
					// The strip darkens while pressed; on release it turns transparent again and
					// the letter overlay is hidden.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mLayoutIndex.setBackgroundColor(Color
								.parseColor("#606060"));
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						mLayoutIndex.setBackgroundColor(Color
								.parseColor("#00ffffff"));
						mIndexShowTextView.setVisibility(View.GONE);
						break;
					}
					// Returning true keeps the strip receiving MOVE and UP events for the gesture,
					// so dragging across letters keeps scrolling the list.
					return true;
				}
			});
		}
	}

	/**
	 * Builds the sort keys for the list. It holds one uppercase index letter per distinct
	 * first-character initial, plus one pinyin key per staff member, sorted together
	 * case-insensitively so each letter lands just ahead of the keys that start with it. For
	 * example, {"L", "W", "lisi12", "wangwu7"} sorts to L, lisi12, W, wangwu7. As a side effect it
	 * stores on each staff member a pinyin name with the user ID appended, which sortList later
	 * matches against.
	 */
	public String[] sortIndex(List<ReceiveNotificationStaff> reservationStafftList) {
		TreeSet<String> set = new TreeSet<String>();
		for (ReceiveNotificationStaff staff : reservationStafftList) {
			set.add(new StringBuilder().append(
										PinyinUtils
												.getIndexCharacter(staff.getUserName()
														.substring(0, 1)))
								.toString().toUpperCase());
		}
		// Sized for the letters plus one key per staff member; the letters fill the front, then
		// arraycopy fills the rest.
		String[] names = new String[reservationStafftList.size() + set.size()];
		// 将set中的字母放入names
		int i = 0;
		for (String string : set) {
			names[i] = string;
			i++;
		}
		// 将汉字的拼音放入names
		String[] pinyinNames = new String[reservationStafftList.size()];
		for (int j = 0; j < reservationStafftList.size(); j++) {
			reservationStafftList
					.get(j)
					.setPinyinName(PinyinUtils
									.convertName2Pinyin(reservationStafftList
											.get(j).getUserName().toString())
									+ reservationStafftList.get(j).getUserId());
			pinyinNames[j] = PinyinUtils.convertName2Pinyin(reservationStafftList.get(j).getPinyinName());
		}
		System.arraycopy(pinyinNames, 0, names, set.size(),
				pinyinNames.length);
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	/**
	 * Turns the sorted keys back into rows. A one-character key becomes a letter row built from
	 * that letter. Any longer key adds a copy of each staff member whose pinyin name equals it.
	 * The copies carry the selection flag, so the ordered list, not the raw list, holds selection
	 * from here on.
	 */
	private void sortList(String[] allNames,
			List<ReceiveNotificationStaff> reservationStaffList) {
		mOrderedReservationStaffList.clear();
		for (int i = 0; i < allNames.length; i++) {
			if (allNames[i].length() != 1) {
				for (int j = 0; j < reservationStaffList.size(); j++) {
					if (allNames[i].equals(reservationStaffList.get(j)
							.getPinyinName())) {
						ReceiveNotificationStaff staff = new ReceiveNotificationStaff(
								reservationStaffList.get(j).getUserId(),
								reservationStaffList.get(j).getUserName(),
								reservationStaffList.get(j).getPinyinName(),
								reservationStaffList.get(j).getUserType(),
								reservationStaffList.get(j).getSignFlag(),
								reservationStaffList.get(j).iSelected());
						mOrderedReservationStaffList.add(staff);
					}
				}
			} else {
				mOrderedReservationStaffList
						.add(new ReceiveNotificationStaff(allNames[i]));
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_tzfsnewtz) {
			finish();
		} else if (id == R.id.btn_tzfsnewtz_fs) {
			// mNotificationContent keeps the sent text for the log comment written after the
			// server replies.
			message = et_notifification.getText().toString().trim();
			mNotificationContent = message;
			mReceiveUserList.clear();
			for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
				ReceiveNotificationStaff staff = mOrderedReservationStaffList
						.get(i);
				// An empty user ID marks a letter row, so only selected real staff become
				// receivers.
				if (!"".equals(staff.getUserId()) && staff.iSelected()) {
					mReceiveUserList.add(new StringBuilder().append(
							staff.getUserId()).append("|").append(
							staff.getUserType()).toString());
				}
			}
			// The text check comes before the receiver check, so an empty message is reported even
			// when nobody is selected.
			if (TextUtils.isEmpty(message)) {
				Toast.makeText(this, "通知的内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (mReceiveUserList.size() == 0) {
				Toast.makeText(this, "请选择发送对象", Toast.LENGTH_SHORT).show();
				return;
			}
			String isPush;
			if (boo) {
				isPush = "1";
			} else {
				isPush = "0";
			}
			// Turns the display date back into dashes. "yyyy年MM月dd日" becomes "yyyy-MM-dd-", and
			// the trailing dash is dropped to give "yyyy-MM-dd". An empty label stays empty.
			String temp = tv_notification_deadline.getText().toString()
					.replaceAll("[\\u4e00-\\u9fa5]", "-");
			String overDate = temp.length() > 0 ? temp.substring(0, temp.length() - 1) : temp;
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
				jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
				jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance()
										.getUserType());
				jsonObject.put("message", message);
				jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance()
										.getMeetingId());
				jsonObject.put("isPush", isPush);
				jsonObject.put("overDate", overDate);
				// A messageId of 0 asks for a new notification; editing sends the ID read from the
				// saved notification.
				if (isEditNotification) {
					jsonObject.put("messageId", messageId);
				} else {
					jsonObject.put("messageId", 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray jsonArray = new JSONArray();
			Iterator<String> iter = mReceiveUserList.iterator();
			while (iter.hasNext()) {
				String receiver_info = iter.next();
				// The "|" joined before sending is split here; an entry that does not split into
				// exactly two parts is left out of receiveUserList.
				String[] infos = receiver_info.split("\\|");
				if (infos.length == 2) {
					String receiveUserId = infos[0];
					String receiveUserType = infos[1];
					JSONObject receiver_infoJsonObject = new JSONObject();
					try {
						receiver_infoJsonObject.put("receiveUserId",
								receiveUserId);
						receiver_infoJsonObject.put("receiveUserType",
								receiveUserType);
						jsonArray.put(receiver_infoJsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				jsonObject.put("receiveUserList", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendNotification(jsonObject);
		} else if (id == R.id.img_tzfsnewtz_kg) {
			// 开关
			if (!boo) {
				img_tzfsnewtz_kg.setBackgroundResource(R.drawable.mp_mc_on);
				boo = true;
			} else {
				img_tzfsnewtz_kg.setBackgroundResource(R.drawable.mp_mc_off);
				boo = false;
			}
		} else if (id == R.id.tv_notification_deadline) {
			// The picked date is written into tv_notification_deadline by
			// DatePickerFragment.onDateSet.
			DialogFragment newFragment = new DatePickerFragment();
			newFragment.show(getFragmentManager(), "datePicker");
		}
	}

	/**
	 * Posts the assembled notification. A null result is only printed and a network error is
	 * ignored, so in both cases the screen stays open with no message to the user.
	 */
	private void sendNotification(JSONObject jsondata) {
		String url = "OBUMeeting/SendMessage";
		HttpRequest.getInstance().post(this, url, jsondata, true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						if (result == null) {
							// 没有数据
							System.out.println("没有返回数据");
						} else {
							parseSaveNotification(result.toString());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * Handles the send reply. SUCCESS 1 or 0 shows a toast, writes a local log entry whose comment
	 * holds the message text and result, and closes the screen. Any other SUCCESS value does
	 * nothing, and a non-numeric one throws NumberFormatException, which this catch does not
	 * handle. Edit mode logs a different operation type from a new notification.
	 */
	private void parseSaveNotification(String jsondata) {
		try {
			// 用于log
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String operDate = df.format(new Date());
			String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
			String operFun = "003";
			String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
			String operType = "096";
			if (isEditNotification) {
				operType = "097";
			}
			String deviceCode = "003";
			String deviceDetail = Util.acquireDeviceDetail();
			String version = "";
			// A missing package version only leaves the logged version empty; it does not stop the
			// log entry.
			try {
				version = Util.getVersionName(this);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			JSONObject jsonMealTicket = new JSONObject(jsondata);
			int isOK = Integer.parseInt(jsonMealTicket.getString("SUCCESS"));
			if (isOK == 1) {
				Toast.makeText(this, "通知发送成功！", Toast.LENGTH_SHORT).show();
				String operComment = "通知：" + mNotificationContent + "，操作成功";
				OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
				OBUMeetingDaoImpl daoImpl = new OBUMeetingDaoImpl(this);
				daoImpl.addLog(log);
				finish();
			} else if (isOK == 0) {
				String error_msg = jsonMealTicket.getString("ERROR_MSG");
				Toast.makeText(this, error_msg, Toast.LENGTH_SHORT).show();
				String operComment = "通知：" + mNotificationContent + "，操作失败,理由:" + error_msg;
				OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
				OBUMeetingDaoImpl daoImpl = new OBUMeetingDaoImpl(this);
				daoImpl.addLog(log);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the meeting's sign list as the recipient source. It hides the network error banner
	 * first, and shows it again on failure; tapping the banner calls this method again.
	 */
	private void searchTask() {
		mNetworkAnomaly.setVisibility(View.GONE);
		String url = "OBUMeeting/GetMeetingSignList";
		HttpRequest.getInstance().post(this, url, PackageParameter(), true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						if (result == null) {
							// 没有数据
							System.out.println("没有返回数据");
						} else {
							parseSearchDataList(result.toString());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						mNetworkAnomaly.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * Builds the request body from the logged-in user. The meeting ID comes from MeetingDetail
	 * when Util.enterByWhich is 1 and from LoginUserInfo otherwise. Any exception is printed and
	 * the partly filled object is still returned.
	 */
	private JSONObject PackageParameter() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance()
					.getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			if (1 == Util.enterByWhich) {
				jsonObject.put("meetingId",
						MeetingDetail.getInstance().getMeetingInfo()
								.getMeeting_id());
			} else {
				jsonObject.put("meetingId",
						LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Same ordering and indexing steps as parseAndSaveData, but for a fresh sign list.
	 * SEND_USER_FLAG is not read here, so rows keep whatever selection the staff class starts
	 * with. SUCCESS 0 shows the server's error text and leaves the current list as it was.
	 */
	private void parseSearchDataList(String jsondata) {
		try {
			JSONObject jsonMealTicket = new JSONObject(jsondata);
			int isOK = Integer.parseInt(jsonMealTicket.getString("SUCCESS"));
			if (isOK == 1) {
				mReservationStaffList.clear();
				mOrderedReservationStaffList.clear();
				JSONArray staffJsonArray = jsonMealTicket.getJSONArray("DATA");
				for (int i = 0; i < staffJsonArray.length(); i++) {
					ReceiveNotificationStaff staff = new ReceiveNotificationStaff();
					JSONObject temp = (JSONObject) staffJsonArray.opt(i);
					String user_id = temp.getString("USER_ID");
					String user_nm = temp.getString("USER_NM");
					String user_type = temp.getString("USER_TYPE");
					String sign_flag = temp.getString("SIGN_FLAG");
					staff.setUserId(user_id);
					staff.setUserName(user_nm.trim());
					staff.setPinyinName("");
					staff.setUserType(user_type);
					staff.setSignFlag(sign_flag);
					mReservationStaffList.add(staff);
				}
				String[] mOrderedPinyinNames = sortIndex(mReservationStaffList);
				sortList(mOrderedPinyinNames, mReservationStaffList);// 排序列表，必须放在以下代码之前执行
				mSelector = new HashMap<String, Integer>();
				for (int j = 0; j < indexStr.length; j++) {
					for (int k = 0; k < mOrderedReservationStaffList.size(); k++) {
						if (mOrderedReservationStaffList.get(k).getUserName()
								.equals(indexStr[j])) {
							mSelector.put(indexStr[j], k);
						}
					}
				}
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();

			} else if (isOK == 0) {
				String error_msg = jsonMealTicket.getString("ERROR_MSG");
				Toast.makeText(this, error_msg, Toast.LENGTH_SHORT).show();

				jsonMealTicket.getString("ERROR_MSG");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes; key repeats still reach the default handling below.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Today's date in the display form "yyyy年MM月dd日", with month and day zero-padded to two
	 * digits. It is the initial deadline.
	 */
	private String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String tempMonth = new StringBuilder().append(month).toString();
		String realDate = new StringBuilder().append(day).toString();
		if (day < 10) {
			realDate = "0" + day;
		}
		if (month < 10) {
			tempMonth = "0" + month;
		}
		return new StringBuilder().append(year).append("年").append(tempMonth)
				.append("月").append(realDate).append("日").toString();
	}

	/**
	 * Turns "yyyy-MM-dd" into "yyyy年MM月dd日". Any other string with a dash is treated
	 * as month-day, so "MM-dd" becomes "MM月dd日". Empty input, or one without a dash, gives "".
	 */
	private String convertDateFormat(String source) {
		String s;
		if (TextUtils.isEmpty(source)) {
			s = "";
		} else {
			String[] date = source.split("-");
			if (date.length == 3) {
				s = new StringBuilder().append(date[0]).append("年")
						.append(date[1]).append("月").append(date[2]).append("日")
						.toString();
			} else if (date.length > 1) {
				s = new StringBuilder().append(date[0]).append("月")
						.append(date[1]).append("日").toString();
			} else {
				s = "";
			}
		}
		return s;
	}
	
	/**
	 * Applies meeting branding. The logo loads only when a logo URL is set, scaled exactly and
	 * fading in over 300 ms, and the navigation bar background is handed to FileUtil along with
	 * the title bar.
	 */
	private void initCustomUI(){
		mTitleBar = (RelativeLayout) findViewById(R.id.rl_send_notice_title);
		mBrandLogo = (ImageView) findViewById(R.id.img_mp_mc_tzfsnewtz);
		if(!TextUtils.isEmpty(MeetingDetail.getInstance().getMeetingInfo().getBrand_logo())){
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300)).build();
			ImageLoader.getInstance().displayImage(MeetingDetail.getInstance().getMeetingInfo().getBrand_logo(), mBrandLogo, options, new SimpleImageLoadingListener() {
	
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
	
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}
	
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
				}
		 
			});
		}
		FileUtil.saveBitmap(this, MeetingDetail.getInstance().getMeetingInfo()
				.getNavigation_bar_bg(), mTitleBar);
	}

	/**
	 * Adapter over mOrderedReservationStaffList. Rows with an empty user ID are drawn as grey
	 * letter rows without icons, and the others as selectable staff rows.
	 */
	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mOrderedReservationStaffList.size();
		}

		@Override
		public ReceiveNotificationStaff getItem(int position) {
			return mOrderedReservationStaffList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows with an empty pinyin name are disabled so they cannot be clicked as list items.
		 */
		@Override
		public boolean isEnabled(int position) {
			if ("".equals(mOrderedReservationStaffList.get(position)
					.getPinyinName())) {
				// 有分组的项禁用
				return false;
			} else {
				// 可以点击
				return super.isEnabled(position);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View
						.inflate(
								TzfsNewTZ.this,
								R.layout.mp_mc_send_notification_listview_item,
								null);
				holder = new ViewHolder(convertView);
			}
			// The ViewHolder constructor stores itself as the view's tag, so this works for both
			// new and recycled views.
			holder = (ViewHolder) convertView.getTag();
			ReceiveNotificationStaff item = getItem(position);
			if (!"".equals(item.getUserId())) {
				holder.iv_send_notification_icon.setVisibility(View.VISIBLE);
				holder.iv_to_select.setVisibility(View.VISIBLE);
				holder.ll_send_notificiation_listitem.setBackgroundColor(Color
						.parseColor("#FFFFFF"));
				// the user name
				holder.tv_name.setText(item.getUserName());
				// Sign flag "0" and "1" pick the not-signed-in and signed-in icons. Any other
				// value leaves whatever icon the recycled view showed before.
				if ("0".equals(item.getSignFlag())) {
					holder.iv_send_notification_icon
							.setImageResource(R.drawable.mp_mc_unsigned_in);
					holder.iv_to_select.setEnabled(true);
				} else if ("1".equals(item.getSignFlag())) {
					holder.iv_send_notification_icon
							.setImageResource(R.drawable.mp_mc_signed_in);
					holder.iv_to_select.setEnabled(true);
				}
				boolean isSelected = item.iSelected();
				if (isSelected) {
					holder.iv_to_select
							.setImageResource(R.drawable.mp_mc_send_notification_select_on);
					// The staff object is stored on the checkbox so its click listener, which is
					// attached once per view, acts on the row currently bound.
					holder.iv_to_select.setTag(item);
				} else {
					holder.iv_to_select
							.setImageResource(R.drawable.mp_mc_send_notification_select_off);
					holder.iv_to_select.setTag(item);
				}
			} else if ("".equals(item.getUserId())) {
				holder.iv_send_notification_icon.setVisibility(View.GONE);
				holder.iv_to_select.setVisibility(View.GONE);
				holder.ll_send_notificiation_listitem
						.setBackgroundColor(Color.parseColor("#F0F0F0"));
				holder.tv_name.setText(item.getUserName());
			}
			return convertView;
		}

		class ViewHolder {
			RelativeLayout ll_send_notificiation_listitem;
			ImageView iv_send_notification_icon;
			TextView tv_name;
			ImageView iv_to_select;

			public ViewHolder(View view) {
				ll_send_notificiation_listitem = (RelativeLayout) view
						.findViewById(R.id.ll_send_notificiation_listitem);
				iv_send_notification_icon = (ImageView) view
						.findViewById(R.id.iv_send_notification_icon);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				iv_to_select = (ImageView) view.findViewById(R.id.iv_to_select);
				// Toggles the bound staff member and repeats the flag on every ordered row with
				// the same user ID and user type, so duplicates of one person stay in step.
				iv_to_select.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageView viewTag = (ImageView) v;
						ReceiveNotificationStaff tag = (ReceiveNotificationStaff) viewTag
								.getTag();
						boolean isSelected = tag.iSelected();
						if (isSelected) {
							viewTag.setImageResource(R.drawable.mp_mc_send_notification_select_off);
							tag.setSelected(false);
							viewTag.setTag(tag);
							for (int i = 0; i < mOrderedReservationStaffList
									.size(); i++) {
								if (tag.getUserId().equals(
										mOrderedReservationStaffList.get(i)
												.getUserId())
										&& tag.getUserType()
												.equals(mOrderedReservationStaffList
														.get(i).getUserType())) {
									mOrderedReservationStaffList.get(i)
											.setSelected(false);
								}
							}
							if (mIsSelectAll) {
								mSelectAllImageView.setImageResource(R.drawable.mp_mc_send_notification_select_off);
								mSelectAllImageView.setTag(Boolean
										.valueOf(false));
							}
						} else {
							viewTag.setImageResource(R.drawable.mp_mc_send_notification_select_on);
							tag.setSelected(true);
							viewTag.setTag(tag);
							for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
								if (tag.getUserId().equals(
										mOrderedReservationStaffList.get(i)
												.getUserId())
										&& tag.getUserType()
												.equals(mOrderedReservationStaffList
														.get(i).getUserType())) {
									mOrderedReservationStaffList.get(i)
											.setSelected(true);
								}
							}
						}
					}
				});
				view.setTag(this);
			}
		}
	}
	
}
