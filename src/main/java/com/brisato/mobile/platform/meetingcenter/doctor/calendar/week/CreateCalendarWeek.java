/*
 * Shows one week of a meeting calendar as a swipeable page: a header of weekday names, a row of
 * seven day cells, and a strip of meeting buttons placed across the days each meeting covers.
 * onCreateView builds the header and row, moves the static calStartDate back to the Sunday of the
 * page's week, then initDateInfo picks a data source. It draws from the
 * MeetingDateListForMonth_Week cache, from the local DB when offline, or from a network request.
 * Loaded month ranges are marked in that cache's history before loading and unmarked when a
 * request fails. hasFlagArray and the days list are both indexed 0 (Sunday) to 6 and must stay
 * aligned.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.calendar.week;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.DateWidgetDayCellView;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.DateWidgetDayHeader;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.WeekHelp;
import com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface.MeetingDateListForMonth_Week;
import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingDateItem;
import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.GlobalVariable;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>功能描述</p>：日历周视图
 */
public class CreateCalendarWeek extends Fragment
{
	private FragmentWeek mFragmentWeek;
	private final String TAG = CreateCalendarWeek.class.getSimpleName();
	
	private LinearLayout layContent = null;
	
	private ArrayList<DateWidgetDayCellView> days = new ArrayList<DateWidgetDayCellView>();
	private Calendar calToday = Calendar.getInstance();
	private Calendar calCalendar = Calendar.getInstance();
	private Calendar calSelected = Calendar.getInstance();
	/**
	 * Static, so every page of this class shares and overwrites one start date; each drawing step
	 * reassigns it from its own page number first.
	 */
	public static Calendar calStartDate = Calendar.getInstance();
    /**
     * Month of the date before it is moved back to Sunday; updateCalendar passes it to every cell,
     * so a week spanning two months keeps this month as the current one.
     */
    private int iMonthViewCurrentMonth = 0;
    private int iFirstDayOfWeek = Calendar.SUNDAY;

    // 周的背景色
    public static int Calendar_WeekBgColor = 0;
    public static int unPresentMonth_FontColor = 0;
    public static int isPresentMonth_FontColor = 0;
    public static int Calendar_WeekFontColor = 0;
    
	private int Calendar_Width = 0;
	private int Cell_Width = 0;
	TextView Top_Date = null;
	TextView arrange_text = null;
	LinearLayout mainLayout = null;
	LinearLayout arrange_layout = null;
	// 当前出现的会议的情况
	private boolean[] hasFlagArray;
	// 创建该日历的标识  
	private int mPageNumber;
	  
	ArrayList<String> Calendar_Source = null;
	
	/**
	 * Maps a cell index (0 to 6) to an index into Calendar_Source; updateCalendar reads the mapped
	 * string to decide whether a cell has a record.
	 */
	Hashtable<Integer,Integer> calendar_Hashtable = new Hashtable<Integer,Integer>(); 
	Boolean[] flag = null;

	Calendar startDate = null;
	Calendar endDate = null;
	/**
	 * Stays -1 until the background thread in createNewDate finds an entry in calendar_Hashtable
	 * for today's day offset.
	 */
	int dayvalue = -1;
	String UserName = "";
	private OperateCallback operateCallback;
	
	/**
	 * Date range of the last load, as "year-month-day" strings with unpadded months; the DB query
	 * and delete use it to address the same cached rows.
	 */
	private String saveStartStr = "";
	private String saveEndStr = "";
	  
    public Calendar GetStartDate() {
		Calendar cal_Now = Calendar.getInstance();
    	// Moves to the Monday of the current week: Wednesday (4) gives -2, Monday (2) gives 0, and
    	// Sunday (1) gives +1, the following Monday; milliseconds are left as they are.
    	int nowDay =  (2 - cal_Now.get(Calendar.DAY_OF_WEEK));
    	cal_Now.add(Calendar.DAY_OF_WEEK, nowDay);
    	cal_Now.set(Calendar.HOUR_OF_DAY, 0);
    	cal_Now.set(Calendar.MINUTE, 0);
    	cal_Now.set(Calendar.SECOND, 0);
    	
    	return cal_Now;
    }
    
