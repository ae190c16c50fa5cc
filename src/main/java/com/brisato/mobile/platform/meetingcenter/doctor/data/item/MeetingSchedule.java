/*
 * Holds one schedule entry: a numeric id plus format, name, path and content strings, all set once
 * in the constructor.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.item;

/**
 * 会议日程（MEETING_SCHEDULE的一项）
 */
public class MeetingSchedule {
	private int id;
	private String dataType;		// 资料格式
	private String dataName;		// 资料名称
	private String dataPath;		// 资料存放路径
	private String dataContent;		// 资料文字内容

	public MeetingSchedule(int id, String dataType, String dataName, String dataPath, String dataContent) {
		this.id = id;
		this.dataType = dataType;
		this.dataName = dataName;
		this.dataPath = dataPath;
		this.dataContent = dataContent;
	}
}
