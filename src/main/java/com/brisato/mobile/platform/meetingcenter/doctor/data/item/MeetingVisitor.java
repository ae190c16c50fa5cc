/*
 * Holds one guest's row id, name, phone number and hospital name, all set once in the constructor.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.item;

/**
 * 会议嘉宾（访客列表的一项）
 */
public class MeetingVisitor {
	private int id;
	private String name;
	private String phoneNo;
	private String hospitalName;

	public MeetingVisitor(int id, String name, String phoneNo, String hospitalName) {
		this.id = id;
		this.name = name;
		this.phoneNo = phoneNo;
		this.hospitalName = hospitalName;
	}
}
