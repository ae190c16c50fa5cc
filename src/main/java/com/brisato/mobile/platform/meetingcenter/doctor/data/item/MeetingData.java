/*
 * Holds one meeting material entry: a numeric section ID plus its format, name, storage path and
 * text content, all set only through the constructor.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.item;

/**
 * 会议资料（MEETING_DATA的一项）
 */
public class MeetingData {
	private int dataClsId;			// 栏位分类ID
	private String dataType;		// 资料格式
	private String dataName;		// 资料名称
	private String dataPath;		// 资料存放路径
	private String dataContent;		// 资料文字内容

	public MeetingData(int dataClsId, String dataType, String dataName, String dataPath, String dataContent) {
		this.dataClsId = dataClsId;
		this.dataType = dataType;
		this.dataName = dataName;
		this.dataPath = dataPath;
		this.dataContent = dataContent;
	}
}
