/*
 * Maps one external participant record to an object: authorization code, user and hospital
 * details, current meeting and last login time. Two constructors let the same type serve records
 * not yet stored and records read back together with their key.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

/**
 * 医生（外部人员），DOCTORS 表的一行
 */
public class Doctor {

	private int id;
	private String authCode;// 加密后的授权码
	private String userId;
	private String name;
	private String userType;
	private String hospital;
	private String department;
	private String telNo;
	private String meetingId;
	private String lastLoginTime;

	/**
	 * Leaves id at its default of 0, for a record that has no stored key yet.
	 */
	public Doctor(String authCode, String userId, String name, String userType,
			String hospital, String department, String telNo, String meetingId,
			String lastLoginTime) {
		this.authCode = authCode;
		this.userId = userId;
		this.name = name;
		this.userType = userType;
		this.hospital = hospital;
		this.department = department;
		this.telNo = telNo;
		this.meetingId = meetingId;
		this.lastLoginTime = lastLoginTime;
	}

	public Doctor(int id, String authCode, String userId, String name,
			String userType, String hospital, String department, String telNo,
			String meetingId, String lastLoginTime) {
		// Delegates so that every other field is set in one place, then adds the stored key.
		this(authCode, userId, name, userType, hospital, department, telNo,
				meetingId, lastLoginTime);
		this.id = id;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getUserType() {
		return userType;
	}

	public String getHospital() {
		return hospital;
	}

	public String getDepartment() {
		return department;
	}

	public String getTelNo() {
		return telNo;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}
}
