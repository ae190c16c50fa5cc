/*
 * Holds one survey listing entry parsed from a JSON object by the static parser, which reads five
 * keys in order inside one try block.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingSurvey {
	private String survey_id;   //问卷id
	private String survey_name;//问卷名称
	private String period_head;//周期头
	/**
	 * Kept as the raw SURVEY_TYPE string; nothing here interprets its values.
	 */
	private String survey_type;
	private String publish_date;//发布日期
	
	
	public String getSurvey_id() {
		return survey_id;
	}


	public void setSurvey_id(String survey_id) {
		this.survey_id = survey_id;
	}


	public String getSurvey_name() {
		return survey_name;
	}


	public void setSurvey_name(String survey_name) {
		this.survey_name = survey_name;
	}


	public String getPeriod_head() {
		return period_head;
	}


	public void setPeriod_head(String period_head) {
		this.period_head = period_head;
	}


	public String getSurvey_type() {
		return survey_type;
	}


	public void setSurvey_type(String survey_type) {
		this.survey_type = survey_type;
	}


	public String getPublish_date() {
		return publish_date;
	}


	public void setPublish_date(String publish_date) {
		this.publish_date = publish_date;
	}


	/**
	 * Always returns a new object. A missing key is printed and swallowed, so the fields from that
	 * key onward stay null. Example: without PERIOD_HEAD, only survey_id and survey_name are set.
	 */
	public static MeetingSurvey parser(JSONObject json){
		MeetingSurvey meetingSurvey = new MeetingSurvey();
		try {
			
			meetingSurvey.setSurvey_id(json.getString("SURVEY_ID"));	
			meetingSurvey.setSurvey_name(json.getString("SURVEY_NAME"));
			meetingSurvey.setPeriod_head(json.getString("PERIOD_HEAD"));
			meetingSurvey.setSurvey_type(json.getString("SURVEY_TYPE"));
			meetingSurvey.setPublish_date(json.getString("PUBLISH_DATE"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return meetingSurvey;
	}
	

}
