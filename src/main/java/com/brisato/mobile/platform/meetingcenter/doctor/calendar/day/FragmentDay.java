/*
 * Shows a horizontal strip of day cells (weekday, meeting count, day number) and, below it, the
 * meetings of the selected day. onCreateView writes a visit log, fills today's header and meeting
 * count, and wires pull-to-refresh on the strip. Each load goes getDataTask → PackageParameter →
 * server or local DB → doDataTask → addNewViewsToHorizontal, which builds cells and prepends or
 * appends them. Fields shared across these calls hold the jump-to date (strForArg), the last pull
 * direction and the highlighted and today cells. Tapping a cell fills DayAdapter; tapping a
 * meeting row opens MeetingMainActivity2.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.calendar.day;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.activity.GuidePageActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface.MeetingDayInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingDateItem;
import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingDayItem;
import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.NongLi;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase.Mode;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshHorizontalScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <Pre>
 * 跟天相关的fragement
 * </Pre>
 * 
 */
public class FragmentDay extends Fragment {

	private final String TAG = FragmentDay.class.getSimpleName();// 本类的类名
	/**
	 * Cell currently drawn in the selected colour. It is null until the first selection or
	 * preselection; changeColor accepts null for that case.
	 */
	private View saveClickedView = null;// 点击的view
	/**
	 * Last cell whose date matched today. It lets the click handler restore today's colours when
	 * that cell loses the selection.
	 */
	private View saveTodayView = null;// 今天的view

	public static final String PREFS_NAME = "CURRENT_USER_INFO";// 用户信息的SharedPreferences名

	private TextView tv_month_hao; // 月份，号
	private TextView tv_nianyue; // 年月
	private TextView tv_month_huiyiNum; // 会议个数
	private TextView tv_xingqi; // 今天星期
	/**
	 * Kept from onCreateView because addNewViewsToHorizontal inflates cells later, from network or
	 * DB callbacks.
	 */
	LayoutInflater inflater;
	/**
	 * Holds the day cells in display order. The date tags of its first and last children bound the
	 * next pull request.
	 */
	LinearLayout myLinearlayout;
	private PullToRefreshHorizontalScrollView mPullRefreshScrollView;
	private HorizontalScrollView mScrollView;
	private DayAdapter mDayAdapter;
	private TextView tv_year_month;
	/**
	 * Stays -1 until the first pull. With -1 and no strForArg, PackageParameter sends neither
	 * startDate nor direction.
	 */
	private int pullDirection = -1;
	public static int PULL_START = 0;
	public static int PULL_END = 1;

	private ListView mlistView = null;
	/**
	 * The "startDate" argument, as year-month-day split on "-". While it is valid it overrides the
	 * pull direction and names the cell to preselect. It is set to null after use.
	 */
	private String strForArg = "";
	/**
	 * When true, doDataTask clears strForArg after the first load, so later pulls page from the
	 * strip's edges.
	 */
	private boolean isFirst = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs before the view is inflated, so each creation of the view adds one log row.
		recordLogDay();

		View view = inflater.inflate(R.layout.mp_mc_fragment_day, container,
				false);
		this.inflater = inflater;
		tv_year_month = (TextView) view.findViewById(R.id.dayTextView);
		// Looked up here, not only in setCurrentDay, because setMeetingNum below may write to it
		// before setCurrentDay runs.
		tv_month_huiyiNum = (TextView) view.findViewById(R.id.tv_month_huiyiNum);
		// Util.todayMeetingNum is a static shared between instances. A positive value is reused
		// with no request. Zero, which is also a real count, triggers a fresh lookup on every
		// creation.
		if (Util.todayMeetingNum > 0) {
			setMeetingNum(Util.todayMeetingNum);
		} else {
			if (Util.isNetworkAvailable(getActivity())) {
				// searchTask is asynchronous; its callback sets the count later.
				searchTask();
			} else {
				// The return value of the DB query is ignored. The label shows whatever
				// Util.todayMeetingNum holds once the query returns.
				DB tempDB = new DB(getActivity());
				tempDB.select_Table_CALENDAR_MONTH_WEEK_Num(
						LoginUserInfo.getLoginUserInfoInstance().getUserId(), (Calendar) Calendar
								.getInstance().clone());
				setMeetingNum(Util.todayMeetingNum);
			}
		}

