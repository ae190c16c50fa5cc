/*
 * Holds a list of news summaries parsed from the LIST_DATA array of a JSON object, with one inner
 * MeetingNewsData per array element and each element filling itself from its own object. Because
 * MeetingNewsData is an inner, non-static class, code outside needs an outer MeetingNews instance
 * to create one, as in meetingNews.new MeetingNewsData().
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingNews  {
	
	
	/**
	 * Starts empty. The getter returns this live list, so a caller's changes show up here, and the
	 * setter replaces the reference.
	 */
	List<MeetingNewsData> meetingNewDataList = new ArrayList<MeetingNewsData>();
	
	public List<MeetingNewsData> getMeetingNewDataList() {
		return meetingNewDataList;
	}
	public void addMeetingNewDataList(MeetingNewsData meetingNewData) {
		this.meetingNewDataList.add(meetingNewData);
	}
	public void setMeetingNewDataList(List<MeetingNewsData> meetingNewDataList) {
		this.meetingNewDataList = meetingNewDataList;
	}
	/**
	 * Appends to the current list without clearing it, so calling parser twice on the same
	 * response duplicates every item. A missing LIST_DATA key or a non-object element ends the
	 * loop and the exception is printed; items added before that point stay in the list.
	 */
	public void parser(JSONObject json){
		try {
			JSONArray jsons = json.getJSONArray("LIST_DATA");
			for(int i = 0;i< jsons.length();++i){
				MeetingNewsData meetingNewData = new MeetingNewsData();
				// Each item catches its own JSONException, so an element missing a key is still
				// added, with the fields after that key left null.
				meetingNewData.parser(jsons.getJSONObject(i));
				addMeetingNewDataList(meetingNewData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public class MeetingNewsData  {
		String id ;
		String news_title ;
		String intro_pic_path ;
		String intro_content ;
		String valid_bigen_date ;
		String valid_end_date ;
		String news_type ;
		String publish_date ;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getNews_title() {
			return news_title;
		}
		public void setNews_title(String news_title) {
			this.news_title = news_title;
		}
		public String getIntro_pic_path() {
			return intro_pic_path;
		}
		public void setIntro_pic_path(String intro_pic_path) {
			this.intro_pic_path = intro_pic_path;
		}
		public String getIntro_content() {
			return intro_content;
		}
		public void setIntro_content(String intro_content) {
			this.intro_content = intro_content;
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
		public String getNews_type() {
			return news_type;
		}
		public void setNews_type(String news_type) {
			this.news_type = news_type;
		}
		public String getPublish_date() {
			return publish_date;
		}
		public void setPublish_date(String publish_date) {
			this.publish_date = publish_date;
		}
		/**
		 * Reads the keys in this order. ID comes first, so an element without ID yields an item
		 * whose fields are all null.
		 */
		public void parser(JSONObject json){
			try {
				setId(json.getString("ID"));
				setIntro_content(json.getString("INTRO_CONTENT"));
				setIntro_pic_path(json.getString("INTRO_PIC_PATH"));
				setNews_title(json.getString("NEWS_TITLE"));
				setNews_type(json.getString("NEWS_TYPE"));
				setPublish_date(json.getString("PUBLISH_DATE"));
				setValid_bigen_date(json.getString("VALID_BIGEN_DATE"));
				setValid_end_date(json.getString("VALID_END_DATE"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
