/*
 * Holds a meeting participant's ID, name and role type as strings fixed at construction.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.item;

/**
 * 会议参与人（MEETING_USER的一项）
 */
public class MeetingUser {
	private String userId;
	private String userName;
	private String roleType;

	public MeetingUser(String userId, String userName, String roleType) {
		this.userId = userId;
		this.userName = userName;
		this.roleType = roleType;
	}
}
