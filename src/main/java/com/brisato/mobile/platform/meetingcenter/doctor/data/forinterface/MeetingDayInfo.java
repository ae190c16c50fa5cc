/*
 * Builds a per-day summary of meetings from one server response. addToDayInfo parses a JSON string
 * whose DATA object holds a comma-separated MEETING_DATE and a MEETING_LIST array. initDateInfo
 * turns each list entry into a MeetingDateItem and stores it in the database. addDayRecord then
 * creates one MeetingDayItem per date, holding the meetings whose begin-to-end range covers that
 * date.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface;

import android.app.Activity;

import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingDateItem;
import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingDayItem;
import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingDayInfo {
	private List<MeetingDayItem> mMeetingDayList;
	/**
	 * Passed to DB on every insert; the no-argument constructor leaves it null.
	 */
	private Activity mactivity ;
	public MeetingDayInfo(){
		mMeetingDayList = new ArrayList<MeetingDayItem>();
	}
	public MeetingDayInfo(Activity activity){
		mMeetingDayList = new ArrayList<MeetingDayItem>();
		mactivity = activity;
	}
	
	/**
	 * Any missing key or malformed JSON throws JSONException before addDayRecord runs, so no day
	 * entries are added. Meetings parsed before the failure are already in the database.
	 */
	public void addToDayInfo(String jsonData) throws JSONException{
		JSONObject jsonObject = new JSONObject(jsonData);
		JSONObject data = jsonObject.getJSONObject("DATA");
		String date = data.getString("MEETING_DATE");
		JSONArray jsonArray = data.getJSONArray("MEETING_LIST");
		List<MeetingDateItem> mMeetingToday = initDateInfo(jsonArray);
		addDayRecord(date,mMeetingToday);
	}
	
	private List<MeetingDateItem> initDateInfo(JSONArray jsonArray )throws JSONException{
		List<MeetingDateItem> mMeetingTempList = new ArrayList<MeetingDateItem>();
		for(int i = 0 ; i< jsonArray.length() ;i++){
			JSONObject tempJsonObject = jsonArray.getJSONObject(i);
			String meetingId = tempJsonObject.getString("MEETING_ID");
			String meetingTheme = tempJsonObject.getString("MEETING_THEME");
			String beginDate  = tempJsonObject.getString("BEGIN_DATE");
			String endDate = tempJsonObject.getString("END_DATE");
			String beginTime = tempJsonObject.getString("BEGIN_TIME");
			String endTime = tempJsonObject.getString("END_TIME");
			String meetingPlace  = tempJsonObject.getString("MEETING_PLACE");
			String meetingSummary = tempJsonObject.getString("MEETING_SUMMARY");
			String meetingLogo = tempJsonObject.getString("MEETING_LOGO");
			String meetingTitleBg = tempJsonObject.getString("MEETING_TITLE_BG");
			String meetingUserCount = tempJsonObject.getString("MEETING_USER_COUNT");
			MeetingDateItem tempMeeting = new MeetingDateItem(meetingId, meetingTheme, 
					beginDate, endDate, beginTime, endTime, meetingPlace, meetingSummary, meetingLogo, meetingTitleBg, meetingUserCount);
			/***************添加到数据库*************************/
			DB tempDB = new DB(mactivity);
			tempDB.insert_Table_CALENDAR_MONTH_WEEK_zhudf(tempMeeting);
			mMeetingTempList.add(tempMeeting);
		}
		return mMeetingTempList;
	}
	
	public void addDayRecord(String date,List<MeetingDateItem> mMeetingToday){
		// Each comma-separated part becomes its own day entry, in input order. Repeated calls
		// append, so the same date can appear twice.
		String[] dateArray = date.split(",");
		int meetingNum ;		
		Calendar tempCalendar;
		MeetingDayItem tempMeetingDayItem;
		for(int i = 0;i < dateArray.length;i++){
			meetingNum = 0;
			tempMeetingDayItem = new MeetingDayItem(dateArray[i]);
			tempCalendar = Util.getDateFromStr(dateArray[i]);
			for(int j = 0;j < mMeetingToday.size();j++){
				// A meeting is counted on every day it covers, so a multi-day meeting appears in
				// several day entries. meetingNum equals the size of that day's list.
				if(compareCalendar(mMeetingToday, tempCalendar, j)){
					meetingNum++;
					tempMeetingDayItem.getmMeetingToday().add(mMeetingToday.get(j));
				}
			}
			tempMeetingDayItem.setMeetingNum(meetingNum);
			mMeetingDayList.add(tempMeetingDayItem);
		}
	}
	
	/**
	 * 判断日期是否在第j个会议的开始与结束日期之间
	 * @param mMeetingToday
	 * @param tempCalendar
	 * @param j
	 */
	private boolean compareCalendar(List<MeetingDateItem> mMeetingToday,
			Calendar tempCalendar, int j) {
		// Reduces each calendar to year, zero-based month and day, so time of day plays no part,
		// and both bounds are inclusive. Example: for a meeting from day 3 to day 5 of one month,
		// day 5 passes both checks, while day 6 fails the end check because 6 > 5.
		int[] startDay = { 
				mMeetingToday.get(j).getBeginDateCalendar().get(Calendar.YEAR), 
				mMeetingToday.get(j).getBeginDateCalendar().get(Calendar.MONTH), 
				mMeetingToday.get(j).getBeginDateCalendar().get(Calendar.DAY_OF_MONTH) 
				};
		int[] tempDay  = { 
				tempCalendar.get(Calendar.YEAR), 
				tempCalendar.get(Calendar.MONTH), 
				tempCalendar.get(Calendar.DAY_OF_MONTH) 
				};
		int[] endDay   = { 
				mMeetingToday.get(j).getEndDateCalendar().get(Calendar.YEAR), 
				mMeetingToday.get(j).getEndDateCalendar().get(Calendar.MONTH), 
				mMeetingToday.get(j).getEndDateCalendar().get(Calendar.DAY_OF_MONTH) 
				};
		
		boolean flagStart = compareHelp(startDay,tempDay);//开始时间
		boolean flagEnd   = compareHelp(tempDay,endDay);//结束时间
		return flagStart && flagEnd ;
	}
	/**
	 * 
	 * @param startDay
	 * @param tempDay
	 * @return  startDay不晚于tempDay：true
	 */
	private boolean compareHelp(int[] startDay, int[] tempDay) {
		boolean flagStart ;
		// Compares year, then month, then day, falling through only on equality, and equal dates
		// return true. Example: start {y, 4, 3} against {y, 4, 3} reaches the day test; 3 > 3 is
		// false, so the result is true.
		if( startDay[0] > tempDay[0]){  //年
			flagStart = false;
		}else if(startDay[0] < tempDay[0] ){
			flagStart = true;
		}else{
			if(startDay[1] > tempDay[1]){//月
				flagStart = false;
			}
			else if(startDay[1] < tempDay[1]){
				flagStart = true;
			}else{
				if(startDay[2] > tempDay[2]){//日
					flagStart = false;
				}
				else{
					flagStart = true;
				}				
			}
		}
		return flagStart;
	}
	
	/**
	 * Replaces the list that addDayRecord appends to.
	 */
	public void setmMeetingDayList(List<MeetingDayItem> mMeetingDayList) {
		this.mMeetingDayList = mMeetingDayList;
	}
	public List<MeetingDayItem> getmMeetingDayList() {
		return mMeetingDayList;
	}
	

}
