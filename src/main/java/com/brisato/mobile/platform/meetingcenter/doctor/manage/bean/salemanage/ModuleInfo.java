/*
 * Holds one ROOM_DESC group and the SaleManageMeetingDetail records under it, the middle level
 * between MidDayInfo and the single meeting records.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.salemanage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleInfo {
	
	private String roomDesc="";
    private List<SaleManageMeetingDetail> roomDescList =new ArrayList<SaleManageMeetingDetail>();
	public String getRoomDesc() {
		return roomDesc;
	}
	public void setRoomDesc(String roomDesc) {
		this.roomDesc = roomDesc;
	}
	/**
	 * Returns the live list itself; parser fills it by calling add on this getter, so a caller
	 * that modifies the result changes this object.
	 */
	public List<SaleManageMeetingDetail> getRoomDescList() {
		return roomDescList;
	}
	
	
	/**
	 * An empty ROOM_DESC_LIST gives an empty list, while a missing key aborts with JSONException.
	 */
	public static ModuleInfo parser(JSONObject json) throws JSONException{
		ModuleInfo tempModuleInfo = new ModuleInfo();
		tempModuleInfo.setRoomDesc(json.getString("ROOM_DESC"));
		JSONArray jsonArray = json.getJSONArray("ROOM_DESC_LIST");
		for (int i = 0; i < jsonArray.length(); i++) {
			 JSONObject tempJsonObject= jsonArray.getJSONObject(i);
			 tempModuleInfo.getRoomDescList().add(SaleManageMeetingDetail.parser(tempJsonObject));
			
		}
		return tempModuleInfo;
	}

}
