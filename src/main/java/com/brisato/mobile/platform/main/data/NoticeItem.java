/*
 * Holds one meeting update as eleven strings passed to a single constructor, with begin and end
 * split into separate date and time strings and the attendee count kept as text. Every parameter
 * is a String, so the compiler cannot catch a swapped pair and callers must keep the exact order.
 */
package com.brisato.mobile.platform.main.data;

/**
 * 服务器通知的会议更新条目
 */
public class NoticeItem {

	private String beginDate;

	private String beginTime;

	private String endDate;

	private String endTime;

	private String meetingHost;

	private String meetingId;

	private String meetingPlace;

	private String meetingSummary;

	private String meetingTheme;

	private String meetingUserCount;

	private String updateDate;

	public NoticeItem(String beginDate, String beginTime, String endDate,
			String endTime, String meetingHost, String meetingId,
			String meetingPlace, String meetingSummary, String meetingTheme,
			String meetingUserCount, String updateDate) {
		this.beginDate = beginDate;
		this.beginTime = beginTime;
		this.endDate = endDate;
		this.endTime = endTime;
		this.meetingHost = meetingHost;
		this.meetingId = meetingId;
		this.meetingPlace = meetingPlace;
		this.meetingSummary = meetingSummary;
		this.meetingTheme = meetingTheme;
		this.meetingUserCount = meetingUserCount;
		this.updateDate = updateDate;
	}
}
