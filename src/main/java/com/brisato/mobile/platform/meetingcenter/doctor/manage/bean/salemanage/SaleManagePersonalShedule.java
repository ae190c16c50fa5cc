/*
 * Root of the sale-manage schedule tree. parser reads ROOM_DATE and turns each ROOM_DATE_LIST
 * element into a MidDayInfo, which in turn builds ModuleInfo and then SaleManageMeetingDetail
 * objects, so one call parses the whole nested JSON.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.salemanage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleManagePersonalShedule {
	private String roomDate ="";
    private List<MidDayInfo> mRoomDateList = new ArrayList<MidDayInfo>();
	public String getRoomDate() {
		return roomDate;
	}
	public void setRoomDate(String roomDate) {
		this.roomDate = roomDate;
	}
	public List<MidDayInfo> getmRoomDateList() {
		return mRoomDateList;
	}
	/**
	 * The element order of ROOM_DATE_LIST is kept in the list; any JSONException from a nested
	 * level stops the whole parse.
	 */
	public static SaleManagePersonalShedule parser(JSONObject json) throws JSONException{
		SaleManagePersonalShedule mSaleManagePersonalShedule = new SaleManagePersonalShedule();
		mSaleManagePersonalShedule.setRoomDate(json.getString("ROOM_DATE"));
		JSONArray mJsonArray =json.getJSONArray("ROOM_DATE_LIST");
		for (int i=0;i<mJsonArray.length();i++){
			mSaleManagePersonalShedule.getmRoomDateList().add(MidDayInfo.parser(mJsonArray.getJSONObject(i)));
		}
		
		return mSaleManagePersonalShedule;
		
	}
}
