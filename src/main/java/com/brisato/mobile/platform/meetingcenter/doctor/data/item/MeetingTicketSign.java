/*
 * Records one meal-ticket pickup: row id, user identity and type, and the pickup time as text, all
 * set in the constructor.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.item;

/**
 * 餐券领取信息（餐券列表的一项）
 */
public class MeetingTicketSign {
	private int id;
	private String userId;
	private String userName;
	private String userType;
	private String recordDate;		// 领取时间

	public MeetingTicketSign(int id, String userId, String userName, String userType, String recordDate) {
		this.id = id;
		this.userId = userId;
		this.userName = userName;
		this.userType = userType;
		this.recordDate = recordDate;
	}
}
