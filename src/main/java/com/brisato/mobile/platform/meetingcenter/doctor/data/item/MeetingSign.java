/*
 * Records one participant's check-in state for a meeting: user identity and type, a text flag for
 * checked in or not, and the check-in time.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.item;

/**
 * 会签信息（签到列表的一项）
 */
public class MeetingSign {
	private int id;
	private String userId;
	private String userName;
	private String userType;
	private String signFlag;		// 0：未签到，1：已签到
	private String recordDate;		// 签到时间

	public MeetingSign(int id, String userId, String userName, String userType, String signFlag, String recordDate) {
		this.id = id;
		this.userId = userId;
		this.userName = userName;
		this.userType = userType;
		this.signFlag = signFlag;
		this.recordDate = recordDate;
	}
}
