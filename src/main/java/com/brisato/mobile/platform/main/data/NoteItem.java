/*
 * Carries one meeting reminder as plain strings set once in the constructor. Dates, the attendee
 * count and the rest stay unparsed text, so any formatting or comparison happens in the calling
 * code. Getters exist for the reminder date, meeting ID, theme, and begin and end dates.
 */
package com.brisato.mobile.platform.main.data;

/**
 * 日程（会议提醒）条目
 */
public class NoteItem {

	private String remindDate;

	private String meetingId;

	private String meetingTheme;

	private String beginDate;

	private String endDate;

	private String numPeople;

	private String meetingPlace;

	private String meetingSummary;

	public NoteItem(String remindDate, String meetingId, String meetingTheme,
			String beginDate, String endDate, String numPeople,
			String meetingPlace, String meetingSummary) {
		this.remindDate = remindDate;
		this.meetingId = meetingId;
		this.meetingTheme = meetingTheme;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.numPeople = numPeople;
		this.meetingPlace = meetingPlace;
		this.meetingSummary = meetingSummary;
	}

	public String getRemindDate() {
		return remindDate;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public String getMeetingTheme() {
		return meetingTheme;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public String getEndDate() {
		return endDate;
	}
}
