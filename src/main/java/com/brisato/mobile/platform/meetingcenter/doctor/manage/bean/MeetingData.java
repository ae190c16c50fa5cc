/*
 * Bean for one meeting data item, built from a JSON object by the static parser. The setters fill
 * fields one at a time, so an object may be only partly filled.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingData {

	private String data_cls_id;
	private String data_cls_nm;
	private String data_type;
	private String data_nm;
	private String data_path;
	private String data_content;

	public String getData_cls_id() {
		return data_cls_id;
	}

	public void setData_cls_id(String data_cls_id) {
		this.data_cls_id = data_cls_id;
	}

	public String getData_cls_nm() {
		return data_cls_nm;
	}

	public void setData_cls_nm(String data_cls_nm) {
		this.data_cls_nm = data_cls_nm;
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
	 * DATA_CLS_NM is optional, but DATA_TYPE, DATA_NM, DATA_PATH and DATA_CONTENT must be present.
	 * If a required key is missing, the JSONException is caught, the fields after it stay null,
	 * and the partly filled object is still returned, never null. data_cls_id is never set here.
	 */
	public static MeetingData parser(JSONObject json) {
		MeetingData meetingData = new MeetingData();
		try {
			if (json.has("DATA_CLS_NM")) {
				meetingData.setData_cls_nm(json.getString("DATA_CLS_NM"));
			}
			meetingData.setData_type(json.getString("DATA_TYPE"));
			meetingData.setData_nm(json.getString("DATA_NM"));
			meetingData.setData_path(json.getString("DATA_PATH"));
			meetingData.setData_content(json.getString("DATA_CONTENT"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return meetingData;
	}

}
