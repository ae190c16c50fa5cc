/*
 * Flat record for one meeting slot, the leaf of the schedule tree built by
 * SaleManagePersonalShedule, MidDayInfo and ModuleInfo. Every field starts as an empty string and
 * is replaced only by parser or a setter, so a getter returns null only if a setter was given
 * null.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.salemanage;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleManageMeetingDetail {
	private String roomId="";
	private String beginTime="";
	private String endTime="";
	private String room="";
	private String topic="";
	public String getTopicSpeaker() {
		return topicSpeaker;
	}
	public String getRoomDate() {
		return roomDate;
	}
	public void setRoomDate(String roomDate) {
		this.roomDate = roomDate;
	}
	public void setTopicSpeaker(String topicSpeaker) {
		this.topicSpeaker = topicSpeaker;
	}
	private String topicSpeaker="";
	private String roomDate = "";
	private String surveyId = "";
	public String getRoomId() {
		return roomId;
	}
	public void setRoomId(String roomDate) {
		this.roomId = roomDate;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getRoom() {
		return room;
	}
	public void setRoom(String room) {
		this.room = room;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getSurveyId() {
		return surveyId;
	}
	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
	/**
	 * Reads eight required keys; getString throws JSONException if any one is absent, so a record
	 * is built only when TIME_BEGIN, TIME_END, ROOM, ROOM_DATE, ROOM_ID, SURVEY_ID, TOPIC_SPEAKER
	 * and TOPIC are all present. Values are kept as the strings given, with no parsing of the
	 * times or dates.
	 */
	public static SaleManageMeetingDetail parser(JSONObject json) throws JSONException
	{
		SaleManageMeetingDetail saleManageMeetingDetail = new SaleManageMeetingDetail();
		saleManageMeetingDetail.setBeginTime(json.getString("TIME_BEGIN"));
		saleManageMeetingDetail.setEndTime(json.getString("TIME_END"));
		saleManageMeetingDetail.setRoom(json.getString("ROOM"));
		saleManageMeetingDetail.setRoomDate(json.getString("ROOM_DATE"));
		saleManageMeetingDetail.setRoomId(json.getString("ROOM_ID"));
		saleManageMeetingDetail.setSurveyId(json.getString("SURVEY_ID"));
		saleManageMeetingDetail.setTopicSpeaker(json.getString("TOPIC_SPEAKER"));
		saleManageMeetingDetail.setTopic(json.getString("TOPIC"));
		return saleManageMeetingDetail;
	}
}
