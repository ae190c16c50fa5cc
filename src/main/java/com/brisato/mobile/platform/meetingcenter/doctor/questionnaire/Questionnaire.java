/*
 * Plain data holder for one questionnaire: the local row id, the survey id, the title, date
 * strings, the type, the submission state, and the owning user, meeting and sub-meeting. Several
 * fields, including surveyType, questionList, userId and meetingId, can be set here but have no
 * getter in this class.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.questionnaire;

import java.util.List;

/**
 * 问卷（QUESTIONNAIRE表的一行）
 */
public class Questionnaire {
	// 数据库表的下标id
	private int id;
	// 问卷id（SURVEY_ID）
	private int questionnaireId;
	// 问卷标题
	private String title;
	/**
	 * Dates are kept as the strings given; nothing here parses or compares them.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * Survey type code, stored as given; no value is interpreted here.
	 */
	private int surveyType;
	private String publishDate;
	/**
	 * Stores the list reference as passed, without copying it.
	 */
	private List<Question> questionList;
	// 是否已提交，1为已提交
	private int isCommitted;
	private String userId;
	private String meetingId;
	// 问卷编号
	private String surveyNo;
	// 问卷所属分会议名称
	private String surveyMeetingName;
	// 问卷所属分会议ID
	private String surveyMettingRoomID;

	/**
	 * Local row id, distinct from questionnaireId, which carries the survey id.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getQuestionnaireId() {
		return questionnaireId;
	}

	public void setQuestionnaireId(int questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setSurveyType(int surveyType) {
		this.surveyType = surveyType;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public void setQuestionList(List<Question> questionList) {
		this.questionList = questionList;
	}

	public int getIsCommitted() {
		return isCommitted;
	}

	public void setIsCommitted(int isCommitted) {
		this.isCommitted = isCommitted;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public String getSurveyNo() {
		return surveyNo;
	}

	public void setSurveyNo(String surveyNo) {
		this.surveyNo = surveyNo;
	}

	public String getSurveyMeetingName() {
		return surveyMeetingName;
	}

	public void setSurveyMeetingName(String surveyMeetingName) {
		this.surveyMeetingName = surveyMeetingName;
	}

	public String getSurveyMettingRoomID() {
		return surveyMettingRoomID;
	}

	public void setSurveyMettingRoomID(String surveyMettingRoomID) {
		this.surveyMettingRoomID = surveyMettingRoomID;
	}
}
