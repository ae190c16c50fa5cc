/*
 * Maps one internal participant who signs in with a domain account: the account name, the stored
 * password, personal and workplace details, current meeting, last login time and a numeric role.
 * The short constructor serves records without a stored key, and the long one also takes the key.
 * Every field is set at construction and only read afterwards.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

/**
 * 内部人员（域帐号登录），INSIDERS 表的一行
 */
public class Insider {

	private int id;
	private String engineId;// 域帐号
	private String password;// 加密后的密码
	private String userId;
	private String name;
	private String userType;
	private String hospital;
	private String department;
	private String telNo;
	private String meetingId;
	private String sex;
	private String workId;
	private String email;
	private String lastLoginTime;
	private int role;

	/**
	 * Takes fourteen parameters, most of them Strings in a fixed order, so a swapped pair compiles
	 * silently and callers must follow this order exactly. id stays 0 here.
	 */
	public Insider(String engineId, String password, String userId,
			String name, String userType, String hospital, String department,
			String telNo, String meetingId, String sex, String workId,
			String email, String lastLoginTime, int role) {
		this.engineId = engineId;
		this.password = password;
		this.userId = userId;
		this.name = name;
		this.userType = userType;
		this.hospital = hospital;
		this.department = department;
		this.telNo = telNo;
		this.meetingId = meetingId;
		this.sex = sex;
		this.workId = workId;
		this.email = email;
		this.lastLoginTime = lastLoginTime;
		this.role = role;
	}

	public Insider(int id, String engineId, String password, String userId,
			String name, String userType, String hospital, String department,
			String telNo, String meetingId, String sex, String workId,
			String email, String lastLoginTime, int role) {
		// Reuses the short constructor for every shared field, so a new field needs adding in only
		// that one place. The stored key is set afterwards.
		this(engineId, password, userId, name, userType, hospital, department,
				telNo, meetingId, sex, workId, email, lastLoginTime, role);
		this.id = id;
	}

	public String getEngineId() {
		return engineId;
	}

	public String getPassword() {
		return password;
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

	public String getSex() {
		return sex;
	}

	public String getWorkId() {
		return workId;
	}

	public String getEmail() {
		return email;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public int getRole() {
		return role;
	}
}
