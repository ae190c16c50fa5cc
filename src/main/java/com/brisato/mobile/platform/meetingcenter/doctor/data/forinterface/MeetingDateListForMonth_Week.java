/*
 * Shared cache of meetings for the month and week calendar views, plus a record of which months
 * have already been loaded. Server JSON arrives through addMeetingDateItem, which parses each
 * record, keeps one entry per meeting id in memory, and writes each record to the database through
 * the Activity last passed to getInstance. getExistMeetingDate and getWeekList then filter that
 * list for a month or for a Sunday-to-Saturday week. isHistory, addToHistory and removeHistory
 * track the months already fetched.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface;

import android.app.Activity;

import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingDateItem;
import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月、周视图的会议信息<br>
 * 1、会议的日期，以及id。<br>
 *
 */
public class MeetingDateListForMonth_Week {

	private List<MeetingDateItem> meetingDateList;//会议的日期，以及id
	private List<Calendar> historyCalendar;//这个要显示在“月视图”中的所有月份记录
	
	private static MeetingDateListForMonth_Week meetingDateListForMonth_Week = null;
	
	private MeetingDateListForMonth_Week(){
		if(this.historyCalendar == null){
			this.historyCalendar = new ArrayList<Calendar>();
		}
		if(this.meetingDateList == null){
			this.meetingDateList = new ArrayList<MeetingDateItem>();
		}
	}
	
	/**
	 * Static and shared by all callers. getInstance replaces it only when given a non-null
	 * Activity, so a null argument keeps the previous one for the database writes.
	 */
	private static Activity activity;
	
	public static MeetingDateListForMonth_Week getInstance(Activity mActivity){
		if(meetingDateListForMonth_Week == null){
			meetingDateListForMonth_Week = new MeetingDateListForMonth_Week();
		}
		if(mActivity != null){
			activity = mActivity;
		}
		return meetingDateListForMonth_Week;
	}
	
	/**
	 * 将JSONArray值转换成  List<MeetingDateItem>
	 * @throws JSONException 
	 */
	public void addMeetingDateItem(JSONArray infoFromServer) throws JSONException{
		
		for (int i = 0; i < infoFromServer.length(); i++) {
			JSONObject tempJson = infoFromServer.getJSONObject(i);
			// getString throws JSONException when a key is missing. Records before the failing one
			// have already been added and stored.
			String meetingId = tempJson.getString("MEETING_ID");
			String meetingTheme = tempJson.getString("MEETING_THEME");
			String beginDate = tempJson.getString("BEGIN_DATE");
			String endDate = tempJson.getString("END_DATE");
			String beginTime = tempJson.getString("BEGIN_TIME");
			String endTime = tempJson.getString("END_TIME");
			String meetingPlace = tempJson.getString("MEETING_PLACE");
			String meetingSummary = tempJson.getString("MEETING_SUMMARY");
			String meetingLogo = tempJson.getString("MEETING_LOGO");
			String meetingTitleBg = tempJson.getString("MEETING_TITLE_BG");
			String meetingUserCount = tempJson.getString("MEETING_USER_COUNT");
			
			MeetingDateItem tempMeetingDateItem = new MeetingDateItem(meetingId, meetingTheme, beginDate,
					endDate, beginTime, endTime, meetingPlace,meetingSummary,meetingLogo,meetingTitleBg,meetingUserCount);
			
			if(this.meetingDateList == null){
				this.meetingDateList = new ArrayList<MeetingDateItem>();
			}
			
			// Duplicates by meeting id are skipped in memory, but the database insert below still
			// runs for every record.
			if(tempNotExist(tempMeetingDateItem)){
				this.meetingDateList.add(tempMeetingDateItem);
			}
			/***************添加到数据库*************************/
			DB tempDB = new DB(activity);
			tempDB.insert_Table_CALENDAR_MONTH_WEEK_zhudf(tempMeetingDateItem);
			
			
		}
	}
	
	
	
