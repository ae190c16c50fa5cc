/*
 * Holds one data entry parsed from a JSON object by the static parser, which reads DATA_TYPE,
 * DATA_NM, DATA_PATH and DATA_CONTENT in that order inside one try block.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class OBUMeetingHomepageBi {
	/**
	 * parser never fills this field; only setData_cls_id sets it.
	 */
	private String 	data_cls_id;					// 栏位分类ID	
	private String	data_type;					// 资料格式
	private String	data_nm;					// 资料名称
	private String	data_path;					// 资料档存放路径
	private String	data_content;				// 资料文字内容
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
	 * Always returns a new object. A missing key is printed and swallowed, so that field and those
	 * read after it stay null; for example, without DATA_PATH only data_type and data_nm are set.
	 */
	public static OBUMeetingHomepageBi parser(JSONObject json){
		OBUMeetingHomepageBi obuMeetingHomepageBi = new OBUMeetingHomepageBi();
		try {
			obuMeetingHomepageBi.setData_type(json.getString("DATA_TYPE"));			// 资料格式
			obuMeetingHomepageBi.setData_nm(json.getString("DATA_NM"));					// 资料名称
			obuMeetingHomepageBi.setData_path(json.getString("DATA_PATH"));				// 资料存放路径
			obuMeetingHomepageBi.setData_content(json.getString("DATA_CONTENT"));		// 资料文字内容
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obuMeetingHomepageBi;
	}
}
