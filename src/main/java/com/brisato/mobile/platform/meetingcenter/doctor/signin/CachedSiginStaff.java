/*
 * Holds one cached sign-in record: which meeting and subgroup it belongs to, how and by whom the
 * sign-in was made, the person's name with its full pinyin form, the department and the time it
 * was added. CachedStaffListAdapter reads userId to decide how a row is drawn, so an empty or null
 * userId marks a temporary person with no icon or department shown. The four constructors fill
 * nothing, only the name, every field but id, or every field; id stays 0 whenever it is not given.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.signin;

/**
 * 
 * 缓存签到的用户实体Bean，其中特别注意userID对象。
 * userID对象userID对应会议的参会人或者会议列表中的随行人员ID，
 * 若该值为空则表示不是会议相关的外部人员（如会议的临时客人）
 * 
 */
public class CachedSiginStaff {

	/**
	 * Local record id; it is only set by the constructor that takes it or by setId, so records
	 * built any other way keep 0.
	 */
	private int id;
	/**
	 * TextUtils.isEmpty on this value in CachedStaffListAdapter treats both null and "" as a
	 * temporary person: grey background, no sign-in icon, no department.
	 */
	private String userId;// 对应userinfo表中的ID是哪个人的userID
	private int signinType;// 对应签到的方式
	private String signinUserId;// 签到用户的ID,对应的签到人员的userid，如果是外部的则为id
	private String signinUserType;// 签到用户的类型，有参会人外部和会议应邀随行人员小组外部Staff
	private String signinName;// 签到用户名称
	private String signinPingyinName;// 签到用户的名称转换成的全拼音
	private String meetingId;// 会议ID
	private String subMeetingId;// 小组id
	private String department;// 签到的用户所在科室或者部门
	private String recordTime;// 添加的时间

	public CachedSiginStaff() {
		super();
	}

	/**
	 * Only the name is set; userId stays null, so the list adapter draws such a record as a
	 * temporary person.
	 */
	public CachedSiginStaff(String signinName) {
		super();
		this.signinName = signinName;
	}
	
	/**
	 * For a record that has no id yet; id keeps its default of 0.
	 */
	public CachedSiginStaff(String userId, int signinType, String signinUserId,
			String signinUserType, String signinName,
			String signinPingyinName, String meetingId, String subMeetingId,
			String department, String recordTime) {
		super();
		this.userId = userId;
		this.signinType = signinType;
		this.signinUserId = signinUserId;
		this.signinUserType = signinUserType;
		this.signinName = signinName;
		this.signinPingyinName = signinPingyinName;
		this.meetingId = meetingId;
		this.subMeetingId = subMeetingId;
		this.department = department;
		this.recordTime = recordTime;
	}

	/**
	 * Same as the constructor above, but also takes the id, for a record whose id is already
	 * known.
	 */
	public CachedSiginStaff(int id,String userId, int signinType, String signinUserId,
			String signinUserType, String signinName,
			String signinPingyinName, String meetingId, String subMeetingId,
			String department, String recordTime) {
		super();
		this.id = id;
		this.userId = userId;
		this.signinType = signinType;
		this.signinUserId = signinUserId;
		this.signinUserType = signinUserType;
		this.signinName = signinName;
		this.signinPingyinName = signinPingyinName;
		this.meetingId = meetingId;
		this.subMeetingId = subMeetingId;
		this.department = department;
		this.recordTime = recordTime;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getSigninType() {
		return signinType;
	}

	public void setSigninType(int signinType) {
		this.signinType = signinType;
	}

	public String getSigninUserId() {
		return signinUserId;
	}

	public void setSigninUserId(String signinUserId) {
		this.signinUserId = signinUserId;
	}

	public String getSigninUserType() {
		return signinUserType;
	}

	public void setSigninUserType(String signinUserType) {
		this.signinUserType = signinUserType;
	}

	public String getSigninName() {
		return signinName;
	}

	public void setSigninName(String signinName) {
		this.signinName = signinName;
	}

	public String getSigninPingyinName() {
		return signinPingyinName;
	}

	public void setSigninPingyinName(String signinPingyinName) {
		this.signinPingyinName = signinPingyinName;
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

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	/**
	 * Lists every field except recordTime.
	 */
	@Override
	public String toString() {
		return "CachedSiginStaff [id=" + id + ", userId=" + userId
				+ ", signinType=" + signinType + ", signinUserId="
				+ signinUserId + ", signinUserType=" + signinUserType
				+ ", signinName=" + signinName + ", signinPingyinName="
				+ signinPingyinName + ", meetingId=" + meetingId
				+ ", subMeetingId=" + subMeetingId + ", department="
				+ department + "]";
	}

	
}