	/**
	 * 单个添加
	 */
	public void addMeetingDateItem(MeetingDateItem tempMeetingDateItem){
		if(this.meetingDateList == null){
			this.meetingDateList = new ArrayList<MeetingDateItem>();
		}
		
		if(tempNotExist(tempMeetingDateItem)){
			this.meetingDateList.add(tempMeetingDateItem);
		}
	}
	
	/**
	 * 判断某临时会议是不是已经存在
	 * @param tempMeetingDateItem
	 * @return         true:不存在    false:已经存在
	 */
	private boolean tempNotExist(MeetingDateItem tempMeetingDateItem) {
		// Linear scan comparing meeting ids with equals, so the incoming item's id must be
		// non-null. The cost of each add grows with the list size.
		boolean flag=true;
		for(int i=0;i<this.meetingDateList.size();i++){
			String existMeetingId=this.meetingDateList.get(i).getMeetingId();
			if(tempMeetingDateItem.getMeetingId().equals(existMeetingId)){
				flag=false;
				break;
			}
		}
		return flag;
	}
	
	public List<Calendar> getHistoryCalendar() {
		return historyCalendar;
	}

	public void setHistoryCalendar(List<Calendar> historyCalendar) {
		this.historyCalendar = historyCalendar;
	}

	public List<MeetingDateItem> getMeetingDateList() {
		return meetingDateList;
	}

	public void setMeetingDateList(List<MeetingDateItem> meetingDateList) {
		this.meetingDateList = meetingDateList;
	}

