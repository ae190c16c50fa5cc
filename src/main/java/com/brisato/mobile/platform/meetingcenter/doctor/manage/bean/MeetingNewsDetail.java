/*
 * Holds one news item's full text and dates, built by the static parser from the DATA object
 * nested in a JSON response and cached by MeetingNewsDao under an id the caller supplies.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingNewsDetail {
	/**
	 * There is no id field; the id is kept only in the MEETINGNEWSDETAIL table row.
	 */
	String news_title;
	String news_content;
	String valid_bigen_date;
	String valid_end_date;
	String publish_date;
	String publish_address;
	String news_type;
	
	public String getNews_title() {
		return news_title;
	}
	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}
	public String getNews_content() {
		return news_content;
	}
	public void setNews_content(String news_content) {
		this.news_content = news_content;
	}
	public String getValid_bigen_date() {
		return valid_bigen_date;
	}
	public void setValid_bigen_date(String valid_bigen_date) {
		this.valid_bigen_date = valid_bigen_date;
	}
	public String getValid_end_date() {
		return valid_end_date;
	}
	public void setValid_end_date(String valid_end_date) {
		this.valid_end_date = valid_end_date;
	}
	public String getPublish_date() {
		return publish_date;
	}
	public void setPublish_date(String publish_date) {
		this.publish_date = publish_date;
	}
	public String getPublish_address() {
		return publish_address;
	}
	public void setPublish_address(String publish_address) {
		this.publish_address = publish_address;
	}
	public String getNews_type() {
		return news_type;
	}
	public void setNews_type(String news_type) {
		this.news_type = news_type;
	}
	
	/**
	 * Only the DATA lookup sits outside the try, so a missing or non-object DATA throws
	 * JSONException to the caller. A missing field inside DATA is printed and swallowed, and a
	 * partly filled object is returned. Fields are read in the order shown: if NEWS_TYPE is
	 * absent, content and title are set and the other five fields stay null.
	 */
	public static MeetingNewsDetail parser(JSONObject json) throws JSONException{
		MeetingNewsDetail meetingNewsDetail = new MeetingNewsDetail();
		JSONObject jsonDataObject = json.getJSONObject("DATA");
		try {

			meetingNewsDetail.setNews_content(jsonDataObject.getString("NEWS_CONTENT"));
			meetingNewsDetail.setNews_title(jsonDataObject.getString("NEWS_TITLE"));
			meetingNewsDetail.setNews_type(jsonDataObject.getString("NEWS_TYPE"));
			meetingNewsDetail.setPublish_address(jsonDataObject.getString("PUBLISH_ADDRESS"));
			meetingNewsDetail.setPublish_date(jsonDataObject.getString("PUBLISH_DATE"));
			meetingNewsDetail.setValid_bigen_date(jsonDataObject.getString("VALID_BIGEN_DATE"));
			meetingNewsDetail.setValid_end_date(jsonDataObject.getString("VALID_END_DATE"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return meetingNewsDetail;
	}
	
}