		// 设置当前年月日
		setCurrentDay(view);

		mPullRefreshScrollView = (PullToRefreshHorizontalScrollView) view
				.findViewById(R.id.pull_refresh_horizontalscrollview);
		mPullRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<HorizontalScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<HorizontalScrollView> refreshView) {
						// PULL_FROM_START means the user pulled at the left edge, so earlier dates
						// are requested and prepended. PULL_FROM_END requests later dates, which
						// are appended.
						if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
							pullDirection = PULL_START;
						}else if(refreshView.getCurrentMode() == Mode.PULL_FROM_END){
							pullDirection = PULL_END;
						}
						System.out.println("是否能判断左划右划呢？ "
								+ refreshView.getCurrentMode());
						// PackageParameter reads pullDirection when getDataTask builds the
						// request, so the direction must be set before this call.
						getDataTask();
					}

				});
		myLinearlayout = (LinearLayout) view.findViewById(R.id.horizontalLayout);

		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mlistView = (ListView) view.findViewById(R.id.dayListView);
		mDayAdapter = new DayAdapter();
		mlistView.setAdapter(mDayAdapter);
		// getArguments() must not be null here, so this fragment has to be created with an
		// arguments bundle.
		strForArg = getArguments().getString("startDate");
		isFirst = getArguments().getBoolean("isFirst");
		// The first load happens only when a jump-to date is given. Without one, the strip stays
		// empty until the user pulls.
		if (Util.isValidString(strForArg)) {
			String getYearStr = getYearStrFunc(strForArg);
			tv_year_month.setText(getYearStr);
			
			getDataTask();
		}

		// The "hasInDay" flag is committed before the guide activity starts, so the guide opens
		// only on the first visit recorded in these preferences.
		SharedPreferences settings = getActivity().getSharedPreferences(
				PREFS_NAME, 0);
		boolean hasIn = settings.getBoolean("hasInDay", false);
		if (!hasIn) {
			Intent intent = new Intent(getActivity(), GuidePageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("guidePage", "0");
			intent.putExtras(bundle);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("hasInDay", true);
			editor.commit();
			startActivity(intent);
		}

		return view;
	}

	/**
	 * 记录 日历页面的访问
	 */
	private void recordLogDay() {
		// 记录进入操作
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		// Uses the device's local time, formatted to the second.
		String operDate = df.format(new Date());// new Date()为获取当前系统时间
		String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operFun = "003";// FUNTION_TYPE
		String operKeyId = userId;
		String operType = "074";// OPER_TYPE
		String deviceCode = "003";// DEVICE_CODE
		String deviceDetail = Util.acquireDeviceDetail();
		String version = "";
		// If the version lookup fails, version stays empty and the log row is still written.
		try {
			version = Util.getVersionName(getActivity());//VERSION
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String operComment = "";
		OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
		new OBUMeetingDaoImpl(getActivity().getApplicationContext()).addLog(log);
	}

	/**
	 * 设置当前年月日
	 * @param view
	 */
	private void setCurrentDay(View view) {
		tv_month_hao = (TextView) view.findViewById(R.id.tv_month_hao);
		tv_month_hao.setTextColor(Color.RED);
		tv_nianyue = (TextView) view.findViewById(R.id.tv_nianyue);
		tv_month_huiyiNum = (TextView) view.findViewById(R.id.tv_month_huiyiNum);
		tv_month_huiyiNum.setTextColor(Color.RED);
		tv_xingqi = (TextView) view.findViewById(R.id.tv_xingqi);

		// c gives the numbers for the header. c1 is rebuilt from them only to feed NongLi.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DATE);

		System.out.println(year + "年" + month + "月" + date + "日");
		Calendar c1 = Calendar.getInstance();

		TextView tempTv = (TextView) view.findViewById(R.id.dayTextView);
		tempTv.setText(year + " " + getMonthStr(month));

		// Parses today's date back through NongLi.chineseDateFormat. On ParseException, c1 keeps
		// the current time from getInstance, so NongLi still receives today.
		try {
			c1.setTime(NongLi.chineseDateFormat.parse(year + "年"+ month + "月"
							+ date + "日"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		NongLi nongLi = new NongLi(c1);
		// Drops the first five characters of NongLi's text. This throws
		// StringIndexOutOfBoundsException if the text is shorter than five characters.
		String yinli = nongLi.toString().substring(5, nongLi.toString().length());
		System.out.println("c.get(Calendar.DAY_OF_WEEK)-------->"
				+ c.get(Calendar.DAY_OF_WEEK));
		String xingqi = "";
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so minus one maps Sunday to 0. A
		// Wednesday gives 4 - 1 = 3, which is 星期三.
		if (c.get(Calendar.DAY_OF_WEEK) - 1 == 0) {
			xingqi = "星期日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) - 1 == 1) {
			xingqi = "星期一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) - 1 == 2) {
			xingqi = "星期二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) - 1 == 3) {
			xingqi = "星期三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) - 1 == 4) {
			xingqi = "星期四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) - 1 == 5) {
			xingqi = "星期五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) - 1 == 6) {
			xingqi = "星期六";
		}
		tv_month_hao.setText(date + "");
		// Month is not zero-padded, so March shows as "year.3".
		tv_nianyue.setText(year + "." + month);
		tv_xingqi.setText(yinli + "    " +xingqi);
	}


	/**
	 * 获取当前的月份
	 * @param month
	 * @return
	 */
	private String getMonthStr(int month) {
		// Returns an empty string for values outside 1 to 12. The only caller passes
		// Calendar.MONTH + 1, which is always in range.
		String tempStr = "";
		switch (month) {
		case 1:
			tempStr = "一月";
			break;
		case 2:
			tempStr = "二月";
			break;
		case 3:
			tempStr = "三月";
			break;
		case 4:
			tempStr = "四月";
			break;
		case 5:
			tempStr = "五月";
			break;
		case 6:
			tempStr = "六月";
			break;
		case 7:
			tempStr = "七月";
			break;
		case 8:
			tempStr = "八月";
			break;
		case 9:
			tempStr = "九月";
			break;
		case 10:
			tempStr = "十月";
			break;
		case 11:
			tempStr = "十一月";
			break;
		case 12:
			tempStr = "十二月";
			break;

		}
		return tempStr;
	}

	// 获取会议日期列表的数据
	private void getDataTask() {
		// The request body is built when this call is made, from the current strForArg,
		// pullDirection and strip edges.
		if (Util.isNetworkAvailable(getActivity())) {
			String url = "OBUMeeting/GetPageMeetingList";
			HttpRequest.getInstance().post(getActivity(), url,
					PackageParameter(), true, TAG,
					new HttpRequestCallback<JSONObject>() {

						@Override
						public void onResult(JSONObject result) {
							doDataTask(result.toString());
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed request only stops the refresh indicator; the strip is left
							// unchanged.
							mPullRefreshScrollView.onRefreshComplete();
						}
					});
		} else {
			// Offline, the DB query gets the same parameter object and its string goes through the
			// same doDataTask. It must therefore have the same JSON shape as the server reply.
			DB tempDB = new DB(getActivity());
			doDataTask(tempDB
					.select_Table_CALENDAR_MONTH_WEEK_Forday(PackageParameter()));
		}
	}

	/**
	 * A null result adds nothing, but the refresh is still completed below.
	 */
	private void doDataTask(String result) {
		if (result == null) {
			System.out.println("没有数据");
		} else {
			// 初始化数据对象 将有用的数据取出来
			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(result);
				// Cells are added only when SUCCESS is 1 and DATA.MEETING_DATE is a valid string.
				// The raw text is handed on whole and parsed again by MeetingDayInfo.
				if (jsonObject.getInt("SUCCESS") == 1) {
					JSONObject tempObj = jsonObject.getJSONObject("DATA");
					String tempStr = tempObj.getString("MEETING_DATE");
					if (Util.isValidString(tempStr)) {
						addNewViewsToHorizontal(result);
					}
				} else if (jsonObject.getInt("SUCCESS") == 0) {
					jsonObject.getString("ERROR_MSG");
				}
			} catch (JSONException e) {
				// A missing key such as DATA ends up here, so nothing is added and the refresh
				// still completes.
				e.printStackTrace();
			}
		}
		// Without isFirst, strForArg is cleared only inside addNewViewsToHorizontal, which this
		// method does not reach on a failed or empty reply.
		if (isFirst) {
			strForArg = null;
		}
		mPullRefreshScrollView.onRefreshComplete();
	}

	// 日期列表 请求的数据包
	private JSONObject PackageParameter() {
		// Order of precedence: a jump-to date, then a pull at the start, then a pull at the end.
		// Dates are sent as year-month-day without zero padding. An empty strip falls back to
		// today.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject
					.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance()
					.getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			if (Util.isValidString(strForArg)) {//直接跳转到指定日期
				// Direction "1" is sent with the jump-to date, the same as for a pull at the end.
				jsonObject.put("startDate", strForArg);
				jsonObject.put("direction", "1");
				System.out.println("直接： " + strForArg);
			}else if (pullDirection == PULL_START) {
				// getChildAt returns null when the strip is empty, which selects the today
				// fallback.
				View tempView = myLinearlayout.getChildAt(0);
				if (tempView == null) {
					Calendar nowCalendar = (Calendar) Calendar.getInstance()
							.clone();
					String startDate = nowCalendar.get(Calendar.YEAR) + "-"
							+ (nowCalendar.get(Calendar.MONTH) + 1) + "-"
							+ nowCalendar.get(Calendar.DATE);
					jsonObject.put("startDate", startDate);
					System.out.println("结果的请求开始时间： " + startDate);
				} else {
					TextView tv = (TextView) tempView
							.findViewById(R.id.textMeetDay);
					String dateStr = (String) tv.getTag();
					// Requests from the day before the first cell, so that cell's date is not
					// fetched again. A first cell on the 1st of a month gives the last day of the
					// previous month.
					jsonObject.put("startDate", delOneDay(dateStr));
					System.out.println("结果的请求开始时间： " + dateStr);
				}
				jsonObject.put("direction", "0");
				System.out.println("结果的请求方向： 0");
			}else if(pullDirection == PULL_END){
				// On an empty strip the index is -1, and getChildAt returns null for it.
				View tempView = myLinearlayout.getChildAt(myLinearlayout.getChildCount()-1);
				if(tempView == null){
					Calendar nowCalendar = (Calendar) Calendar.getInstance().clone();
					String startDate =  nowCalendar.get(Calendar.YEAR) + "-" + (nowCalendar.get(Calendar.MONTH) + 1) + "-"
							+ nowCalendar.get(Calendar.DATE);
					jsonObject.put("startDate", startDate);
					System.out.println("结果的请求开始时间： " + startDate);
				}else{
					TextView tv = (TextView) tempView.findViewById(R.id.textMeetDay);
					String dateStr = (String) tv.getTag();
					// Requests from the day after the last cell, so days already shown are not
					// repeated.
					jsonObject.put("startDate", addOneDay(dateStr));
					System.out.println("结果的请求开始时间： " + dateStr);
				}
				jsonObject.put("direction", "1");
				System.out.println("结果的请求方向： 0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	private String addOneDay(String dateStr) {
		// The parsed calendar is cloned so that add() does not change the object Util returned.
		// DAY_OF_YEAR arithmetic rolls over month and year ends; the 31st of a month becomes the
		// 1st of the next.
		Calendar tempCalendar = (Calendar) Util.getDateFromStr(dateStr).clone();
		tempCalendar.add(Calendar.DAY_OF_YEAR, 1);
		String combineStr = (tempCalendar.get(Calendar.YEAR) + "-"
				+ (tempCalendar.get(Calendar.MONTH) + 1) + "-" + tempCalendar
				.get(Calendar.DATE));
		return combineStr;
	}

	private String delOneDay(String dateStr) {
		Calendar tempCalendar = (Calendar) Util.getDateFromStr(dateStr).clone();
		tempCalendar.add(Calendar.DAY_OF_YEAR, -1);
		String combineStr = (tempCalendar.get(Calendar.YEAR) + "-"
				+ (tempCalendar.get(Calendar.MONTH) + 1) + "-" + tempCalendar
				.get(Calendar.DATE));
		return combineStr;
	}

	/**
	 * 增加数据到水平滚动条中
	 * 
	 * @throws JSONException
	 */
	public void addNewViewsToHorizontal(String jsonData) throws JSONException {
		// 解析数据
		MeetingDayInfo tempMeetingDayInfo = new MeetingDayInfo(getActivity());
		tempMeetingDayInfo.addToDayInfo(jsonData);
		List<MeetingDayItem> getmMeetingDayList = tempMeetingDayInfo
				.getmMeetingDayList();
		// An empty reply clears strForArg, so the next pull pages from the strip's edges instead
		// of asking for the same date again.
		if (getmMeetingDayList == null || getmMeetingDayList.size() <= 0) {
			strForArg = null;
		}
		for (int i = 0; i < getmMeetingDayList.size(); i++) {
			MeetingDayItem tempMeetingDayItem = getmMeetingDayList.get(i);

			View dayItem = inflater.inflate(R.layout.mp_mc_fragment_day_item,
					null);

			TextView tvWeek = (TextView) dayItem.findViewById(R.id.textWeek);
			String weekStr = getWeekStr(tempMeetingDayItem.getDate());
			tvWeek.setText(weekStr);

			TextView tvMeetingMum = (TextView) dayItem
					.findViewById(R.id.textMeetNum);
			tvMeetingMum.setText(Integer.toString(tempMeetingDayItem
					.getMeetingNum()) + "个会议");

			TextView tvMeetingDay = (TextView) dayItem
					.findViewById(R.id.textMeetDay);
			// Each item date must have at least three "-" parts, or the indexing below throws.
			String[] todayNum = tempMeetingDayItem.getDate().split("-");
			if (Util.isValidString(todayNum[2])) {
				// Parsing to int removes leading zeros, so "07" is shown as "7".
				int dayNumInt = Integer.parseInt(todayNum[2]);
				tvMeetingDay.setText(Integer.toString(dayNumInt));

				Calendar todayCalendar = (Calendar) Calendar.getInstance()
						.clone();
				// Calendar.MONTH is zero-based, so the item's month is reduced by one before the
				// compare.
				if (todayCalendar.get(Calendar.YEAR) == Integer
						.parseInt(todayNum[0])
						&& todayCalendar.get(Calendar.MONTH) == Integer
								.parseInt(todayNum[1]) - 1
						&& todayCalendar.get(Calendar.DATE) == Integer
								.parseInt(todayNum[2])) {
					changeTodayColor(dayItem);
					saveTodayView = dayItem;
				}
			}
			// The raw date string stored here is what PackageParameter and the click handler read
			// back later.
			tvMeetingDay.setTag(tempMeetingDayItem.getDate());

			dayItem.setTag(tempMeetingDayItem);
			dayItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the cell that is already selected does nothing.
					if (!v.equals(saveClickedView)) {

						int color2 = getResources().getColor(
								R.color.day_color_selected);
						changeColor(v, color2);
						TextView tv = (TextView) v.findViewById(R.id.textMeetDay);
						String dateStr = (String) tv.getTag();
						String getYearStr = getYearStrFunc(dateStr);
						tv_year_month.setText(getYearStr);

						color2 = getResources().getColor(
								R.color.day_color_unselected);
						// Order matters: the new cell is highlighted first, then the old one is
						// reset. If the old cell was today's, today's colours are put back so it
						// stays distinct.
						changeColor(saveClickedView, color2);
						if (saveClickedView != null
								&& saveClickedView.equals(saveTodayView)) {
							changeTodayColor(saveTodayView);
						}
						saveClickedView = v;

						MeetingDayItem tempMeetingDayItem1 = (MeetingDayItem) v
								.getTag();
						List<MeetingDateItem> getmMeetingToday = tempMeetingDayItem1
								.getmMeetingToday();
						// Sorts the item's own list in place by numeric meeting id. The adapter
						// shows that same list, so the order persists for later taps.
						Collections.sort(getmMeetingToday, new ComparatorDay());
						mDayAdapter.setmMeetingDateList(getmMeetingToday);
						mDayAdapter.notifyDataSetChanged();
					}
				}

			});

			// Only the first cell of a batch is checked: strForArg is set to null after the first
			// iteration whether or not it matched.
			if (Util.isValidString(strForArg)) {
				String[] sendNum = strForArg.split("-");
				if (Integer.parseInt(todayNum[0]) == Integer
						.parseInt(sendNum[0])
						&& Integer.parseInt(todayNum[1]) == Integer
								.parseInt(sendNum[1])
						&& Integer.parseInt(todayNum[2]) == Integer
								.parseInt(sendNum[2])) {
					int color1 = getResources().getColor(
							R.color.day_color_selected);
					changeColor(dayItem, color1);
					saveClickedView = dayItem;
					mDayAdapter.setmMeetingDateList(tempMeetingDayItem
							.getmMeetingToday());
					mDayAdapter.notifyDataSetChanged();
				}
				strForArg = null;
			}
			// On a pull from the start, each item goes in at index i, so the batch keeps its own
			// order ahead of the existing cells. Three items land at positions 0, 1 and 2, and the
			// older cells shift right.
			if (pullDirection == PULL_START) {
				myLinearlayout.addView(dayItem, i);
			} else {
				myLinearlayout.addView(dayItem);
			}
		}
	}

	/**
	 * Today's cell has a black weekday and a red count and day number, unlike the uniform selected
	 * and unselected colours.
	 */
	private void changeTodayColor(View tempView) {
		TextView tvWeek = (TextView) tempView.findViewById(R.id.textWeek);
		tvWeek.setTextColor(Color.BLACK);
		TextView tvMeetingMum = (TextView) tempView.findViewById(R.id.textMeetNum);
		tvMeetingMum.setTextColor(Color.RED);
		TextView tvMeetingDay = (TextView) tempView.findViewById(R.id.textMeetDay);
		tvMeetingDay.setTextColor(Color.RED);
	}

	/**
	 * Expects year-month-day. The month is parsed as an int, so "05" and "5" both give 五月. A month
	 * outside 1 to 12 leaves only the year and a trailing space.
	 */
	protected String getYearStrFunc(String dateStr) {
		String[] temp = dateStr.split("-");
		String result = "" + temp[0] + " ";
		switch (Integer.parseInt(temp[1])) {
		case 1:
			result += "一月";
			break;
		case 2:
			result += "二月";
			break;
		case 3:
			result += "三月";
			break;
		case 4:
			result += "四月";
			break;
		case 5:
			result += "五月";
			break;
		case 6:
			result += "六月";
			break;
		case 7:
			result += "七月";
			break;
		case 8:
			result += "八月";
			break;
		case 9:
			result += "九月";
			break;
		case 10:
			result += "十月";
			break;
		case 11:
			result += "十一月";
			break;
		case 12:
			result += "十二月";
			break;
		}

		return result;
	}

	/**
	 * Null is accepted, so callers can pass saveClickedView before anything has been selected.
	 */
	private void changeColor(View v, int color) {
		if (v != null) {
			TextView tvWeek = (TextView) v.findViewById(R.id.textWeek);
			tvWeek.setTextColor(color);

			TextView tvMeetingMum = (TextView) v.findViewById(R.id.textMeetNum);
			tvMeetingMum.setTextColor(color);

			TextView tvMeetingDay = (TextView) v.findViewById(R.id.textMeetDay);
			tvMeetingDay.setTextColor(color);
		}
	}

	/**
	 * Returns an empty string for an invalid date. Calendar's DAY_OF_WEEK values 1 to 7 map to SUN
	 * through SAT.
	 */
	private String getWeekStr(String date) {
		String s = "";
		if (!Util.isValidString(date)) {
			return s;
		}
		Calendar tempCalendar = Util.getDateFromStr(date);
		int week = tempCalendar.get(Calendar.DAY_OF_WEEK);
		switch (week) {
		case 1:
			s = "SUN";
			break;
		case 2:
			s = "MON";
			break;
		case 3:
			s = "TUE";
			break;
		case 4:
			s = "WED";
			break;
		case 5:
			s = "THU";
			break;
		case 6:
			s = "FRI";
			break;
		case 7:
			s = "SAT";
			break;
		}
		return s;
	}

	/**
	 * Orders meetings by ascending numeric id, so "9" comes before "10", unlike string order. A
	 * non-numeric id throws NumberFormatException during the sort.
	 */
	public class ComparatorDay implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			int flag = 1;

			MeetingDateItem rq0 = (MeetingDateItem) arg0;
			MeetingDateItem rq1 = (MeetingDateItem) arg1;

			int id0 = Integer.parseInt(rq0.getMeetingId());
			int id1 = Integer.parseInt(rq1.getMeetingId());
			if (id0 == id1) {
				flag = 0;
			} else if (id0 > id1) {
				flag = 1;
			} else if (id0 < id1) {
				flag = -1;
			}
			return flag;
		}

	}

	/**
	 * Fetches today's meetings, with start and end both set to today. The count is the length of
	 * the DATA array.
	 */
	private void searchTask() {
		String url = "OBUMeeting/GetMeetingList";
		HttpRequest.getInstance().post(getActivity(), url,
				PackageParameterDay(), true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						// Hidden before the null check, so the dialog is closed on every
						// successful callback.
						Util.hideProcessDialog();
						if (result == null) {
							System.out.println("没有数据");
						} else {
							// 初始化数据对象 将有用的数据取出来
							try {
								JSONObject jsonObject;
								jsonObject = new JSONObject(result.toString());

								if (jsonObject.getInt("SUCCESS") == 1) {
									JSONArray dateInfo = jsonObject
											.getJSONArray("DATA");
									setMeetingNum(dateInfo.length());
								} else if (jsonObject.getInt("SUCCESS") == 0) {
									String errMsg = jsonObject
											.getString("ERROR_MSG");
									Toast.makeText(getActivity(), errMsg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// On a network error the count label keeps its previous value.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

	}

	/**
	 * Writes both the label and the static cache, so the next instance can show the count without
	 * a request.
	 */
	protected void setMeetingNum(int length) {
		tv_month_huiyiNum.setText(Integer.toString(length));
		Util.todayMeetingNum = length;
	}

	/**
	 * Sends the same identity fields as PackageParameter, with a one-day range.
	 */
	private JSONObject PackageParameterDay() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject
					.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance()
					.getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			Calendar tempStartCalendar = (Calendar) Calendar.getInstance().clone();
			String startStr = tempStartCalendar.get(Calendar.YEAR) + "-"
					+ (tempStartCalendar.get(Calendar.MONTH) + 1) + "-"
					+ tempStartCalendar.get(Calendar.DATE);
			jsonObject.put("startDate", startStr);
			jsonObject.put("endDate", startStr);
			System.out.println("结果的请求开始时间AAAA： " + jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Cancelling and touching outside are both off, so the dialog closes only through its confirm
	 * button.
	 */
	private void showDialog(String textStr) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setInverseBackgroundForced(true);

		LayoutInflater factory = LayoutInflater.from(getActivity());
		View DialogView = factory.inflate(R.layout.mp_mc_close_dialog_layout, null);
		TextView tv = (TextView) DialogView.findViewById(R.id.myShowContentTv);
		tv.setText(textStr);
		Button agreeButton = (Button) DialogView.findViewById(R.id.btn_confirm_ok);

		builder.setView(DialogView);
		final AlertDialog dialog = builder.create();

		agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}

	public class DayAdapter extends BaseAdapter {
		/**
		 * The setter replaces this reference instead of copying it, so the adapter shows the
		 * caller's list. A sort made before setmMeetingDateList is what appears.
		 */
		private List<MeetingDateItem> mMeetingDateList = new ArrayList<MeetingDateItem>();

		public List<MeetingDateItem> getmMeetingDateList() {
			return mMeetingDateList;
		}

		public void setmMeetingDateList(List<MeetingDateItem> mMeetingDateList) {
			this.mMeetingDateList = mMeetingDateList;
		}

		@Override
		public int getCount() {
			return mMeetingDateList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMeetingDateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every position; convertView is not used.
			View tempView = LayoutInflater.from(getActivity()).inflate(
					R.layout.mp_mc_base_day_meeting_list, null, false);
			final ImageView img = (ImageView) tempView
					.findViewById(R.id.meetingIcon);

			// Resets the view before loading, caches on disk, scales exactly, decodes as RGB_565,
			// applies EXIF orientation and fades in over 300 ms.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			ImageLoader.getInstance().displayImage(
					mMeetingDateList.get(position).getMeetingLogo(), img,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// INVISIBLE rather than GONE, so the row keeps its layout when the
							// logo fails to load.
							img.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					});
			img.setDrawingCacheEnabled(true);
			if(img.getDrawable() != null){
				System.out.println("findDrawable");
			}

			img.setDrawingCacheEnabled(true);
			if(img.getDrawingCache() != null){
				System.out.println("findBitmap");
			}

			TextView tvTemp = (TextView) tempView.findViewById(R.id.tv_title_day);
			MeetingDateItem meetingDateItem = mMeetingDateList.get(position);
			tvTemp.setText(meetingDateItem.getMeetingTheme());

			TextView tvTemp1 = (TextView) tempView.findViewById(R.id.tv_time_day);
			String meetingTime = getDateStr(meetingDateItem);
			tvTemp1.setText(meetingTime);

			TextView tvTemp2 = (TextView) tempView
					.findViewById(R.id.tv_user_count_day);
			tvTemp2.setText(meetingDateItem.getMeetingUserCount() + "人");

			TextView tvTemp3 = (TextView) tempView
					.findViewById(R.id.tv_meeting_place_day);
			tvTemp3.setText(meetingDateItem.getMeetingPlace());

			// Captured as finals for the click listener. The row's own values are used even if the
			// list is replaced later.
			final String id1 = meetingDateItem.getMeetingId();
			final String theme = meetingDateItem.getMeetingTheme();
			final String endDate = meetingDateItem.getEndDate();
			tempView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The meeting id, end date and theme go to the next screen through the
					// LoginUserInfo singleton and Util, not through intent extras. They are set
					// before the activity starts.
					LoginUserInfo.getLoginUserInfoInstance()
							.setMeetingId(id1);
					LoginUserInfo.getLoginUserInfoInstance()
							.setEndDate(endDate);
					Util.setMeetingTheme(theme);
					getActivity().startActivity(
							new Intent(getActivity(), MeetingMainActivity2.class));
				}
			});

			return tempView;
		}
		

		/**
		 * Turns begin and end dates of "a-b-c" into "a.b.c - d.e.f". split never yields null
		 * elements, and a date with fewer than three parts throws ArrayIndexOutOfBoundsException.
		 */
		private String getDateStr(MeetingDateItem meetingDateItem) {
			String[] temp = meetingDateItem.getBeginDate().split("-");
			String resultStr = "";
			if (temp[0] != null && temp[1] != null && temp[2] != null) {
				resultStr = "" + temp[0] + "." + temp[1] + "." + temp[2];
				resultStr += " - ";
			}
			String[] temp2 = meetingDateItem.getEndDate().split("-");
			if (temp2[0] != null && temp2[1] != null && temp2[2] != null) {
				resultStr += (temp2[0] + "." + temp2[1] + "." + temp2[2]);
			}
			return resultStr;
		}
		
		/**
		 * Hours 1 to 12 get "AM"; 0 and 13 or more get "PM". So "09:30" becomes "09:30AM" and
		 * "00:15" becomes "00:15PM".
		 */
		private String AM_PMChoice(String tempTime) {
			String s = "";
			if (!Util.isValidString(tempTime))
				return s;
			String[] tempStr = tempTime.split(":");
			if (Integer.parseInt(tempStr[0]) > 0
					&& Integer.parseInt(tempStr[0]) <= 12) {
				s = "" + tempTime + "AM";
			} else {
				s = "" + tempTime + "PM";
			}
			return s;
		}

	}
}
