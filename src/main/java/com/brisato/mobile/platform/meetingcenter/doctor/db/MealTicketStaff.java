/*
 * Entity mapped by the xUtils annotations to the MEALTICKET_STAFF table, one row per person found
 * at sign-in for a logged-in user, meeting and sub-meeting, including people given meal tickets.
 * Every column is kept as a string. MealTicketStaffDao treats a MEALTICKET_USER_TYPE of "003" as a
 * temporary sign-in and any other type as a regular one. The row key lives in EntityBase, which
 * the full constructor fills through setId.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 签到表,存放签到所查到的人,包括发赠券人员
 *
 */
@Table(name = "MEALTICKET_STAFF")
public class MealTicketStaff extends EntityBase {

	// 赠券编号
	@Column(column = "MEALTICKET_ID")
	private String mealticketId;

	// 当前登陆人
	@Column(column = "USERID")
	private String userId;

	// 会议ID
	@Column(column = "MEETING_ID")
	private String meetingId;

	// 子会议ID
	@Column(column = "SUB_MEETING_ID")
	private String subMeetingId;

	// 赠券标记
	@Column(column = "RECEIVE_FLAG")
	private String receiveFlag;

	// 赠券人员ID
	@Column(column = "MEALTICKET_USERID")
	private String mealticketUserId;

	// 赠券人员类型
	@Column(column = "MEALTICKET_USER_TYPE")
	private String mealticketUserType;

	// 赠券人员名字
	@Column(column = "MEALTICKET_USER_NAME")
	private String mealticketUsername;

	// 汉字拼音名字
	@Column(column = "PINYIN_NAME")
	private String pinyinName;

	// 记录时间
	@Column(column = "RECORD_DATE")
	private String recordDate;

	// 公司
	@Column(column = "COMPANY")
	private String company;

	/**
	 * Empty entity whose fields stay null until set.
	 */
	public MealTicketStaff() {
		super();
	}

	// 新增临时签到用户
	public MealTicketStaff(String MealTicketUserName) {
		// For a temporary entry only the name is known. The IDs and pinyin are set to empty
		// strings rather than null, while userId, meetingId, subMeetingId, user type, record date
		// and company stay null until set.
		super();
		this.mealticketUsername = MealTicketUserName;
		this.pinyinName = "";
		this.mealticketId = "";
		this.mealticketUserId = "";
		this.receiveFlag = "0";
	}

	/**
	 * Full constructor for a row whose every column is already known.
	 */
	public MealTicketStaff(int id, String mealticketId, String userId,
			String meetingId, String subMeetingId, String receiveFlag,
			String mealticketUserId, String mealticketUserType,
			String mealticketUsername, String pinyinName, String recordDate,
			String company) {
		super();
		// The id belongs to EntityBase, so it is set through its setter rather than through a
		// field here.
		super.setId(id);
		this.mealticketId = mealticketId;
		this.userId = userId;
		this.meetingId = meetingId;
		this.subMeetingId = subMeetingId;
		this.receiveFlag = receiveFlag;
		this.mealticketUserId = mealticketUserId;
		this.mealticketUserType = mealticketUserType;
		this.mealticketUsername = mealticketUsername;
		this.pinyinName = pinyinName;
		this.recordDate = recordDate;
		this.company = company;
	}

	public String getMealticketId() {
		return mealticketId;
	}

	public void setMealticketId(String mealticketId) {
		this.mealticketId = mealticketId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public String getSubMeetingId() {
		return subMeetingId;
	}

	public void setSubMeetingId(String subMeetingId) {
		this.subMeetingId = subMeetingId;
	}

	/**
	 * The flag stays a string, such as the "0" that the name-only constructor sets.
	 */
	public String getReceiveFlag() {
		return receiveFlag;
	}

	public void setReceiveFlag(String receiveFlag) {
		this.receiveFlag = receiveFlag;
	}

	public String getMealticketUserId() {
		return mealticketUserId;
	}

	public void setMealticketUserId(String mealticketUserId) {
		this.mealticketUserId = mealticketUserId;
	}

	/**
	 * The value "003" selects temporary staff in MealTicketStaffDao; any other value is treated as
	 * regular.
	 */
	public String getMealticketUserType() {
		return mealticketUserType;
	}

	public void setMealticketUserType(String mealticketUserType) {
		this.mealticketUserType = mealticketUserType;
	}

	public String getMealticketUsername() {
		return mealticketUsername;
	}

	public void setMealticketUsername(String mealticketUsername) {
		this.mealticketUsername = mealticketUsername;
	}

	public String getPinyinName() {
		return pinyinName;
	}

	public void setPinyinName(String pinyinName) {
		this.pinyinName = pinyinName;
	}

	/**
	 * The record date is kept as free text; no format is enforced here.
	 */
	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
	
}
