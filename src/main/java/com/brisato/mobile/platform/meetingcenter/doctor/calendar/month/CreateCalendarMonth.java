/*
 * Draws one page of a month calendar and marks the days that fall inside meetings. The page index
 * picks its month through GlobalVariable.getSelectCalendar, and onCreateView builds a Sunday-first
 * grid of day cells for that month. Meeting date ranges come from the shared
 * MeetingDateListForMonth_Week store, from a server request, or from the local DB when offline.
 * drawMeetingLine turns those ranges into per-cell flags in isHasrecord, and updateCalendar paints
 * dates, weekends and marks into the cells. The order matters: the grid cells must exist,
 * calStartDate must be aligned and the flags cleared before meetings are loaded and painted.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.calendar.month;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.DateWidgetDayCellView;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.DateWidgetDayHeader;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.RightSlidingMenuFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.WeekHelp;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.day.FragmentDay;
import com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface.MeetingDateListForMonth_Week;
import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingDateItem;
import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.GlobalVariable;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateCalendarMonth extends Fragment {

	String TAG = "11_12 TEST";
	/**
	 * Static, so every page of this class shares one value; createNewDate replaces it with the
	 * page month and moves it back to the first day shown in the grid.
	 */
	public static Calendar calStartDate = Calendar.getInstance();
	public static int Calendar_WeekBgColor = 0;
	public static int unPresentMonth_FontColor = 0;
	public static int isPresentMonth_FontColor = 0;
	public static int Calendar_WeekFontColor = 0;
	private FragmentMonth mFragmentMonth;
	/**
	 * Page index read from the "PAGE" argument; every date computed here starts from
	 * GlobalVariable.getSelectCalendar(mPageNumber), and the month buttons shift it by one.
	 */
	private int mPageNumber = 0;
	private int monthNow;
	private String monthNowStr;
	/**
	 * Each entry maps "startDate" and "endDate" to "year-month-day" strings, which drawMeetingLine
	 * splits on '-' and parses.
	 */
	private ArrayList<HashMap<String, String>> list_meetingDate = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, Calendar>> list_Calendar = new ArrayList<HashMap<String, Calendar>>();
	private Calendar calendar_startCal = Calendar.getInstance();
	private Calendar calendar_endCal = Calendar.getInstance();
	private LinearLayout layContent = null;
	/**
	 * Day cells in row-major order, so index i is the i-th day after calStartDate and reads its
	 * mark from isHasrecord[i].
	 */
	private ArrayList<DateWidgetDayCellView> days = new ArrayList<DateWidgetDayCellView>();
	private Calendar calToday = Calendar.getInstance();
	private Calendar calCalendar = Calendar.getInstance();
	private Calendar calSelected = Calendar.getInstance();
	private int iMonthViewCurrentMonth = 0;
	private int iFirstDayOfWeek = Calendar.SUNDAY;
	private int Calendar_Width = 0;
	private int Cell_Width = 0;
	CreateCalendarMonth saveFragment;
	TextView Top_Date = null;
	ImageButton btn_pre_month = null;
	ImageButton btn_next_month = null;
	TextView arrange_text = null;
	LinearLayout mainLayout = null;
	LinearLayout arrange_layout = null;
	ArrayList<String> Calendar_Source = null;
	Hashtable<Integer, Integer> calendar_Hashtable = new Hashtable<Integer, Integer>();
	boolean[] flag = null;
	/**
	 * One flag per grid cell, sized 7*7 although getLineNum never yields more than six rows, so
	 * indexes 0 to 48 can be stored.
	 */
	boolean[] isHasrecord = null;
	Calendar startDate = null;
	Calendar endDate = null;
	/**
	 * Set by the thread in createNewDate when the day offset is a key of calendar_Hashtable;
	 * otherwise it keeps -1.
	 */
	int dayvalue = -1;
	String UserName = "";

	/**
	 * Number of grid rows, from 4 to 6, set by getLineNum.
	 */
	private int lineNum = 0;
	/**
	 * Leading cells before the 1st of the month, 0 when the month starts on Sunday.
	 */
	private int moreShowDayNum = 0;

	private String saveStartStr = "";
	private String saveEndStr = "";
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mp_mc_fragment_month_item,
				container, false);

		// Fetches the fragment now in content_frame and casts it, so a different fragment type
		// there throws ClassCastException.
		mFragmentMonth = (FragmentMonth) getFragmentManager()
				.findFragmentById(R.id.content_frame);
		Bundle args = getArguments();
		// getArguments must carry "PAGE"; without a Bundle the next call throws.
		mPageNumber = args.getInt("PAGE");

		saveFragment = CreateCalendarMonth.this;
		WindowManager wm = getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		Calendar_Width = width;
		// One seventh of the screen plus one; at 720 px that is 103, and cells drawn 10 px
		// narrower plus 35 px row padding take 7*93+35 = 686 px.
		Cell_Width = Calendar_Width / 7 + 1;

		mainLayout = (LinearLayout) view.findViewById(R.id.monthLayout);
		Top_Date = (TextView) view.findViewById(R.id.Top_Date);
		btn_pre_month = (ImageButton) view.findViewById(R.id.btn_pre_month);
		btn_next_month = (ImageButton) view.findViewById(R.id.btn_next_month);
		btn_pre_month.setOnClickListener(new Pre_MonthOnClickListener());
		btn_next_month.setOnClickListener(new Next_MonthOnClickListener());

		// Runs before updateCalendar because it fills days and sets layContent, both of which the
		// painting needs.
		mainLayout.addView(generateCalendarMain());
		LinearLayout.LayoutParams Param1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		ScrollView scrollView = new ScrollView(getActivity());
		arrange_layout = createLayout(LinearLayout.VERTICAL);
		arrange_layout.setPadding(5, 2, 0, 0);
		arrange_text = new TextView(getActivity());
		mainLayout.setBackgroundColor(Color.WHITE);
		arrange_text.setTextColor(Color.BLACK);
		arrange_text.setTextSize(18);
		arrange_layout.addView(arrange_text);
		scrollView.addView(arrange_layout, Param1);
		mainLayout.addView(scrollView);
		// Aligns calStartDate first; initRecordArray then clears the flags before initDateInfo
		// loads meetings and updateCalendar marks and paints them.
		createNewDate();
		initRecordArray();
		initDateInfo();
		updateCalendar();
		return view;
	}

	/**
	 * Parses a fixed two-meeting JSON array and hands it to the shared meeting store.
	 */
	private void initTestData() throws JSONException {
		String strResult_Test = "[{\"MEETING_ID\":\"1\",\"MEETING_THEME\":\"2013年制药事业部全国销量年会\",\"BEGIN_DATE\":\"2014-12-30\",\"END_DATE\":\"2014-12-31\",\"BEGIN_TIME\":\"08:00\" ,\"END_TIME\":\"15:00\",\"MEETING_PLACE\":\"喜来登大酒店\",\"MEETING_SUMMARY\": \"按时出席\",\"MEETING_LOGO\": \"http://12.jpg\",\"MEETING_TITLE_BG\": \"12,FF,44\",\"MEETING_USER_COUNT\": \"8\"},{\"MEETING_ID\":\"2\",\"MEETING_THEME\":\"2013年制药事业部全国销量年会\",\"BEGIN_DATE\":\"2014-11-06\",\"END_DATE\":\"2014-11-09\",\"BEGIN_TIME\":\"08:00\" ,\"END_TIME\":\"15:00\",\"MEETING_PLACE\":\"喜来登大酒店\",\"MEETING_SUMMARY\": \"按时出席\",\"MEETING_LOGO\": \"http://12.jpg\",\"MEETING_TITLE_BG\": \"12,FF,44\",\"MEETING_USER_COUNT\": \"8\"}]";
		JSONArray a_Test = new JSONArray(strResult_Test);
		MeetingDateListForMonth_Week.getInstance(getActivity())
				.addMeetingDateItem(a_Test);
	}

	private void initRecordArray() {
		// A fresh array starts all false; the loop states that default again.
		isHasrecord = new boolean[7 * 7];
		for (int i = 0; i < isHasrecord.length; i++) {
			isHasrecord[i] = false;
		}
	}


	/**
	 * Sets the flags of consecutive cells from the meeting's grid index for its day count. For
	 * November 2014 (1st is a Saturday, so moreDay 6), a meeting from 6 to 9 November starts at
	 * index 11 with 4 days, marking cells 11 to 14.
	 */
	private void getIndex(Calendar calendar_startTemp,
			Calendar calendar_endTemp) {

		int getMoreDay = getMoreDayNum();
		int num = getTwoCalendar(calendar_endTemp, calendar_startTemp,
				getMoreDay);
		int myIndex = getTwoIndex(calendar_startTemp, getMoreDay);

		for (int i = 0; i < num; i++) {
			// Days past the last array slot stop the marking; a start beyond the grid ends it at
			// once.
			if (myIndex >= 49) {
				System.out.println("Wrong  +++++ " + myIndex);
				break;
			}
			if (myIndex < 0) {
				System.out.println("Wrong  +++++ " + myIndex);
			}
			isHasrecord[myIndex] = true;
			myIndex++;

		}

	}

	// Position of the given start day within the grid, which begins moreDay days before the 1st of the month
	private int getTwoIndex(Calendar calendar_startTemp, int moreDay) {
		Calendar tempCalendar = (Calendar) GlobalVariable.getSelectCalendar(
				mPageNumber).clone();
		
		tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
		tempCalendar.set(Calendar.MINUTE, 0);
		tempCalendar.set(Calendar.SECOND, 0);
		tempCalendar.set(Calendar.MILLISECOND, 0);
		
		// Add a month, set day 1, subtract a month: the 1st of the page month, for example 20 Nov
		// → 20 Dec → 1 Dec → 1 Nov.
		tempCalendar.add(Calendar.MONTH, 1);
		tempCalendar.set(Calendar.DATE, 1);
		tempCalendar.add(Calendar.MONTH, -1);
		// Moves back to the first grid cell, for November 2014 Sunday 26 October.
		tempCalendar.add(Calendar.DATE, -moreDay);
		
		// Clearing the time on both calendars lets equals and compareTo compare dates only; this
		// also changes the caller's calendar, and the -1/+1 pair leaves the date as it was.
		calendar_startTemp.set(Calendar.HOUR_OF_DAY, 0);
		calendar_startTemp.set(Calendar.MINUTE, 0);
		calendar_startTemp.set(Calendar.SECOND, 0);
		calendar_startTemp.set(Calendar.MILLISECOND, 0);
		calendar_startTemp.add(Calendar.DATE, -1);
		calendar_startTemp.add(Calendar.DATE, 1);
		int index = 0;

		if (GlobalVariable.getSelectCalendar(mPageNumber).get(Calendar.MONTH) == calendar_startTemp
				.get(Calendar.MONTH)) {
			// Within the page month the index is the day plus the leading cells, less one: 6 Nov
			// with moreDay 6 gives 11.
			index = calendar_startTemp.get(Calendar.DATE) + moreDay - 1;
		} else {
			// A meeting that began on or before the first grid cell is clipped to index 0.
			if (tempCalendar.equals(calendar_startTemp)) {
				index = 0;
			} else if (tempCalendar.compareTo(calendar_startTemp) > 0) {
				index = 0;
			} else {
				// Steps the grid cursor one day at a time while it is before the start date,
				// counting the steps.
				while (tempCalendar.compareTo(calendar_startTemp) < 0) {
					// From 26 Oct to 30 Dec this counts 65, so getIndex stops before marking
					// anything.
					index++;
					tempCalendar.add(Calendar.DATE, 1);
				}
			}

		}

		return index;
	}

	/**
	 * Counts days from start to end inclusive, with the start first clipped to the first grid
	 * cell. For November 2014, a meeting from 20 Oct to 2 Nov is clipped to 26 Oct and gives 306 -
	 * 299 + 1 = 8.
	 */
	private int getTwoCalendar(Calendar calendar_endTemp,
			Calendar calendar_startTemp, int moreDay) {
		Calendar tempCalendar = (Calendar) GlobalVariable.getSelectCalendar(
				mPageNumber).clone();
		tempCalendar.add(Calendar.MONTH, 1);
		tempCalendar.set(Calendar.DATE, 1);
		tempCalendar.add(Calendar.MONTH, -1);
		tempCalendar.add(Calendar.DATE, -moreDay);
		int num = 0;
		if (tempCalendar.compareTo(calendar_startTemp) >= 1) {
			// Reassigns only the local reference, so the caller's calendar keeps its own date.
			calendar_startTemp = (Calendar) tempCalendar.clone();
		}

		if (calendar_endTemp.get(Calendar.YEAR) == calendar_startTemp
				.get(Calendar.YEAR)) {
			num = calendar_endTemp.get(Calendar.DAY_OF_YEAR)
					- calendar_startTemp.get(Calendar.DAY_OF_YEAR) + 1;
		} else {

			// Add a year and subtract the day of year to reach 31 December of the start year; 30
			// Dec 2014 to 2 Jan 2015 gives preNum 2 and nextNum 2, so 4 days.
			Calendar preCalendar = (Calendar) calendar_startTemp.clone();
			preCalendar.add(Calendar.YEAR, 1);
			preCalendar.add(Calendar.DAY_OF_YEAR,
					-preCalendar.get(Calendar.DAY_OF_YEAR));

			int preNum = preCalendar.get(Calendar.DAY_OF_YEAR)
					- calendar_startTemp.get(Calendar.DAY_OF_YEAR) + 1;

			int nextNum = calendar_endTemp.get(Calendar.DAY_OF_YEAR);

			num = preNum + nextNum;

		}
		return num;
	}

	/**
	 * Leading cells before the 1st in a Sunday-first grid: Sunday gives 0 and Saturday 6, which
	 * equals DAY_OF_WEEK minus one.
	 */
	private int getMoreDayNum() {
		Calendar tempCalendar = (Calendar) GlobalVariable.getSelectCalendar(
				mPageNumber).clone();
		tempCalendar.add(Calendar.MONTH, 1);
		tempCalendar.set(Calendar.DATE, 1);
		tempCalendar.add(Calendar.MONTH, -1);
		int iDay = 0;

		switch (tempCalendar.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.MONDAY:
			iDay = 1;
			break;
		case Calendar.TUESDAY:
			iDay = 2;
			break;
		case Calendar.WEDNESDAY:
			iDay = 3;
			break;
		case Calendar.THURSDAY:
			iDay = 4;
			break;
		case Calendar.FRIDAY:
			iDay = 5;
			break;
		case Calendar.SATURDAY:
			iDay = 6;
			break;
		case Calendar.SUNDAY:
			iDay = 0;
			break;
		}

		return iDay;
	}

	/**
	 * Builds "year/month/day" with a 1-based month and no zero padding, such as 2014/11/6.
	 */
	protected String GetDateShortString(Calendar date) {
		String returnString = "";
		returnString = returnString + date.get(Calendar.YEAR) + "/";
		returnString = returnString + (date.get(Calendar.MONTH) + 1) + "/";
		returnString = returnString + date.get(Calendar.DATE);
		return returnString;
	}

	/**
	 * Whole days from returnDate to now after both are moved to midnight; positive when returnDate
	 * is earlier.
	 */
	private int GetNumFromDate(Calendar now, Calendar returnDate) {
		Calendar cNow = (Calendar) now.clone();
		Calendar cReturnDate = (Calendar) returnDate.clone();
		setTimeToMidnight(cNow);
		setTimeToMidnight(cReturnDate);
		long todayMs = cNow.getTimeInMillis();
		long returnMs = cReturnDate.getTimeInMillis();
		long intervalMs = todayMs - returnMs;
		int index = millisecondsToDays(intervalMs);
		return index;

	}

	private int millisecondsToDays(long intervalMs) {
		// The int division truncates before Math.round sees the value, so 36 hours gives 1;
		// 1000*86400 still fits in an int.
		return Math.round((intervalMs / (1000 * 86400)));
	}

	private void setTimeToMidnight(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Full parent width and content height, with the given orientation.
	 */
	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(getActivity());
		lay.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(getActivity(),
					Cell_Width - 10, 35);
			// WeekHelp maps the column to a weekday using the Sunday start kept in
			// iFirstDayOfWeek.
			int iWeekDay = WeekHelp.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);
			layRow.addView(day);
		}
		// The same 35 px left padding as generateCalendarRow keeps header labels above their
		// columns.
		layRow.setPadding(35, 0, 0, 0);
		return layRow;
	}

	private View generateCalendarMain() {
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.addView(generateCalendarHeader());
		// Cleared so the list holds only this grid's cells and index i still matches
		// isHasrecord[i].
		days.clear();

		// Must run first, since the loop below reads lineNum.
		getLineNum();

		for (int iRow = 0; iRow < lineNum; iRow++) {
			layContent.addView(generateCalendarRow());
		}
		return layContent;
	}

	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {

			DateWidgetDayCellView dayCell = new DateWidgetDayCellView(
					getActivity(), Cell_Width - 10, Cell_Width - 20,
					DateWidgetDayCellView.IMONTH);
			// Every cell shares one listener, which reads the date back from the tapped cell.
			dayCell.setItemClick(mOnDayCellClick);
			days.add(dayCell);
			layRow.addView(dayCell);
		}
		layRow.setPadding(35, 0, 0, 0);
		return layRow;
	}

	private void UpdateStartDateForMonth() {
		// Keeps the 1-based month of the page so cells can tell in-month days from the days of the
		// neighbouring months.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH) + 1;
		calStartDate.get(Calendar.YEAR);
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);

		// Runs while calStartDate is still on the 1st; after the step back below it may sit in the
		// previous month, which would give the wrong title.
		UpdateCurrentMonthDisplay();

		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;

		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			// DAY_OF_WEEK starts at Sunday = 1, so this is never negative: 1 Nov 2014 is a
			// Saturday (7), giving 6 and a start of 26 October.
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);

	}

	private DateWidgetDayCellView updateCalendar() {
		DateWidgetDayCellView daySelected = null;
		boolean bIsSelection = false;
		// createNewDate sets calSelected to epoch 0, which means no day is selected.
		if (calSelected.getTimeInMillis() != 0)
			bIsSelection = true;
		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DATE);

		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());

		// Sets the flags before the loop reads them for each cell.
		drawMeetingLine();

		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH) + 1;
			int iDay = calCalendar.get(Calendar.DATE);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);

			DateWidgetDayCellView dayCell = days.get(i);
			boolean bToday = false;
			if (calToday.get(Calendar.YEAR) == iYear
					&& (calToday.get(Calendar.MONTH) + 1) == iMonth
					&& (calToday.get(Calendar.DATE) == iDay))
				bToday = true;

			boolean bHoliday = false;
			// Saturdays, Sundays and 1 January are drawn as holidays.
			if ((iDayOfWeek == Calendar.SATURDAY)
					|| (iDayOfWeek == Calendar.SUNDAY))
				bHoliday = true;
			if ((iMonth == Calendar.JANUARY + 1) && (iDay == 1))
				bHoliday = true;

			boolean bSelected = false;
			if (bIsSelection && (iSelectedDay == iDay)
					&& (iSelectedMonth == iMonth)
					&& (iSelectedYear == iYear))
				bSelected = true;

			dayCell.setSelected(bSelected);
			boolean hasRecord = false;
			if (isHasrecord[i]) {
				hasRecord = true;
			}
			if (bSelected) {
				daySelected = dayCell;
			}

			dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday,
					iMonthViewCurrentMonth, hasRecord, false);

			// Steps one day per cell, so the grid runs in date order from calStartDate.
			calCalendar.add(Calendar.DATE, 1);
		}

		layContent.invalidate();
		return daySelected;
	}

	/**
	 * Called after server data arrives; it recomputes the marks and passes only each cell's mark,
	 * by index, to setRecord, leaving dates as updateCalendar set them.
	 */
	private DateWidgetDayCellView updateCalendarLine() {
		DateWidgetDayCellView daySelected = null;
		calCalendar = GetStartDate();

		drawMeetingLine();

		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH) + 1;
			int iDay = calCalendar.get(Calendar.DATE);
			calCalendar.get(Calendar.DAY_OF_WEEK);
			DateWidgetDayCellView dayCell = days.get(i);

			boolean bToday = false;
			if (calToday.get(Calendar.YEAR) == iYear
					&& calToday.get(Calendar.MONTH) == iMonth
					&& (calToday.get(Calendar.DATE) == iDay))
				bToday = true;

			boolean hasRecord = false;
			if (isHasrecord[i]) {
				hasRecord = true;
			}


			dayCell.setRecord(hasRecord);

			calCalendar.add(Calendar.DATE, 1);
		}

		layContent.invalidate();
		return daySelected;
	}

	/**
	 * Parses each stored range into calendar_startCal and calendar_endCal and marks its cells;
	 * flags are only ever set to true here, so clearing them is left to initRecordArray.
	 */
	private void drawMeetingLine() {
		 for (int i = 0; i < list_meetingDate.size(); i++) {
				HashMap<String, String> hm = list_meetingDate.get(i);
				String[] a = hm.get("startDate").split("-");

				int tempYear = Integer.parseInt(a[0]);
				int tempMonth = Integer.parseInt(a[1]);
				int tempDay = Integer.parseInt(a[2]);

				// Calendar months are 0-based, hence the -1; the time fields stay from the
				// calendar's last state.
				calendar_startCal.set(tempYear, tempMonth - 1, tempDay);

				hm.get("endDate");
				String[] b = hm.get("endDate").split("-");

				int tempYearEnd = Integer.parseInt(b[0]);
				int tempMonthEnd = Integer.parseInt(b[1]);
				int tempDayEnd = Integer.parseInt(b[2]);
				calendar_endCal.set(tempYearEnd, tempMonthEnd - 1, tempDayEnd);
				HashMap<String, Calendar> hm_calendar = new HashMap<String, Calendar>();
				hm_calendar.put("startDate", calendar_startCal);
				hm_calendar.put("endDate", calendar_endCal);
				list_Calendar.add(hm_calendar);

				// getIndex clears the start calendar's time in place before it compares it.
				getIndex(calendar_startCal, calendar_endCal);

			}
		
	}



	/**
	 * Shows "year month" using a month name for 1 to 12, read from calStartDate.
	 */
	private void UpdateCurrentMonthDisplay() {
		monthNow = calStartDate.get(Calendar.MONTH) + 1;
		monthNowStr = "";
		switch (monthNow) {
		case 1:
			monthNowStr = "一月";
			break;
		case 2:
			monthNowStr = "二月";
			break;
		case 3:
			monthNowStr = "三月";
			break;
		case 4:
			monthNowStr = "四月";
			break;
		case 5:
			monthNowStr = "五月";
			break;
		case 6:
			monthNowStr = "六月";
			break;
		case 7:
			monthNowStr = "七月";
			break;
		case 8:
			monthNowStr = "八月";
			break;
		case 9:
			monthNowStr = "九月";
			break;
		case 10:
			monthNowStr = "十月";
			break;
		case 11:
			monthNowStr = "十一月";
			break;
		case 12:
			monthNowStr = "十二月";
			break;
		}
		String date = calStartDate.get(Calendar.YEAR) + " " + monthNowStr;
		Top_Date.setText(date);
	}

	private void createNewDate() {
		arrange_text.setText("");
		// Epoch 0 marks "nothing selected" for updateCalendar.
		calSelected.setTimeInMillis(0);
		calStartDate = (Calendar) GlobalVariable.getSelectCalendar(mPageNumber)
				.clone();

		UpdateStartDateForMonth();

		// Copies of the aligned start and of the day 41 days later, covering 42 cells.
		startDate = (Calendar) calStartDate.clone();
		endDate = GetEndDate(startDate);
		
		// Reads the table and sets dayvalue off the main thread; Hashtable's methods are
		// synchronized.
		new Thread() {
			@Override
			public void run() {
				int day = GetNumFromDate(calToday, startDate);
				if (calendar_Hashtable != null
						&& calendar_Hashtable.containsKey(day)) {
					dayvalue = calendar_Hashtable.get(day);

				}
			}
		}.start();

	}

	/**
	 * Today with hour, minute and second cleared, milliseconds kept; Monday as first day of week
	 * affects week-numbering fields only.
	 */
	public Calendar GetTodayDate() {
		Calendar cal_Today = Calendar.getInstance();
		cal_Today.set(Calendar.HOUR_OF_DAY, 0);
		cal_Today.set(Calendar.MINUTE, 0);
		cal_Today.set(Calendar.SECOND, 0);
		cal_Today.setFirstDayOfWeek(Calendar.MONDAY);
		return cal_Today;
	}

	/**
	 * The Sunday on or before the 1st of the real current month, not of the page month;
	 * DAY_OF_WEEK is at least 1, so iDay is never negative.
	 */
	public Calendar GetStartDate() {
		Calendar cal_Now = Calendar.getInstance();
		cal_Now.set(Calendar.DAY_OF_MONTH, 1);
		cal_Now.set(Calendar.HOUR_OF_DAY, 0);
		cal_Now.set(Calendar.MINUTE, 0);
		cal_Now.set(Calendar.SECOND, 0);
		cal_Now.setFirstDayOfWeek(Calendar.MONDAY);
		int iDay = cal_Now.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		if (iDay < 0)
			iDay = 6;
		cal_Now.add(Calendar.DATE, -iDay);
		return cal_Now;
	}

	/**
	 * Adds 41 days, giving the last of six full rows: 26 Oct → 6 Dec.
	 */
	public Calendar GetEndDate(Calendar startDate) {
		Calendar cal_Now = Calendar.getInstance();
		cal_Now = (Calendar) startDate.clone();
		cal_Now.add(Calendar.DATE, 41);

		return cal_Now;
	}

	class Next_MonthOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Without a callback the button does nothing and the page number stays unchanged.
			if (operateCallback != null) {
				mPageNumber = mPageNumber + 1;
				operateCallback.Next_Month(mPageNumber);
			}
		}

	}

	class Pre_MonthOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (operateCallback != null) {
				mPageNumber = mPageNumber - 1;
				operateCallback.Pre_Month(mPageNumber);
			}
		}

	}

	/**
	 * The host receives the new page index and decides how to show that month.
	 */
	public interface OperateCallback {
		public void Next_Month(int page);

		public void Pre_Month(int page);
	}

	private OperateCallback operateCallback;
	private DateWidgetDayCellView.OnItemClick mOnDayCellClick = new DateWidgetDayCellView.OnItemClick() {

		@Override
		public void OnClick(DateWidgetDayCellView item) {
			int year = item.getiDateYear();
			int month = item.getiDateMonth();
			int day = item.getiDateDay();
			// The cell holds a 1-based month, so the string reads like "2014-11-6".
			String startDate = year + "-" + month + "-" + day;
			boolean isHasRecord = item.isbHasRecord();
			// Only days inside a meeting open the day view, which replaces content_frame and
			// selects the day button in the right menu.
			if (isHasRecord) {
				FragmentDay newContent = new FragmentDay();
				Bundle bundle = new Bundle();
				bundle.putString("startDate", startDate);
				bundle.putBoolean("isFirst", false);
				newContent.setArguments(bundle);
				RightSlidingMenuFragment.getDayBtnLayout().setSelected(true);
				RightSlidingMenuFragment.getWeekBtnLayout().setSelected(false);
				RightSlidingMenuFragment.getMonthBtnLayout().setSelected(false);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, newContent).commit();
			}
			System.out.println("2014_11_20 " + startDate);
		}

	};

	private void getLineNum() {
		int showDay = 0;
		Calendar tempCalendar = (Calendar) GlobalVariable.getSelectCalendar(
				mPageNumber).clone();
		tempCalendar.add(Calendar.MONTH, 1);
		tempCalendar.set(Calendar.DATE, 1);
		// Day 1 of the next month minus one day is the last day of the page month, so DATE is its
		// length.
		tempCalendar.add(Calendar.DATE, -1);
		showDay = showDay + tempCalendar.get(Calendar.DATE);

		Calendar tempCalStartDate = (Calendar) GlobalVariable
				.getSelectCalendar(mPageNumber).clone();
		tempCalStartDate.add(Calendar.MONTH, 1);
		tempCalStartDate.set(Calendar.DATE, 1);
		tempCalStartDate.add(Calendar.MONTH, -1);

		int iDay = 0;

		switch (tempCalStartDate.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.MONDAY:
			iDay = 1;
			break;
		case Calendar.TUESDAY:
			iDay = 2;
			break;
		case Calendar.WEDNESDAY:
			iDay = 3;
			break;
		case Calendar.THURSDAY:
			iDay = 4;
			break;
		case Calendar.FRIDAY:
			iDay = 5;
			break;
		case Calendar.SATURDAY:
			iDay = 6;
			break;
		case Calendar.SUNDAY:
			iDay = 0;
			break;
		}
		moreShowDayNum = iDay;
		// Ceiling of the cells needed divided by 7: November 2014 gives (30+6+6)/7 = 6 rows,
		// February 2015, which starts on a Sunday, (28+0+6)/7 = 4.
		lineNum = (showDay + iDay + 6) / 7;
	}

	public OperateCallback getOperateCallback() {
		return operateCallback;
	}

	public void setOperateCallback(OperateCallback operateCallback) {
		this.operateCallback = operateCallback;
	}

	/**
	 * Fills list_meetingDate by one of three routes: from the shared store when the month is
	 * already in its history, from a server request when online, or from the local DB otherwise.
	 */
	private void initDateInfo() {
		list_meetingDate.clear();

		Calendar tempMonthCalendar = (Calendar) GlobalVariable
				.getSelectCalendar(mPageNumber).clone();
		boolean isHistory = MeetingDateListForMonth_Week.getInstance(
				getActivity()).isHistory(tempMonthCalendar);
		System.out.println("申请月份" + tempMonthCalendar.get(Calendar.MONTH)
				+ "Flag : + " + isHistory);
		if (isHistory) {
			List<MeetingDateItem> tempMeetingDateList = MeetingDateListForMonth_Week
					.getInstance(getActivity()).getExistMeetingDate(
							tempMonthCalendar);

			for (int i = 0; i < tempMeetingDateList.size(); i++) {
				MeetingDateItem tempMeetingDateItem = tempMeetingDateList
						.get(i);

				HashMap<String, String> tempHashMap = new HashMap<String, String>();

				tempHashMap.put("startDate",
						tempMeetingDateItem.getBeginDate());
				tempHashMap.put("endDate", tempMeetingDateItem.getEndDate());
				list_meetingDate.add(tempHashMap);
			}
		} else {

			if (Util.isNetworkAvailable(getActivity())) {

				// Asynchronous: the list stays empty for now and updateCalendarLine repaints when
				// the answer arrives.
				searchTask();
			} else {

				DB tempDB = new DB(getActivity());
				// Sets saveStartStr and saveEndStr and records the three months in history before
				// the DB query uses that range.
				getNeedDay();
				tempDB.select_Table_CALENDAR_MONTH_WEEK_zhudf(LoginUserInfo
						.getLoginUserInfoInstance().getUserId(), saveStartStr,
						saveEndStr);
				initDateInfoDB();
			}
		}

		layContent.invalidate();

	}
	
	/**
	 * Rebuilds list_meetingDate from the shared store for the page month, as the history route of
	 * initDateInfo does.
	 */
	private void initDateInfoDB() {

		list_meetingDate.clear();

		Calendar tempMonthCalendar = (Calendar) GlobalVariable
				.getSelectCalendar(mPageNumber).clone();
		
			List<MeetingDateItem> tempMeetingDateList = MeetingDateListForMonth_Week
					.getInstance(getActivity()).getExistMeetingDate(
							tempMonthCalendar);

			for (int i = 0; i < tempMeetingDateList.size(); i++) {
				MeetingDateItem tempMeetingDateItem = tempMeetingDateList
						.get(i);

				HashMap<String, String> tempHashMap = new HashMap<String, String>();

				tempHashMap.put("startDate",
						tempMeetingDateItem.getBeginDate());
				tempHashMap.put("endDate", tempMeetingDateItem.getEndDate());
				list_meetingDate.add(tempHashMap);
			}

		layContent.invalidate();
	}

	/**
	 * Range from the 1st of the previous month to the last day of the next month; for November
	 * 2014, "2014-10-01" to "2014-12-31".
	 */
	private void getNeedDay() {
		Calendar tempStartCalendar = (Calendar) GlobalVariable
				.getSelectCalendar(mPageNumber).clone();
		tempStartCalendar.add(Calendar.MONTH, -1);
		String startStr = tempStartCalendar.get(Calendar.YEAR) + "-"
				+ (tempStartCalendar.get(Calendar.MONTH) + 1) + "-" + "01";

		Calendar tempEndCalendar = (Calendar) GlobalVariable
				.getSelectCalendar(mPageNumber).clone();
		tempEndCalendar.add(Calendar.MONTH, 2);
		tempEndCalendar.set(Calendar.DATE, 1);
		tempEndCalendar.add(Calendar.DATE, -1);
		String endStr = tempEndCalendar.get(Calendar.YEAR) + "-"
				+ (tempEndCalendar.get(Calendar.MONTH) + 1) + "-"
				+ tempEndCalendar.get(Calendar.DATE);
		
		saveStartStr = startStr;
		saveEndStr = endStr;
		
		MeetingDateListForMonth_Week.getInstance(getActivity()).addToHistory(
				tempStartCalendar);
		MeetingDateListForMonth_Week.getInstance(getActivity()).addToHistory(
				(Calendar) GlobalVariable.getSelectCalendar(mPageNumber)
						.clone());
		MeetingDateListForMonth_Week.getInstance(getActivity()).addToHistory(
				tempEndCalendar);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * PackageParameter runs before the request is sent, so saveStartStr and saveEndStr are already
	 * set when the response arrives.
	 */
	private void searchTask() {
		String url = "OBUMeeting/GetMeetingList";

		HttpRequest.getInstance().post(getActivity(), url,
				PackageParameter(), true, TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						if (result == null) {
							System.out.println("没有数据");
						} else {
							System.out.println("申请结果---->" + result);

							try {
								JSONObject jsonObject = new JSONObject(result.toString());
								if (jsonObject.getInt("SUCCESS") == 1) {
									// On success the user's DB rows in the range are deleted
									// before DATA is added to the shared store.
									DB tempDB = new DB(getActivity());
									tempDB.delete_Table_CALENDAR_MONTH_WEEK_zhudf(LoginUserInfo
											.getLoginUserInfoInstance().getUserId(), saveStartStr,
											saveEndStr);
									JSONArray dateInfo = jsonObject.getJSONArray("DATA");
									
									if (dateInfo.length() != 0) {
										
										MeetingDateListForMonth_Week.getInstance(getActivity()).addMeetingDateItem(dateInfo);
									}
									
									
									
									// A page left before the answer came has no view to redraw;
									// the data above is kept for its next visit.
									if (getActivity() == null) {
										return;
									}
									// The months are now in history, so initDateInfo reads the
									// store instead of asking the server again.
									initDateInfo();
									updateCalendarLine();

								} else if (jsonObject.getInt("SUCCESS") == 0) {
									// On a failure flag, a parse error or a network error the
									// three months leave history, so the next visit asks the
									// server again.
									removeHistory();
									jsonObject.getString("ERROR_MSG");
								}

							} catch (JSONException e) {
								removeHistory();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

						removeHistory();
					}
				});

	}

	/**
	 * Builds the request body: user id, engine id under "password", user type, and the three-month
	 * range like getNeedDay. It records the months in history before sending, so another page for
	 * the same month waits for this data; on an exception the body keeps whatever fields were put.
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
			Calendar tempStartCalendar = (Calendar) GlobalVariable
					.getSelectCalendar(mPageNumber).clone();
			tempStartCalendar.add(Calendar.MONTH, -1);
			tempStartCalendar.set(Calendar.DATE, 1);
			String startStr = tempStartCalendar.get(Calendar.YEAR) + "-"
					+ (tempStartCalendar.get(Calendar.MONTH) + 1) + "-" + "01";
			jsonObject.put("startDate", startStr);

			Calendar tempEndCalendar = (Calendar) GlobalVariable
					.getSelectCalendar(mPageNumber).clone();
			tempEndCalendar.add(Calendar.MONTH, 2);
			tempEndCalendar.set(Calendar.DATE, 1);
			tempEndCalendar.add(Calendar.DATE, -1);
			String endStr = tempEndCalendar.get(Calendar.YEAR) + "-"
					+ (tempEndCalendar.get(Calendar.MONTH) + 1) + "-"
					+ tempEndCalendar.get(Calendar.DATE);
			jsonObject.put("endDate", endStr);
			System.out.println(startStr + " " + endStr);
			MeetingDateListForMonth_Week.getInstance(getActivity()).printf();
			MeetingDateListForMonth_Week.getInstance(getActivity())
					.addToHistory(tempStartCalendar);
			MeetingDateListForMonth_Week.getInstance(getActivity())
					.addToHistory(
							(Calendar) GlobalVariable.getSelectCalendar(
									mPageNumber).clone());
			MeetingDateListForMonth_Week.getInstance(getActivity())
					.addToHistory(tempEndCalendar);
			saveStartStr = startStr;
			saveEndStr = endStr;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
	
	/**
	 * Records the previous, current and next month in history without sending a request.
	 */
	private void addTohistory() {
		Calendar tempStartCalendar = (Calendar) GlobalVariable
				.getSelectCalendar(mPageNumber).clone();
		tempStartCalendar.add(Calendar.MONTH, -1);
		tempStartCalendar.set(Calendar.DATE, 1);

		Calendar tempEndCalendar = (Calendar) GlobalVariable
				.getSelectCalendar(mPageNumber).clone();
		tempEndCalendar.add(Calendar.MONTH, 2);
		tempEndCalendar.set(Calendar.DATE, 1);
		tempEndCalendar.add(Calendar.DATE, -1);
		MeetingDateListForMonth_Week.getInstance(getActivity())
				.addToHistory(tempStartCalendar);
		MeetingDateListForMonth_Week.getInstance(getActivity())
				.addToHistory(
						(Calendar) GlobalVariable.getSelectCalendar(
								mPageNumber).clone());
		MeetingDateListForMonth_Week.getInstance(getActivity())
				.addToHistory(tempEndCalendar);
	}
	
	/**
	 * Undoes the history entries of the three months around the page month, so isHistory reports
	 * them as not loaded.
	 */
	private void removeHistory() {
		Calendar tempStartCalendar = (Calendar) GlobalVariable
				.getSelectCalendar(mPageNumber).clone();
		tempStartCalendar.add(Calendar.MONTH, -1);
		tempStartCalendar.set(Calendar.DATE, 1);

		Calendar tempEndCalendar = (Calendar) GlobalVariable
				.getSelectCalendar(mPageNumber).clone();
		tempEndCalendar.add(Calendar.MONTH, 2);
		tempEndCalendar.set(Calendar.DATE, 1);
		tempEndCalendar.add(Calendar.DATE, -1);
		MeetingDateListForMonth_Week.getInstance(getActivity())
				.removeHistory(tempStartCalendar);
		MeetingDateListForMonth_Week.getInstance(getActivity())
				.removeHistory(
						(Calendar) GlobalVariable.getSelectCalendar(
								mPageNumber).clone());
		MeetingDateListForMonth_Week.getInstance(getActivity())
				.removeHistory(tempEndCalendar);
	}
}
