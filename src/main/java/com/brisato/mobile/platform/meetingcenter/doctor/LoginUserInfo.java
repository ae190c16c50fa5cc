/*
 * Keeps the signed-in user's session details in one process-wide object that screens fill and read
 * through setters and getters. The instance is created on first request and then reused for the
 * life of the process. Logging out empties it with clearUp rather than replacing it, so references
 * held elsewhere stay valid and see the cleared values.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

/**
 * 当前登录用户的信息（进程内单例）
 */
public class LoginUserInfo {

	private static LoginUserInfo loginUserInfo;

	private String userId;// 用户ID
	private String name;// 姓名
	private String userType;// 用户类别
	private String engineId;// 加密后的授权码或密码
	private String userName;// 域帐号
	private String meetingId;// 所在会议的ID
	private String endDate;// 会议结束日期
	private String hospital;// 医院
	private String department;// 科室
	private String telNo;// 联系电话
	private String lastLoginTime;// 最后一次登录时间
	private int role;// 角色
	private boolean fromNotification;// 是否从通知进入

	private LoginUserInfo() {
	}

	/**
	 * Creates the instance lazily on the first call and returns that same object on every later
	 * call.
	 */
	public static LoginUserInfo getLoginUserInfoInstance() {
		if (loginUserInfo == null) {
			loginUserInfo = new LoginUserInfo();
		}
		return loginUserInfo;
	}

	/**
	 * 注销时清空数据
	 */
	public void clearUp() {
		// Resets every field to its Java default (null, 0, false) so nothing from the previous
		// user carries into the next login. A newly added field must be reset here too.
		userId = null;
		name = null;
		userType = null;
		engineId = null;
		userName = null;
		meetingId = null;
		endDate = null;
		hospital = null;
		department = null;
		telNo = null;
		lastLoginTime = null;
		role = 0;
		fromNotification = false;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getEngineId() {
		return engineId;
	}

	public void setEngineId(String engineId) {
		this.engineId = engineId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setFromNotification(boolean fromNotification) {
		this.fromNotification = fromNotification;
	}
}
