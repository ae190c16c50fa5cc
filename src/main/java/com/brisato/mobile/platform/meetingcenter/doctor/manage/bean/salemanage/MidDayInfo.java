/*
 * Holds one ROOM_DATETIME entry of the schedule JSON and the ModuleInfo groups listed under it.
 * parser reads that key, then builds one ModuleInfo per element of ROOM_DATETIME_LIST, in array
 * order, and appends each one to the list returned by getmRoomDatetimeList.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.salemanage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidDayInfo {
	
	private String roomDateTime="";
	private List<ModuleInfo> mRoomDatetimeList = new ArrayList<ModuleInfo>();
	public String getRoomDateTime() {
		return roomDateTime;
	}
	public void setRoomDateTime(String roomDateTime) {
		this.roomDateTime = roomDateTime;
	}
	public List<ModuleInfo> getmRoomDatetimeList() {
		return mRoomDatetimeList;
	}
	
	/**
	 * A missing key or a non-object element throws JSONException out of the whole parse, so no
	 * partly filled object is returned.
	 */
	public static MidDayInfo parser(JSONObject json) throws JSONException{
		MidDayInfo MidDayInfo = new MidDayInfo();
		MidDayInfo.setRoomDateTime(json.getString("ROOM_DATETIME"));
		JSONArray jsonArray = json.getJSONArray("ROOM_DATETIME_LIST");
		for (int i = 0; i < jsonArray.length(); i++) {
			MidDayInfo.getmRoomDatetimeList().add(ModuleInfo.parser(jsonArray.getJSONObject(i)));
		}
		return MidDayInfo;
	}

}
