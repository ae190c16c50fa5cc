/*
 * Holds one schedule entry parsed from a JSON object by the static parser. DATA_TYPE, DATA_NM,
 * DATA_PATH and DATA_CONTENT are read first, and a missing one ends parsing, leaving that field
 * and every later one null. SCHEDULE_DATE and DATA_CLS_NM are read only when present.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingSchedule {
	private String 	data_cls_id;					// 栏位分类ID	
	private String	data_type;					// 资料格式
	private String	data_nm;					// 资料名称
	private String	data_path;					// 资料档存放路径
	private String	data_content;				// 资料文字内容
	private String  schedule_date;				// 排程日期
	public String getData_cls_id() {
		return data_cls_id;
	}
	public void setData_cls_id(String data_cls_id) {
		this.data_cls_id = data_cls_id;
	}
	public String getData_type() {
		return data_type;
	}
	public void setData_type(String data_type) {
		this.data_type = data_type;
	}
	public String getData_nm() {
		return data_nm;
	}
	public void setData_nm(String data_nm) {
		this.data_nm = data_nm;
	}
	public String getData_path() {
		return data_path;
	}
	public void setData_path(String data_path) {
		this.data_path = data_path;
	}
	public String getData_content() {
		return data_content;
	}
	public void setData_content(String data_content) {
		this.data_content = data_content;
	}
	
	
	/**
	 * @return the schedule_date
	 */
	public String getSchedule_date() {
		return schedule_date;
	}
	/**
	 * @param schedule_date the schedule_date to set
	 */
	public void setSchedule_date(String schedule_date) {
		this.schedule_date = schedule_date;
	}
	/**
	 * Always returns a new object, never null; errors are printed rather than thrown.
	 */
	public static MeetingSchedule parser(JSONObject json){
		MeetingSchedule meetingSchedule = new MeetingSchedule();
		try {
			meetingSchedule.setData_type(json.getString("DATA_TYPE"));			// 资料格式
			meetingSchedule.setData_nm(json.getString("DATA_NM"));					// 资料名称
			meetingSchedule.setData_path(json.getString("DATA_PATH"));				// 资料存放路径
			meetingSchedule.setData_content(json.getString("DATA_CONTENT"));		// 资料文字内容
			// The has checks make these two keys optional, but they are reached only if all four
			// earlier keys were found.
			if (json.has("SCHEDULE_DATE")) {
				meetingSchedule.setSchedule_date(json.getString("SCHEDULE_DATE"));  // 排程日期
			}
			if (json.has("DATA_CLS_NM")) {
				// The DATA_CLS_NM value is stored in data_cls_id; no other key in the parser fills
				// that field.
				meetingSchedule.setData_cls_id(json.getString("DATA_CLS_NM"));    // 分类名称
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return meetingSchedule;
	}
	
}