	/**
	 * 判断某一年，某一月是否已经记录在历史记录里了
	 * @param calendar 
	 */
	public boolean isHistory(Calendar calendar) {
		boolean flag=false;
		for(int i=0;i<this.historyCalendar.size();i++){
			boolean flag1=false;
			boolean flag2=false;
			// Only year and month are compared, so any day within an already recorded month counts
			// as a match.
			if(calendar.get(Calendar.YEAR) == this.historyCalendar.get(i).get(Calendar.YEAR)){
				flag1 = true;
			}
			if(calendar.get(Calendar.MONTH) == this.historyCalendar.get(i).get(Calendar.MONTH)){
				flag2 = true;
			}
			if(flag1&&flag2){
				flag=true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * 根据指定的年份，月份 得到一系列由指定的 日期对象构成的数组
	 * 原理为：在一个月中的一个时间周期里，有若干个会议。        这个时间周期     命名为        最大周期。
	 * 最大周期取决于  会议显示花费的时间：（最大周期=显示时间-1）第一天显示，    最后一天也显示，  那么中间 也有显示， 其他天就不显示了。
	 * @param calendar 指定的  年份，月份
	 * @return 
	 */
	public List<MeetingDateItem> getExistMeetingDate(Calendar calendar){
		
		List<MeetingDateItem> tempList=new ArrayList<MeetingDateItem>();
		
		for(int i=0;i<this.meetingDateList.size();i++){
			
			MeetingDateItem meetingDateItem = this.meetingDateList.get(i);
			Calendar monthFirstDay = (Calendar) calendar.clone();
			monthFirstDay.set(Calendar.DAY_OF_MONTH, 1);
			Calendar monthLastDay = (Calendar) calendar.clone();
			monthLastDay.add(Calendar.MONTH, 1);
			monthFirstDay.set(Calendar.DAY_OF_MONTH, 1);
			monthFirstDay.add(Calendar.DAY_OF_MONTH, -1);
			// && binds tighter than ||, so an item is kept when it begins in the given year and
			// month, ends in it, or begins before and ends after the given instant. Example: a
			// meeting from day 28 of one month to day 3 of the month after next matches the middle
			// month only through the third clause, and only if calendar's own time falls strictly
			// inside that span.
			if((calendar.get(Calendar.YEAR) == 
					meetingDateItem.getBeginDateCalendar().get(Calendar.YEAR)) && 
					(calendar.get(Calendar.MONTH) == 
					meetingDateItem.getBeginDateCalendar().get(Calendar.MONTH) )
					|| (calendar.get(Calendar.YEAR) == 
					meetingDateItem.getEndDateCalendar().get(Calendar.YEAR)) && 
					(calendar.get(Calendar.MONTH) == 
					meetingDateItem.getEndDateCalendar().get(Calendar.MONTH)) 
					|| (meetingDateItem.getBeginDateCalendar().before(calendar)) 
					&& (meetingDateItem.getEndDateCalendar().after(calendar))){
				
				tempList.add(meetingDateItem);
			}
		}
		return tempList;
	}
	
	/**
	 * 添加到历史记录里
	 * @param newCalendar
	 */
	public void addToHistory(Calendar newCalendar){
		if(this.historyCalendar == null){
			this.historyCalendar = new ArrayList<Calendar>();
		}
		// Appends without checking isHistory, so the same month can be recorded more than once.
		this.historyCalendar.add(newCalendar);
	}
	/**
	 * 从历史记录里移除指定的月份记录
	 */
	public void removeHistory(Calendar newCalendar){
		if(this.historyCalendar != null){
			// List.remove uses Calendar.equals, which also compares the exact time and the
			// calendar settings. Only a calendar with the same time and settings is removed, not
			// any calendar in the same month.
			this.historyCalendar.remove(newCalendar);
		}
	}
	
	/**
	 * 获取固定以 周日 为开始的周 的会议列表信息&日期信息
	 * @param calStartDate
	 * @return
	 */
	public List<MeetingDateItem> getWeekList(Calendar calStartDate){
		List<MeetingDateItem> tempList = new ArrayList<MeetingDateItem>();
		
		// Offset back to the Sunday that starts the week of calStartDate. It is computed once
		// because it depends only on that date.
		int decreaseNum=getDecrease(calStartDate.get(Calendar.DAY_OF_WEEK));
		
		for(int i=0;i<this.meetingDateList.size();i++){

			// Week bounds are rebuilt for each meeting because the clamping below may replace
			// these references with the meeting's own dates.
			Calendar tempStartCalendar = (Calendar) calStartDate.clone();
			tempStartCalendar.add(Calendar.DAY_OF_WEEK, decreaseNum);// 该周的周日

			// 该周的最后一天
			Calendar endDate = (Calendar) tempStartCalendar.clone();
			endDate.add(Calendar.DAY_OF_YEAR, 6);

			MeetingDateItem meetingDateItem = this.meetingDateList.get(i);
			// Clamps the span to the overlap of the week and the meeting: the start moves up to
			// the meeting's begin, and the end moves back to its end. compareTo compares full
			// instants, including time of day.
			if(this.meetingDateList.get(i).getBeginDateCalendar().compareTo(tempStartCalendar)>0){
				tempStartCalendar=(Calendar) this.meetingDateList.get(i).getBeginDateCalendar().clone();
			}
			if(this.meetingDateList.get(i).getEndDateCalendar().compareTo(endDate)<0){
				endDate=(Calendar) this.meetingDateList.get(i).getEndDateCalendar().clone();
			}
			// Kept only when the clamped start is not after the clamped end by date. Example: a
			// week from Sunday day 7 to Saturday day 13 and a meeting from day 10 to day 20 give
			// the span 10 to 13. A meeting ending on day 5 gives 7 to 5 and is dropped.
			if (this.isLegal(tempStartCalendar,endDate)){
				String meetingId = meetingDateItem.getMeetingId();
				String meetingTheme =meetingDateItem.getMeetingTheme();
				String beginDate = meetingDateItem.getBeginDate();
				String meetEndDate =meetingDateItem.getEndDate();
				String beginTime = meetingDateItem.getBeginTime();
				String endTime = meetingDateItem.getEndTime();
				String meetingPlace = meetingDateItem.getMeetingPlace();
				String meetingSummary =meetingDateItem.getMeetingSummary();
				String meetingLogo = meetingDateItem.getMeetingLogo();
				String meetingTitleBg = meetingDateItem.getMeetingTitleBg();
				String meetingUserCount = meetingDateItem.getMeetingUserCount();
				Calendar beginDateCalendar = (Calendar) tempStartCalendar.clone();
				Calendar endDateCalendar = (Calendar) endDate.clone();
				// A fresh item carries the clamped span, so the cached item's calendars stay
				// unchanged for other views.
				MeetingDateItem newDateItem = new MeetingDateItem(meetingId,
						meetingTheme, beginDate, meetEndDate, beginTime,
						endTime, meetingPlace, meetingSummary, meetingLogo,
						meetingTitleBg, meetingUserCount);
				newDateItem.setBeginDateCalendar(beginDateCalendar);
				newDateItem.setEndDateCalendar(endDateCalendar);
				tempList.add(newDateItem);
			}
		}
		return tempList;
	}

	/**
	 * 到本周周日需要偏移的天数
	 * @param value
	 * @return
	 */
	private int getDecrease(int value) {
		// Maps Calendar.DAY_OF_WEEK to the number of days back to Sunday, from Sunday 0 through
		// Saturday -6. Example: Wednesday gives -3. The -1 default applies only to values outside
		// the seven constants.
		int temp = -1;
		switch(value){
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
	
	
	//前移一个月
	private String decreaseOneMonth(String value){
		
		String[] tempArray = value.split("-");
		
		int tempYear = Integer.parseInt(tempArray[0]);
		int tempMonth = Integer.parseInt(tempArray[1]);
		tempMonth--;
		if(tempMonth ==0){
			tempYear--;
			tempMonth = 12;
		}
		int tempDay = Integer.parseInt(tempArray[2]);
		
		String  myResult = tempYear+"-"+tempMonth+"-"+tempDay;
		
		return myResult;
	}


	/**
	 * 开始日期是否不晚于结束日期（按年、月、日比较）
	 * @param beginDateCalendar
	 * @param endDateCalendar
	 * @return
	 */
	public boolean isLegal(Calendar beginDateCalendar,Calendar endDateCalendar) {
		// Lexicographic comparison on year, then month, then day. Equal dates return true, and
		// time of day is ignored.
		int tempBeginYear = beginDateCalendar.get(Calendar.YEAR);
		int tempBeginMonth = beginDateCalendar.get(Calendar.MONTH);
		int tempBeginDay = beginDateCalendar.get(Calendar.DAY_OF_MONTH);
		
		int tempEndYear = endDateCalendar.get(Calendar.YEAR);
		int tempEndMonth = endDateCalendar.get(Calendar.MONTH);
		int tempEndDay = endDateCalendar.get(Calendar.DAY_OF_MONTH);
		
		if(tempBeginYear < tempEndYear){
			return true;
		}
		else if(tempBeginYear == tempEndYear){
			if(tempBeginMonth < tempEndMonth){
				return true;
			}
			else if(tempBeginMonth == tempEndMonth){
				if(tempBeginDay <= tempEndDay){
					return true;
				}
			}
		}
		return false;
	}	
	
	public void printf(){
		// Debug dump of each cached meeting's id, begin date and end date to standard output.
		for(int i=0;i<this.meetingDateList.size();i++){
			System.out.println("会议ID： "+this.meetingDateList.get(i).getMeetingId()+
					"开始时间： "+this.meetingDateList.get(i).getBeginDate()+
					"结束时间： "+this.meetingDateList.get(i).getEndDate());
		}
	}

	/**
	 * 清空会议列表和历史记录
	 */
	public void clear() {
		// Replaces both lists with new empty ones, so the getters return empty lists afterwards
		// rather than null.
		this.meetingDateList = new ArrayList<MeetingDateItem>();
		this.historyCalendar = new ArrayList<Calendar>();
	}
	
}
