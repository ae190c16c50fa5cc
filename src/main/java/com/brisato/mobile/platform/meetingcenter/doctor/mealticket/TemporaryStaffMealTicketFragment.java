/*
 * Shows a pull-to-refresh list of meal-ticket staff, lets the user mark a person's ticket as
 * received, and offers an A–Z side index to jump through the list. searchTask posts a request, and
 * parseSearchDataList keeps the user_type "003" rows. It then calls sortIndex and sortList to
 * build mOrderedReservationStaffList, with single-letter header rows between the names. mSelector
 * maps each letter to a row for the side index. Tapping a row, or scanning a code through
 * OBUCaptureActivity, opens ConfirmDialog. Its OK button calls acceptMealTicket, whose reply is
 * parsed again to reload the list.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.mealticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.code.scan.OBUCaptureActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.PinyinUtils;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.meetingcenter.zidingyi.CustomLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemporaryStaffMealTicketFragment extends Fragment {

	/**
	 * Request code that ties startActivityForResult in the scan click handler to the case in
	 * onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 0x0001;
	private final String TAG = "TemporaryStaffMealTicketFragment";
	private TextView mScanQRCode;
	/**
	 * Pixel height of one index letter, set in onResume as the index layout height divided by 26;
	 * it stays 0 until that layout has been measured.
	 */
	private int mHeight;
	private CustomLinearLayout mLayoutIndex;
	private TextView mIndexShowTextView;
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	/**
	 * Letter to row position in mOrderedReservationStaffList; null until the first successful
	 * parse, which the touch handler checks for.
	 */
	private HashMap<String, Integer> mSelector; // 存放含有索引字母的位置
	private ListViewAdapter mAdapter = new ListViewAdapter();
	private PullToRefreshListView mListView;
	/**
	 * Unsorted "003" staff from the latest reply; sortIndex writes their pinyin names, which
	 * sortList then matches against.
	 */
	private List<ReservationStaff> mReservationStaffList = new ArrayList<ReservationStaff>();
	/**
	 * The adapter reads only this list, so it must be rebuilt before notifyDataSetChanged is
	 * called.
	 */
	private List<ReservationStaff> mOrderedReservationStaffList = new ArrayList<ReservationStaff>(); // 有序的contactslist

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The scan button belongs to the host activity's layout, not this fragment's view, so it
		// is looked up through getActivity().
		if (mScanQRCode == null) {
			// 为ifragment关联扫描二维码textview
			mScanQRCode = (TextView) getActivity().findViewById(
					R.id.tv_addtional_function);
			// setCompoundDrawables draws nothing unless bounds are set, so the bounds are set to
			// the drawable's own size first.
			Drawable drawable = getResources().getDrawable(
					R.drawable.mp_mc_scan_qrcode);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			mScanQRCode.setCompoundDrawables(drawable, null, null, null);
			mScanQRCode.setText("     ");
			mScanQRCode.setVisibility(View.VISIBLE);
			mScanQRCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The "signin" extra is passed to the capture screen; the scanned JSON comes
					// back in onActivityResult.
					intent.putExtra("position", "signin");
					intent.setClass(getActivity(), OBUCaptureActivity.class);
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				}
			});
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mp_mc_temporarystaff_mealticket,
				container, false);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.mealticket_temportartstaff_listview);
		// 设置底部刷新模式为关闭
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 为listview设置item点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//两次点击间隔过短，不触发点击函数
				if (Util.isFastDoubleClick()) {
					return;
				}
				// The click position counts one row ahead of the data, so position - 1 indexes the
				// ordered list. Rows with an empty pinyin name are skipped, as are people whose
				// sign_flag is already "1".
				if (!"".equals(mOrderedReservationStaffList
						.get(position - 1).getPinyinName())) {
					if (!"1".equals(mOrderedReservationStaffList
							.get(position - 1).getSign_flag())) {
						//点击排序列表item时，获取到当前人员的id和user_type，用以更改当前用户餐券已领取状态
						String name = mOrderedReservationStaffList.get(
								position - 1).getUser_nm(); //当前user_nm
						String userId = mOrderedReservationStaffList.get(
								position - 1).getUser_id();//当前user_id
						String userType = mOrderedReservationStaffList.get(
								position - 1).getUser_type();//当前user_type
						Spanned message = Html
								.fromHtml("确定将 <font color=\"red\">"+ name +"</font> 已领餐券状态？");
						// The dialog gets the user id and type through its arguments, and this
						// fragment is set as its target so the OK button can call acceptMealTicket
						// on it.
						ConfirmDialog dialog = new ConfirmDialog(message,
								userId, userType);
						dialog.setTargetFragment(TemporaryStaffMealTicketFragment.this, 0);
						// With cancel turned off, only the dialog's own back and OK buttons close
						// it.
						dialog.setCancelable(false);
						dialog.show(getFragmentManager(),
								"MealTicketConfirmDialogFragment");
					}
				}
			}
		});
		// 仅支持PULL_FROM_START顶部刷新
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Update the LastUpdatedLabel
						String label = DateUtils.formatDateTime(
								getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						PullToRefreshBase.Mode m = refreshView.getCurrentMode();
						// Only PULL_FROM_START is enabled, so this check matches every refresh the
						// list can start.
						if (m == PullToRefreshBase.Mode.PULL_FROM_START) {
							// 刷新会场查询
							searchTask();
						}
					}
				});
		// 初始化索引值
		mLayoutIndex = (CustomLinearLayout) view
				.findViewById(R.id.layout_index);
		// The index strip is fully transparent at rest; the touch handler darkens it while pressed
		// and clears it on release.
		mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		// ListView右边通过LinearLayout加载A~Z
		mIndexShowTextView = (TextView) view.findViewById(R.id.tv_show);
		mIndexShowTextView.setVisibility(View.GONE);
		// 初始化数据
		searchTask();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// mHeight may still be 0 here, so the letters are laid out with zero height; onResume
		// rebuilds them once a real height is known.
		getIndexView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// The capture screen is expected to return a "bundle" extra holding a JSON
				// "result" string with userId, userType and userName.
				Bundle bundle = data.getBundleExtra("bundle");
				String result = bundle.getString("result"); // 扫描二维码结果，json数据
				try {
					JSONObject obj = new JSONObject(result);
					String userId = obj.getString("userId"); // 当前userid
					String userType = obj.getString("userType"); // 当前usertype
					String userName = obj.getString("userName"); // 当前username
					Spanned message = Html
							.fromHtml("确定将 <font color=\"red\">"+ userName +"</font> 已领餐券状态？");
					ConfirmDialog dialog = new ConfirmDialog(message, userId,
							userType);
					dialog.setTargetFragment(TemporaryStaffMealTicketFragment.this, 0);
					// 设置点击AlertDialog后的外部区域无法取消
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

	@Override
	public void onResume() {
		super.onResume();
		// The index layout has no height until it has been measured, so the height is read on a
		// background thread and getIndexView runs on the main thread afterwards.
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Integer doInBackground(Void... params) {
				// 等待索引布局测量完成，得到每个字母的高度
				while (true) {
					// Integer division: a 520 px layout gives 520 / 26 = 20 px per letter. Any
					// height below 26 px gives 0, so the loop keeps polling until the layout
					// reaches 26 px.
					mHeight = mLayoutIndex.getWidgetHeight()
							/ indexStr.length;
					if (mHeight != 0) {
						return mHeight;
					}
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result != 0) {
					getIndexView();
				}
			}

		}.execute();
	}

	/**
	 * 加载数据
	 */
	private void searchTask() {
		String callMethod = "OBUMeeting/GetMealTicketSignList";
		HttpRequest.getInstance().post(getActivity(), callMethod,
				packageParameter(), true, "TemporaryStaffMealTicketFragment",
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						// A null reply only stops the refresh spinner, leaving the list as it was.
						if (result == null) {
							System.out.println("没有返回数据");
							mListView.onRefreshComplete();
							return;
						}
						// The spinner is stopped on every path through this callback, so a pull
						// never leaves it running.
						parseSearchDataList(result.toString());
						// The refresh spinner is stopped after the response has been handled.
						mListView.onRefreshComplete();
					}

					// On network errors the current list stays on screen.
					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.onRefreshComplete();
					}
				});
	}

	/**
	 * 通过服务器请求参数 userId password usertype meetingid
	 * 
	 * @return
	 */
	private JSONObject packageParameter() {
		// The same four login fields are posted again, with the signed-in user's details, in
		// acceptMealTicket.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			// The "password" field carries the engine id from LoginUserInfo.
			jsonObject.put("password", LoginUserInfo
					.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo
					.getLoginUserInfoInstance().getUserType());
			jsonObject.put("meetingId", LoginUserInfo
					.getLoginUserInfoInstance().getMeetingId());
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// If a put fails, the object goes out with the fields that were added before the failure.
		return jsonObject;
	}

	/**
	 * 解析餐券领取人员列表，只保留user_type为"003"的人员，
	 * 排序后刷新listview
	 * 
	 * @param jsondata
	 */
	private void parseSearchDataList(String jsondata) {
		int isOK;
		try {
			JSONObject jsonMealTicket = new JSONObject(jsondata);
			// SUCCESS is read as a string and parsed; "1" rebuilds the list and "0" shows
			// ERROR_MSG. Any other value changes nothing.
			isOK = Integer.parseInt(jsonMealTicket.getString("SUCCESS"));
			if (isOK == 1) {
				//清空两个listview
				mReservationStaffList.clear();
				mOrderedReservationStaffList.clear();
				JSONArray mealTicketJsonArray = jsonMealTicket
						.getJSONArray("DATA");
				// 首先把接收到的jsonarray中数据插入mReservationStaffList集合中
				for (int i = 0; i < mealTicketJsonArray.length(); i++) {
					ReservationStaff reservationStaff = new ReservationStaff();
					JSONObject tempJsonObject = (JSONObject) mealTicketJsonArray
							.opt(i);
					String id = tempJsonObject.getString("ID");
					String user_id = tempJsonObject.getString("USER_ID");
					String user_nm = tempJsonObject.getString("USER_NM");
					String user_type = tempJsonObject.getString("USER_TYPE");
					String sign_flag = tempJsonObject.getString("RECEIVE_FLAG");
					String record_date = tempJsonObject.getString("RECORD_DATE");
					String company = tempJsonObject.getString("COMPANY");
					//如果user_type为"003",则添加reservationlist集合中
					if ("003".equals(user_type)) {
						reservationStaff.setId(id);
						reservationStaff.setUser_id(user_id);
						reservationStaff.setUser_nm(user_nm);
						// The pinyin name starts empty and is filled in by sortIndex.
						reservationStaff.setPinyinName("");
						reservationStaff.setUser_type(user_type);
						reservationStaff.setSign_flag(sign_flag);
						reservationStaff.setRecord_date(record_date);
						reservationStaff.setCompany(company);
						mReservationStaffList.add(reservationStaff);
					}
				}
				// 转化为拼音字符串并排序
				String allNames[] = sortIndex(mReservationStaffList);
				// 添加到mOrderedReservationStaffList集合中，是有序全部数据
				sortList(allNames, mReservationStaffList);
				// For each letter, the ordered list is searched for a row whose user name equals
				// that letter. put overwrites on a repeat match, so the last matching index is
				// kept, and letters with no row get no entry.
				mSelector = new HashMap<String, Integer>();
				for (int i = 0; i < indexStr.length; i++) {
					for (int j = 0; j < mOrderedReservationStaffList.size(); j++) {
						if (mOrderedReservationStaffList.get(j)
								.getUser_nm().equals(indexStr[i])) {
							mSelector.put(indexStr[i], j);
						}
					}
				}
				// The adapter is set again on every successful parse, which resets the list.
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			} else if (isOK == 0) {
				String errorMsg = jsonMealTicket.getString("ERROR_MSG");
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	private int dp2px(int dp) {
		// Converts using the screen density, for example 10 dp at density 2.0 gives 20 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	public void getIndexView() {
		// One LayoutParams object is shared by all 26 letters, each mHeight pixels tall.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, mHeight);// 这里单位用的是像素

		// Old letters are removed first so repeated calls from onStart and onResume do not stack
		// up.
		mLayoutIndex.removeAllViews();
		for (int i = 0; i < indexStr.length; i++) {

			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]); // 设置右侧索引字母显示大小
			tv.setTextSize(12);
			tv.setPadding(10, 0, 10, 0);
			mLayoutIndex.addView(tv);
			// The listener is on the whole strip, not on each letter, and is set again on every
			// pass; each pass sets the same behaviour.
			mLayoutIndex.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					float y = event.getY(); // float

					// The touch y position is mapped to a letter by its slot height; with mHeight
					// 20, y = 65 gives index 3, "D".
					int index = (int) (y / mHeight);

					// Touches above or below the strip give an index outside 0–25 and are ignored.
					if (index > -1 && index < indexStr.length) {// 防止越界

						String key = indexStr[index];

						if (mSelector != null
								&& mSelector.containsKey(key)) {

							int pos = mSelector.get(key);

							// ListView positions include any header views, so the header count is
							// added to the adapter position from mSelector.
							if (mListView
									.getRefreshableView()
									.getHeaderViewsCount() > 0) {// 防止ListView有标题栏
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
										.setSelectionFromTop(pos, 0);

							}

							mIndexShowTextView.setVisibility(View.VISIBLE);

							// The large letter overlay shows only while a letter with a row is
							// under the finger.
							mIndexShowTextView.setText(indexStr[index]);

						}
					}

					switch (event.getAction()) // 设置触摸屏幕时右侧索引框的背景颜色
					{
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
					// Returning true consumes the gesture, so MOVE and UP events keep coming to
					// this listener.
					return true;
				}
			});
		}
	}

	/*
	 * 获取绑定的listview数据
	 */

	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() { // 设置listview的条数
			// The adapter has no data of its own and reads the fragment's ordered list directly.
			return mOrderedReservationStaffList == null ? 0
					: mOrderedReservationStaffList.size();
		}

		@Override
		public ReservationStaff getItem(int position) { // 设置 listview的内容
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

		// 字母索引适配器列表
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.mp_mc_mealticket_list_item, null); // 没有可复用的view时，重新加载item布局
				// The ViewHolder constructor attaches itself to the view as its tag, which getTag
				// reads back on the next line.
				new ViewHolder(convertView); // 创建viewholder对象，并作为tag绑定到view上
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// listitem
			ReservationStaff item = getItem(position);
			// An empty user id marks a letter header row: the icon and company are hidden and the
			// row is grey. Staff rows are white and show one of two icons.
			if (!"".equals(item.getUser_id())) {
				holder.iv_mealticket_icon.setVisibility(View.VISIBLE);
				holder.tv_company.setVisibility(View.VISIBLE);
				holder.ll_mealticket_listiem
						.setBackgroundColor(Color.parseColor("#FFFFFF"));
				// Only sign_flag values "0" and "1" set an icon.
				if ("0".equals(item.getSign_flag())) {
					holder.iv_mealticket_icon
							.setImageResource(R.drawable.mp_mc_unreceived_ticket);
				} else if ("1".equals(item.getSign_flag())) {
					holder.iv_mealticket_icon
							.setImageResource(R.drawable.mp_mc_received_ticket);
				}
				holder.tv_company.setText(item.getCompany());
			} else if ("".equals(item.getUser_id())) {
				holder.iv_mealticket_icon.setVisibility(View.GONE);
				holder.tv_company.setVisibility(View.GONE);
				holder.ll_mealticket_listiem
						.setBackgroundColor(Color.parseColor("#F0F0F0"));
			}
			holder.tv_name.setText(item.getUser_nm());
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_mealticket_listiem;
			TextView tv_name;
			TextView tv_company;
			ImageView iv_mealticket_icon;

			public ViewHolder(View view) {
				// 获取响应的控件对象
				ll_mealticket_listiem = (LinearLayout) view
						.findViewById(R.id.mealticket_listitem);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_company = (TextView) view.findViewById(R.id.tv_company);
				iv_mealticket_icon = (ImageView) view
						.findViewById(R.id.iv_mealticket_icon);
				view.setTag(this);
			}
		}

	}

	/**
	 * 正向排序 根据汉名按拼音排序，并加入大写的首字母索引
	 * 
	 * @param reservationStafftList
	 */
	public String[] sortIndex(List<ReservationStaff> reservationStafftList) {
		// 返回获得的拼音结果集合
		TreeSet<String> pinyins = new TreeSet<String>();
		// 将姓名首字符转换成大写索引字母添加到集合中
		for (ReservationStaff reservationStafft : reservationStafftList) {
			// Each name's first character becomes an upper-case index letter; the TreeSet removes
			// duplicates and keeps them sorted. An empty user name would make substring throw.
			pinyins.add(String.valueOf(PinyinUtils.getIndexCharacter(reservationStafft
					.getUser_nm().substring(0, 1))).toUpperCase());
		}
		// 将字母0-9 A-Z
		String[] result = new String[pinyins.size()
				+ reservationStafftList.size()];
		int i = 0;
		for (String string : pinyins) {
			result[i++] = string;
		}

		String pinyinNames[] = new String[reservationStafftList.size()];

		// 拼音转换成字符串并添加到集合中
		for (int j = 0; j < reservationStafftList.size(); j++) {
			// 1.将姓名按首字符进行拼音转换，并拼接userid，来标识当前拼音名
			reservationStafftList.get(j).setPinyinName(
					PinyinUtils.convertName2Pinyin(reservationStafftList
							.get(j).getUser_nm().toString())
							+ reservationStafftList.get(j).getUser_id());
			// 2.将拼音转换成字符串，并以数组的形式存储
			pinyinNames[j] = PinyinUtils
					.convertName2Pinyin(reservationStafftList.get(j)
							.getPinyinName());
		}
		// 将reservationStafftList全部数据赋值给result数据
		System.arraycopy(pinyinNames, 0, result, pinyins.size(),
				pinyinNames.length);
		// 排序
		Arrays.sort(result, String.CASE_INSENSITIVE_ORDER);

		return result;
	}

	/**
	 * 讲排序好的pinyinname集合转换为有序的contactslist集合
	 * 
	 * @param allNames
	 * @param reservationStaffList
	 *            原列表
	 */
	private void sortList(String allNames[],
			List<ReservationStaff> reservationStaffList) {
		// Length decides the row kind: a one-character string becomes a letter header row, and any
		// longer string is matched against the pinyin names.
		mOrderedReservationStaffList.clear();
		for (int i = 0; i < allNames.length; i++) {
			if (allNames[i].length() != 1) { // 如果是姓名
				for (int j = 0; j < reservationStaffList.size(); j++) {
					if (allNames[i].equals(reservationStaffList.get(j)
							.getPinyinName())) {
						// Each matching person is copied into a new object, so the ordered list
						// does not share objects with mReservationStaffList.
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
			} else { // 如果是字母
				mOrderedReservationStaffList.add(new ReservationStaff(
						allNames[i]));
			}
		}
	}

	/**
	 * 更新领取餐券状态
	 */
	private void acceptMealTicket(String signUserId) {

		String callMethod = "OBUMeeting/SaveMealTicketSign";
		JSONObject jsonObject = new JSONObject();
		try {
			Log.e(TAG,
					"-----signUserId" + signUserId);
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());// 参会人员id
			jsonObject.put("password", LoginUserInfo
					.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo
					.getLoginUserInfoInstance().getUserType());
			jsonObject.put("meetingId", LoginUserInfo
					.getLoginUserInfoInstance().getMeetingId());
			// The type sent for the person is always "003", whatever type the dialog or scan
			// provided.
			jsonObject.put("signUserId", signUserId);// 更新用户id
			jsonObject.put("signUserType", "003");// 更新用户类型
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().post(getActivity(), callMethod, jsonObject,
				true,
				"TemporaryStaffMealTicketFragment",
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						if (result == null) {
							System.out.println("没有返回数据");
							return;
						}
						// The reply is passed to parseSearchDataList, so it is expected to carry
						// SUCCESS and DATA like the list request; a good reply reloads the whole
						// list.
						parseSearchDataList(result.toString());
					}

					// Errors are ignored, and the list keeps showing the person as not yet
					// received.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * Static with a no-arg constructor so the framework can recreate it, and the data travels in
	 * the arguments Bundle rather than the fields.
	 */
	public static class ConfirmDialog extends DialogFragment {

		private Spanned mMessage;
		private String mUserId;
		private String mUserType;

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
			// The message is read back from the arguments every time, so it is still there after
			// the dialog is recreated.
			mMessage = new SpannedString(args.getCharSequence("message"));
			mUserId = args.getString("userId");
			mUserType = args.getString("userType");
			// 通过LayoutInflater来加载dialog.xml布局
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout,
					null);
			TextView textView_message = (TextView) view
					.findViewById(R.id.confirm_msg);
			textView_message.setText(mMessage);
			// 设置弹出dialog取消更新
			view.findViewById(R.id.btn_confirm_back).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ConfirmDialog.this.dismiss();
						}
					});
			// 设置弹出dialog确认更新
			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 调用餐券领取更新
							TemporaryStaffMealTicketFragment fragment = (TemporaryStaffMealTicketFragment) getTargetFragment();
							// The target fragment set before show is cast back here; the status
							// change appears only when acceptMealTicket's reply is parsed.
							fragment.acceptMealTicket(mUserId);
							// This refresh runs before the reply arrives, so it redraws the list
							// as it was.
							fragment.mAdapter.notifyDataSetChanged();
							ConfirmDialog.this.dismiss();
						}
					});
			builder.setView(view);
			return builder.create();
		}
	}
}