    public Calendar GetTodayDate(){ 
    	
    	Calendar cal_Today = Calendar.getInstance();
    	
    	cal_Today.set(Calendar.HOUR_OF_DAY, 0);
    	cal_Today.set(Calendar.MINUTE, 0);
    	cal_Today.set(Calendar.SECOND, 0);
    	cal_Today.setFirstDayOfWeek(2);	

    	return cal_Today;
    }
    
    public Calendar GetEndDate(Calendar startDate2){ 
    	
    	Calendar cal_End = Calendar.getInstance();
    	cal_End = (Calendar) startDate2.clone();
    	// Adding 41 days gives a span of 42 days, six full weeks counting the start day.
    	cal_End.add(Calendar.DATE, 41);
    	return cal_End;
    }
	
	public View onCreateView(LayoutInflater inflater , ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mp_mc_fragment_week_item, container, false);
		
		mFragmentWeek = (FragmentWeek)getFragmentManager().findFragmentById(R.id.content_frame);
		
		hasFlagArray = new boolean[7];
		 
		// The page number picks this page's week from GlobalVariable and is sent with the previous
		// and next page callbacks.
		mPageNumber = getArguments().getInt("PAGE");
		
		WindowManager windowManager =getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		Calendar_Width = screenWidth;
		// Integer division then +1: a 720 px screen gives 102 + 1 = 103 px per column; cells later
		// subtract 10 or 25 from this.
		Cell_Width = (Calendar_Width / 7) + 1;
		mainLayout = (LinearLayout)view.findViewById(R.id.weekLayout);
		// Top_Date must be found before getCalendarStartDate, because that call writes the month
		// title into it.
		Top_Date = (TextView)view.findViewById(R.id.Top_Date);

		calStartDate = getCalendarStartDate();
		
		// generateCalendarMain fills the days list, which updateCalendar walks on the next line.
		mainLayout.addView(generateCalendarMain());
		
		DateWidgetDayCellView daySelected = updateCalendar();
 
        if (daySelected !=  null) {
            daySelected.requestFocus();
        }
        
        // initDateInfo chooses cache, DB or network and ends in addScrollView; createNewDate then
        // resets the selection and redraws the cells for this page's week.
        initDateInfo();
        
