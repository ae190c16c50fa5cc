/*
 * Holds a guest's authorization number together with name, phone and hospital. Unlike the visitor
 * list item, it carries no row id.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.item;

/**
 * 会议嘉宾详情（含授权码）
 */
public class MeetingVisitorDetailItem {
	private String authNo;			// 授权码
	private String name;
	private String phoneNo;
	private String hospitalName;

	public MeetingVisitorDetailItem(String authNo, String name, String phoneNo, String hospitalName) {
		this.authNo = authNo;
		this.name = name;
		this.phoneNo = phoneNo;
		this.hospitalName = hospitalName;
	}
}
