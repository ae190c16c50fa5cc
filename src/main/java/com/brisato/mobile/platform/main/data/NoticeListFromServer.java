/*
 * Keeps one shared list of meeting notices parsed from a server JSON reply, and records a per-user
 * running count and the last request time in SharedPreferences. getInstance creates the single
 * instance on first use, and initNoticeListFromServer first updates the preferences and then
 * appends one NoticeItem per array entry. Items pile up over repeated init calls until clear()
 * drops the list, which the next init call creates again.
 */
package com.brisato.mobile.platform.main.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListFromServer {

	private static NoticeListFromServer mNoticeListFromServer = null;
	private List<NoticeItem> mItemList;
	private int noticeCount=0;
	private String lastUpdateDate="";
	private static final String PREFS_NAME="CURRENT_USER_INFO";
	private NoticeListFromServer() {
		
				
		if(mItemList==null){
			mItemList=new ArrayList<NoticeItem>();
			
		}
		
	}
	
	public static NoticeListFromServer getInstance(){
		if (mNoticeListFromServer==null) {
			mNoticeListFromServer=new NoticeListFromServer();
			return mNoticeListFromServer;
		}else{
			return mNoticeListFromServer;
		}
		
	}
	
	
	public void initNoticeListFromServer(JSONObject json,Activity activity) throws JSONException{

			// getInt throws JSONException if the key is missing, before any preference is written.
			this.noticeCount=json.getInt("LAST_UPDATE_MEETING_COUNT");
			SharedPreferences mSharePreferences =activity.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			// The key is the stored user name plus "meetingCount"; with no stored name it is just
			// "meetingCount", so counts are kept per user.
			String meetingCountStr = mSharePreferences
					.getString("userName", "") + "meetingCount";
			int countRecord = mSharePreferences.getInt(meetingCountStr, 0);
			// The reply's count is added to the saved total, not stored in its place: saved 5 plus
			// reply 3 stores 8.
			countRecord=countRecord+this.noticeCount;
			SharedPreferences.Editor editor = mSharePreferences.edit();
			editor.putInt(meetingCountStr, countRecord);
			editor.commit();
			
			this.lastUpdateDate=json.getString("LAST_REQUEST_TIME");
			String lastTime=mSharePreferences.getString("userName", "")+"lastTime";
			// The same editor is reused; the second commit writes the request time under the user
			// name plus "lastTime".
			editor.putString(lastTime, this.lastUpdateDate);
			editor.commit();
			
			JSONArray noticeListJSonArray=json.getJSONArray("LAST_UPDATE_MEETING_LIST");
		for (int i=0;i<noticeListJSonArray.length();i++) {
			JSONObject tempJsonObject=noticeListJSonArray.getJSONObject(i);
			String beginDate;
			String beginTime;
			String endDate;
			String endTime;
			String meetingHost;
			String meetingId;
			String meetingPlace;
			String meetingSummary;
			String meetingTheme;
			String meetingUserCount;
			String updateDate;
			
			NoticeItem tempNoticeItem;
			
			String insertStartTime;
			// The end time comes from no JSON field and is 17:00 for every item.
			String insertEndTime="17:00";
			
			// The start time comes from the index, not the reply: i=0 gives "11:23", i=2 gives
			// "11:25", i=10 gives "11:10".
			if (i<10) {
				int k=i+3;
				insertStartTime="11:2"+k;
			}else {
				insertStartTime="11:"+i;
			}
			
			beginDate=tempJsonObject.getString("BEGIN_DATE");
			beginTime=insertStartTime;
			endDate=tempJsonObject.getString("END_DATE");
			endTime=insertEndTime;
			meetingHost=tempJsonObject.getString("MEETING_HOST");
			meetingId=tempJsonObject.getString("MEETING_ID");
			meetingPlace=tempJsonObject.getString("MEETING_PLACE");
			meetingSummary=tempJsonObject.getString("MEETING_SUMMARY");
			meetingTheme=tempJsonObject.getString("MEETING_THEME");
			meetingUserCount=tempJsonObject.getString("MEETING_USER_COUNT");
			updateDate=tempJsonObject.getString("UPDATE_DATE");
			
			tempNoticeItem=new NoticeItem(beginDate, beginTime, endDate, endTime, meetingHost, meetingId, meetingPlace, meetingSummary, meetingTheme, meetingUserCount, updateDate);
			
			// After clear() the list is null, so it is created again here before the add.
			if(this.mItemList==null){
				this.mItemList=new ArrayList<NoticeItem>();
			}
			
			this.mItemList.add(tempNoticeItem);
		}
	}
		
	public int getNoticeCount(){
		return noticeCount;
	}
	
	public List<NoticeItem> getmItemList() {
		return mItemList;
	}


	/**
	 * Only memory is reset; the preference totals stay, and getmItemList returns null until the
	 * next init.
	 */
	public void clear(){
		mItemList=null;
		noticeCount=0;
		lastUpdateDate="";
	}
}