        createNewDate();
        return view;
	}
	
	private void addScrollView(){
		// A page left before its meetings came has no view to draw them in.
		if (getActivity() == null) {
			return;
		}
		
		CreateShowTitleSrcollView   createShowTitleSrcollView=new CreateShowTitleSrcollView(getActivity());
		
		// Reloads the start date from this page's own week, since another page may have changed
		// the shared static meanwhile.
		calStartDate = (Calendar) GlobalVariable.getSelectCalendarWeek(mPageNumber).clone();
		
		List<MeetingDateItem> mListMeeting = MeetingDateListForMonth_Week.getInstance(getActivity()).getWeekList(calStartDate);
		// Sorting by numeric meeting id fixes the order in which buttons are added to the strip.
		Collections.sort(mListMeeting, new ComparatorWeek());
		
		System.out.println("当前日期 Week + " + calStartDate.get(Calendar.YEAR) + "-"
				+ calStartDate.get(Calendar.MONTH) + "-" + calStartDate.get(Calendar.DAY_OF_MONTH) + "+ num:"+ MeetingDateListForMonth_Week.getInstance(getActivity()));
		// Each meeting is turned into a 0 to 6 column range by its start and end weekday, marked
		// in hasFlagArray, and drawn as one button over that range.
		for( int i = 0; i < mListMeeting.size(); i ++ ){
			
			MeetingDateItem meetingDateItemTemp = mListMeeting.get(i) ; 
			
			
			int startWeekDay = meetingDateItemTemp.getBeginDateCalendar().get(Calendar.DAY_OF_WEEK);
			startWeekDay = getTrueWeek(startWeekDay);
			
			int endWeekDay = meetingDateItemTemp.getEndDateCalendar().get(Calendar.DAY_OF_WEEK);
			
			endWeekDay = getTrueWeek(endWeekDay);
			
			changeFlag(startWeekDay, endWeekDay);
			
			createShowTitleSrcollView.addButton(startWeekDay,endWeekDay,meetingDateItemTemp.getMeetingTheme(),
				meetingDateItemTemp);
		}
		
		// The 35 px left padding matches the header and day row, so buttons line up with the day
		// columns.
		createShowTitleSrcollView.getView().setPadding(35, 0, 0, 0);
		mainLayout.addView(createShowTitleSrcollView.getView());
		
		updateCalendarColor();
		
	}
	
	
	private void changeFlag(int startWeekDay, int endWeekDay) {
		
		// Marks an inclusive range: start 2, end 4 marks Tuesday to Thursday; when a meeting ends
		// in a later week, so start is greater than end, nothing is marked.
		for( int i = startWeekDay ; i <= endWeekDay; i++){
			
			hasFlagArray[i] = true;
			
		}
		
	}

	// 星期转换为周内下标（周日为0）
	private int getTrueWeek(int weekGet) {
		// Maps Calendar.SUNDAY..SATURDAY to 0..6, the same order as the cells; any other value
		// returns -1.
		int temp = -1;
		switch (weekGet) {
		case Calendar.SUNDAY:
			temp = 0;
			break;
		case Calendar.MONDAY:
			temp = 1;
			break;
		case Calendar.TUESDAY:
			temp = 2;
			break;
		case Calendar.WEDNESDAY:
			temp = 3;
			break;
		case Calendar.THURSDAY:
			temp = 4;
			break;
		case Calendar.FRIDAY:
			temp = 5;
			break;
		case Calendar.SATURDAY:
			temp = 6;
			break;
		default:
			break;

		}
		return temp;
	}

	private Calendar getCalendarStartDate()
    {
        calToday.setTimeInMillis(System.currentTimeMillis());
        calToday.setFirstDayOfWeek(iFirstDayOfWeek);

        // calSelected holds epoch zero only after createNewDate has reset it; in that case the
        // week is taken from the current time, otherwise from the selected date.
        if (calSelected.getTimeInMillis() == 0)
        {
            calStartDate.setTimeInMillis(System.currentTimeMillis());
            calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
        }
        else //如果有选中的日期，使用选中的日期
        {
            calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
            calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
        }
        
        UpdateStartDateForWeek();// 调整到本周的第一天
        
        return calStartDate;
    }
	
	//用于周视图：把开始日期移到本周周日的零点
    private void UpdateStartDateForWeek()
    {
        // The month is read before the shift so it reflects the original date, not the Sunday.
        iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);

        calStartDate.get(Calendar.YEAR);
        // 1 - DAY_OF_WEEK steps back to Sunday: Wednesday (4) gives -3, Sunday (1) gives 0;
        // milliseconds are not cleared.
        int dayNow = 1 - calStartDate.get(Calendar.DAY_OF_WEEK);
        calStartDate.add(Calendar.DAY_OF_MONTH, dayNow);

        calStartDate.set(Calendar.HOUR_OF_DAY, 0);
        calStartDate.set(Calendar.MINUTE, 0);
        calStartDate.set(Calendar.SECOND, 0);
        
        UpdateCurrentMonthDisplay();
    }
    private void UpdateCurrentMonthDisplay() {  
		// The title uses the month of the shifted Sunday, so a week running from 30 April to 6 May
		// is titled April.
		int month = calStartDate.get(Calendar.MONTH) +1;
		String month_str = "";
		switch (month) {
		case 1:
			month_str = "一月";
			break;
		case 2:
			month_str = "二月";
			break;
		case 3:
			month_str = "三月";
			break;
		case 4:
			month_str = "四月";
			break;
		case 5:
			month_str = "五月";
			break;
		case 6:
			month_str = "六月";
			break;
		case 7:
			month_str = "七月";
			break;
		case 8:
			month_str = "八月";
			break;
		case 9:
			month_str = "九月";
			break;
		case 10:
			month_str = "十月";
			break;
		case 11:
			month_str = "十一月";
			break;
		case 12:
			month_str = "十二月";
			break;
		default:
			break;

		}
 
		String date = calStartDate.get(Calendar.YEAR) +" "+ month_str ;
			
		Top_Date.setText(date);
	}
	/**
     * *获取周一的偏移
     * @return
     */
    private int getMondayPlus() {
    	Calendar cd = Calendar.getInstance();
    	// DAY_OF_WEEK minus 1 gives Sunday 0 to Saturday 6; Wednesday gives 3, so the offset is 1
    	// - 3 = -2, back to Monday; Sunday gives 0, so the offset is +1.
    	int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK)-1;  
    	if(dayOfWeek==1){
    		return 0;
    	}else{
    		int mondayPlus = 1 - dayOfWeek;
    		return mondayPlus;
    	}
    	}
    
    /**
     * *获取本周第一天日期  
     * @return
     */
	public String getMondayOFWeek() {
		
		// The date is formatted with the default locale's date style, so the returned text depends
		// on device settings.
		int mondayPlus = getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		currentDate.add(GregorianCalendar.DATE, mondayPlus);
		Date monday = currentDate.getTime();
		DateFormat df = DateFormat.getDateInstance();
		String preMonday = df.format(monday);
		System.out.println("Test Calendar: + 本周的第一天为： " + preMonday + "号");
		return preMonday;
	}

	/**
     *获取上一周的第一天日期  
     * @return
     */
    public String getPreviousWeekSunday() {
    	int weeks=0;
    	// The post-decrement leaves i at 0, so the offset is mondayPlus - 7, the date one week
    	// before the one getMondayOFWeek returns.
    	int i=weeks--;
		int mondayPlus = getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		currentDate.add(GregorianCalendar.DATE, mondayPlus + 7 * i - 7);
		Date monday = currentDate.getTime();
		DateFormat df = DateFormat.getDateInstance();
		String preMonday = df.format(monday);
		System.out.println("Test Calendar: + 上周的第一天为： " + preMonday + "号");
		return preMonday;
	}
	

	
    // 主布局
	private View generateCalendarMain()
    {
		
		// The header goes in first, then the day row; days is cleared between them so it holds
		// just the seven cells of the new row.
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.addView(generateCalendarHeader());
		days.clear();
		layContent.addView(generateCalendarRow());

		return layContent;
    }
	
	// 动态生成布局
	private LinearLayout createLayout(int iOrientation)
    {
		LinearLayout lay = new LinearLayout(getActivity());
        // Full width and content height, so child rows stack vertically inside layContent.
        lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        lay.setOrientation(iOrientation);
        return lay;
    }
	
	/*
     * 周视图的表头：七天的星期名称
     */
	private View generateCalendarHeader()
    {	
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(getActivity(),Cell_Width - 10, 30);
	        // WeekHelp decides which weekday name goes in each column, given Sunday as the first
	        // day of the week.
	        int iWeekDay = WeekHelp.getWeekDay(iDay, iFirstDayOfWeek);
	        day.setData(iWeekDay);
	        layRow.addView(day);
	        // Setting the padding inside the loop has the same effect as setting it once; 35 px
	        // left and 10 px top.
	        layRow.setPadding(35, 10, 0, 0);
		}
 
        return layRow;
    }
	  
	/*
     * 生成周视图中的七天
     */
	private View generateCalendarRow()
    {

 
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

        for (int iDay = 0; iDay < 7; iDay++)
        {
            // Each cell gets its column index, and days keeps the same order, so list index i is
            // weekday column i.
            DateWidgetDayCellView  dayCell = new DateWidgetDayCellView(getActivity(),
            		Cell_Width - 10, Cell_Width - 25, DateWidgetDayCellView.IWEEK, iDay);
            dayCell.setItemClick(mOnDayCellClick);
            days.add(dayCell);
            layRow.addView(dayCell);
        }
        layRow.setPadding(35, 0, 0, 0);
        return layRow; 
    }

	/***
	 * 对选中的日期封装
	 * 
	 * @return
	 */
	private DateWidgetDayCellView updateCalendar() {
		DateWidgetDayCellView daySelected = null;
		boolean bIsSelection = false;

		// Epoch zero means no selection; createNewDate sets this, after which no cell is marked
		// selected.
		if (calSelected.getTimeInMillis() != 0) // if have somthing to display
												// selected day
			bIsSelection = true;
		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);

		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		for (int i = 0; i < days.size(); i++) {
			
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);

			DateWidgetDayCellView dayCell = days.get(i);  

			boolean bToday = false;
			if (calToday.get(Calendar.YEAR) == iYear
					&& calToday.get(Calendar.MONTH) == iMonth
					&& calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
				bToday = true;
			}
			
			// Saturdays, Sundays and 1 January are all drawn as holidays.
			boolean bHoliday = false;//是否对周六、周日和元旦 这三天标注颜色
			if( iDayOfWeek == Calendar.SATURDAY || iDayOfWeek == Calendar.SUNDAY ){
				bHoliday = true;
			}
			if( iMonth == Calendar.JANUARY  && iDay == 1){
				bHoliday = true;
			}

			boolean bSelected = false;
			if (bIsSelection && iSelectedDay == iDay
					&& iSelectedMonth == iMonth && iSelectedYear == iYear) //判断
				bSelected = true;

			dayCell.setSelected(bSelected); 

			boolean hasRecord = false;
			// 处理是否有会议在DB中
			if (flag != null && flag[i] && calendar_Hashtable != null && calendar_Hashtable.containsKey(i)) {
				hasRecord = Calendar_Source.get(calendar_Hashtable.get(i)).contains(UserName);
			}
			
			if (bSelected) {
				daySelected = dayCell;
			}
			dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday,
					iMonthViewCurrentMonth, hasRecord, true);
			calCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		layContent.invalidate();

		return daySelected;
	}

	private DateWidgetDayCellView.OnItemClick mOnDayCellClick = new DateWidgetDayCellView.OnItemClick() {
		public void OnClick(DateWidgetDayCellView item) {

		}
	};
	
	/**
	 * Returns the whole days from returnDate to now, both truncated to midnight: now Thursday and
	 * returnDate the Sunday before gives 4; a later returnDate gives a negative number.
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
		// The long division already drops any partial day, so Math.round only converts the result
		// to int.
		return Math.round(intervalMs / 86400000L);
	}
	
	private void setTimeToMidnight(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}
	
	 private void createNewDate(){
			
			// Clearing the selection makes updateCalendar mark no cell selected, and later
			// getCalendarStartDate calls use the current time.
			calSelected.setTimeInMillis(0);
			
			calStartDate = GlobalVariable.getSelectCalendarWeek(mPageNumber);
			
			UpdateStartDateForWeek();
			
			// startDate is cloned so that computing endDate and the thread's lookup read a value
			// that later edits to calStartDate cannot move.
			startDate = (Calendar) calStartDate.clone();
			endDate = GetEndDate(startDate);
			new Thread() {
				public void run() {
					// Today's offset from the week's Sunday is used as a key into
					// calendar_Hashtable; with no matching key, dayvalue keeps its old value.
					int day = GetNumFromDate(calToday, startDate);
					if( calendar_Hashtable != null && calendar_Hashtable.containsKey(day) )
					dayvalue = calendar_Hashtable.get(day);
				}
			}.start();

			// Redraws the cells now that calStartDate points at this page's week.
			updateCalendar();
		}
	 
	 
	public OperateCallback getOperateCallback() {
		return operateCallback;
	}
	public void setOperateCallback(OperateCallback operateCallback) {
		this.operateCallback = operateCallback;
	}

	/**
	 * 周视图翻页回调
	 */
	public interface OperateCallback {
		/**
		 * Both methods receive the page number already stepped by the listener: one lower for the
		 * previous week, one higher for the next.
		 */
		void Pre_Week(int pageNumber);
		void Next_Week(int pageNumber);
 
	}
	
	
	/*
	 * 内部类
	 */
	class Pre_WeekOnClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			if (operateCallback != null) {
				// The page number is changed only when a callback is set, so without one, clicks
				// leave this page's week unchanged.
				mPageNumber --;
				operateCallback.Pre_Week(mPageNumber);
				
			}
		}
	}
	
	class Next_WeekOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (operateCallback != null) {
				mPageNumber ++;
				operateCallback.Next_Week(mPageNumber);
			}
		}
	}
	
	private void initDateInfo() {

		// Cloned because getWeekStart moves the calendar it is given in place.
		Calendar tempStartInfoCalendar = (Calendar) GlobalVariable.getSelectCalendarWeek(mPageNumber).clone();
		
		tempStartInfoCalendar = getWeekStart(tempStartInfoCalendar);
		
		// The week counts as loaded only when both its Sunday and its Saturday are in the cache
		// history.
		boolean isHistory_start = MeetingDateListForMonth_Week.getInstance(getActivity()).isHistory(tempStartInfoCalendar);
			
		Calendar temp = (Calendar) tempStartInfoCalendar.clone();

		temp.add(Calendar.DAY_OF_YEAR, 6);
		
		boolean isHistory_end = MeetingDateListForMonth_Week.getInstance(getActivity()).isHistory(temp);
		
		if (isHistory_start && isHistory_end) {
			addScrollView();
			
		} else {
			// Offline, getNeedDay must run before the DB query because it sets saveStartStr and
			// saveEndStr, the range the query reads.
			if (!Util.isNetworkAvailable(getActivity())) {
				
				DB tempDB = new DB(getActivity());
				getNeedDay();
				// The query's rows are not used here; addScrollView then draws from the
				// MeetingDateListForMonth_Week cache.
				tempDB.select_Table_CALENDAR_MONTH_WEEK_zhudf(LoginUserInfo.getLoginUserInfoInstance().getUserId(),
								saveStartStr, saveEndStr);
				
				initDateInfoDB();

			} 
			else {
				searchTask();
			}

		}
	}

	private void initDateInfoDB() {
		 addScrollView();

	}

	/**
	 * Takes the first day of the previous month through the last day of the month after the page's
	 * month: for 15 May, "year-4-01" to "year-6-30".
	 */
	private void getNeedDay() {
		// 取前一个月月初到后一个月月末的范围
		Calendar tempStartCalendar = (Calendar) GlobalVariable.getSelectCalendar(mPageNumber).clone();

		tempStartCalendar.add(Calendar.MONTH, -1);

		String startStr = tempStartCalendar.get(Calendar.YEAR) + "-"
				+ (tempStartCalendar.get(Calendar.MONTH) + 1) + "-" + "01";

		Calendar tempEndCalendar = (Calendar) GlobalVariable.getSelectCalendar(mPageNumber).clone();

		tempEndCalendar.add(Calendar.MONTH, 2);
		tempEndCalendar.set(Calendar.DAY_OF_MONTH, 1);
		// Going to the first of the month two ahead and back one day gives the last day of the
		// next month, whatever its length.
		tempEndCalendar.add(Calendar.DAY_OF_MONTH, -1);

		String endStr = tempEndCalendar.get(Calendar.YEAR) + "-"
				+ (tempEndCalendar.get(Calendar.MONTH) + 1) + "-"
				+ tempEndCalendar.get(Calendar.DAY_OF_MONTH);

		saveStartStr = startStr;
		saveEndStr = endStr;
		
		// All three months are marked loaded before any data arrives; removeHistory undoes this
		// when the network load fails.
		MeetingDateListForMonth_Week.getInstance(getActivity()).addToHistory(tempStartCalendar);
		MeetingDateListForMonth_Week.getInstance(getActivity())
				.addToHistory((Calendar) GlobalVariable.getSelectCalendar(mPageNumber).clone());
		MeetingDateListForMonth_Week.getInstance(getActivity()).addToHistory(tempEndCalendar);
		
	}

	private Calendar getWeekStart(Calendar tempStartInfoCalendar) {
		// getDecrease returns minus the days since Sunday: Thursday gives -4, so adding it lands
		// on that week's Sunday.
		int decreaseNum = getDecrease(tempStartInfoCalendar
				.get(Calendar.DAY_OF_WEEK));

		tempStartInfoCalendar.add(Calendar.DAY_OF_WEEK, decreaseNum);
		return tempStartInfoCalendar;
	}

	private int getDecrease(int weekDay) {
		int temp = -1;
		switch (weekDay) {
		case Calendar.SUNDAY:
			temp = 0;
			break;
		case Calendar.MONDAY:
			temp = -1;
			break;
		case Calendar.TUESDAY:
			temp = -2;
			break;
		case Calendar.WEDNESDAY:
			temp = -3;
			break;
		case Calendar.THURSDAY:
			temp = -4;
			break;
		case Calendar.FRIDAY:
			temp = -5;
			break;
		case Calendar.SATURDAY:
			temp = -6;
			break;

		default:
			break;
		}
		return temp;
	}
	 
	private void searchTask() {
		// PackageParameter runs before the request is sent, so saveStartStr and saveEndStr already
		// hold the requested range when the response arrives.
		String url = "OBUMeeting/GetMeetingList";
		HttpRequest.getInstance().post(getActivity() , url , PackageParameter(), true, TAG, new HttpRequestCallback<JSONObject>() {
			
			@Override
			public void onResult(JSONObject result) {
				// A null result leaves the history marked and draws nothing for this page.
				if (null == result) {
					System.out.println("没有数据");
				} else {
					System.out.println(" week结果---->" + result);
					 
					try {
						JSONObject jsonObject = new JSONObject(result.toString());
						// On SUCCESS 1 the DB rows for the saved range are deleted, the returned
						// DATA array goes into the cache, and the strip is drawn; SUCCESS 0
						// unmarks the history so a later visit requests the range again.
						if (jsonObject.getInt("SUCCESS") == 1) {
							DB tempDB =  new DB(getActivity());
							tempDB.delete_Table_CALENDAR_MONTH_WEEK_zhudf(LoginUserInfo.getLoginUserInfoInstance().getUserId(), saveStartStr, saveEndStr);
							
							JSONArray dateInfo = jsonObject.getJSONArray("DATA");
							
							MeetingDateListForMonth_Week.getInstance(getActivity()).addMeetingDateItem(dateInfo);
							addScrollView();
							
						} else if (jsonObject.getInt("SUCCESS") == 0) {
							removeHistory();
							String msg = jsonObject.getString("ERROR_MSG");
						}

					} catch (JSONException e) {
						removeHistory();
						e.printStackTrace();
					}
					
					
				}
				
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error unmarks the months marked in PackageParameter, so the week
				// counts as not loaded next time.
				removeHistory();
			}

		});
		
		
	}
	
	private JSONObject PackageParameter() {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", 	LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsonObject.put("password",	LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", 	LoginUserInfo.getLoginUserInfoInstance().getUserType());

			// The range runs from day 1 of the month before the week's month to the last day of
			// the month after it: a week in May gives "year-4-1" to "year-6-30".
			Calendar tempStartCalendar = (Calendar) GlobalVariable.getSelectCalendarWeek(mPageNumber).clone();
			tempStartCalendar.add(Calendar.MONTH, -1);

			String startStr = tempStartCalendar.get(Calendar.YEAR) + "-"
					+ (tempStartCalendar.get(Calendar.MONTH) + 1) + "-1";

			jsonObject.put("startDate", startStr);

			Calendar tempEndCalendar = (Calendar) tempStartCalendar.clone();
			// Three months after the start month, set to its first day and then back one day, is
			// the last day of the month after the week's month.
			tempEndCalendar.add(Calendar.MONTH, 3);
			
			tempEndCalendar.set(Calendar.DAY_OF_MONTH, 1);
			tempEndCalendar.add(Calendar.DAY_OF_MONTH, -1);

			String endStr = tempEndCalendar.get(Calendar.YEAR) + "-"
					+ (tempEndCalendar.get(Calendar.MONTH) + 1) + "-"
					+ tempEndCalendar.get(Calendar.DAY_OF_MONTH);

			jsonObject.put("endDate", endStr);

			saveStartStr = startStr;
			saveEndStr = endStr;
			System.out.println("申请信息的时间  ："+ startStr + "-" + endStr);
			
			
			// History is marked as a side effect of building the request; on any exception the
			// partly filled object is still returned.
			MeetingDateListForMonth_Week.getInstance(getActivity()).addToHistory(tempStartCalendar);
			MeetingDateListForMonth_Week.getInstance(getActivity()).addToHistory((Calendar) GlobalVariable.getSelectCalendarWeek(mPageNumber).clone());
			MeetingDateListForMonth_Week.getInstance(getActivity()).addToHistory(tempEndCalendar);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Copies hasFlagArray into each cell's record mark; this relies on days and hasFlagArray
	 * sharing the 0 (Sunday) to 6 indexing.
	 */
	private DateWidgetDayCellView updateCalendarColor() {
		DateWidgetDayCellView daySelected = null;
		for (int i = 0; i < days.size(); i++) {

			DateWidgetDayCellView dayCell = days.get(i);

			boolean hasRecord = false;

			if (hasFlagArray[i]) {
				hasRecord = true;
			}

			dayCell.setRecordWeek(hasRecord);
		}

		layContent.invalidate();

		return daySelected;
	}
	
	private void removeHistory() {
		// Builds the same three months that getNeedDay marks, with the start set to day 1, and
		// removes them from the cache history.
		Calendar tempStartCalendar = (Calendar) GlobalVariable.getSelectCalendar(mPageNumber).clone();
		tempStartCalendar.add(Calendar.MONTH, -1);
		tempStartCalendar.set(Calendar.DAY_OF_MONTH, 1);
		
		Calendar tempEndCalendar = (Calendar) GlobalVariable.getSelectCalendar(mPageNumber).clone();
		tempEndCalendar.add(Calendar.MONTH, 2);
		tempEndCalendar.set(Calendar.DAY_OF_MONTH, 1);
		tempEndCalendar.add(Calendar.DAY_OF_MONTH, -1);
		
		MeetingDateListForMonth_Week.getInstance(getActivity()).removeHistory(tempStartCalendar);
		MeetingDateListForMonth_Week.getInstance(getActivity()).removeHistory((Calendar) GlobalVariable.getSelectCalendar(mPageNumber).clone());
		MeetingDateListForMonth_Week.getInstance(getActivity()).removeHistory(tempEndCalendar);
		
	}
	
	public class ComparatorWeek implements Comparator{

		public int compare(Object arg0, Object arg1) {
			 
			MeetingDateItem rq0 = (MeetingDateItem) arg0;
			MeetingDateItem rq1 = (MeetingDateItem) arg1;
			
			// 会议ID转换为int值
			int id0 = Integer.parseInt(rq0.getMeetingId());
			// Meeting ids must parse as integers; a non-numeric id throws NumberFormatException
			// and stops the sort.
			int id1 = Integer.parseInt(rq1.getMeetingId());
			
			int result= 1;
			
			// Comparing instead of subtracting avoids int overflow; the result sorts meetings by
			// ascending id, and equal ids compare as 0.
			if( id0 == id1){
				
				result = 0;
				
			}else if( id0 > id1){
				result = 1;
			}else if( id0 < id1 ){
				result = -1;
			}
			return result;
			
		}
		
	}
 
	
}
