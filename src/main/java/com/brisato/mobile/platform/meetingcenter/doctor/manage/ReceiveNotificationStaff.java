/*
 * Holds one staff member who can receive a notification: id, name, pinyin name, user type, sign-in
 * flag, and whether the member is currently selected in a list.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

public class ReceiveNotificationStaff {

	/**
	 * 用户编号
	 */
	private String userId;

	/**
	 * 用户名称
	 */
	private String userName;

	/**
	 * 拼音名称
	 */
	private String pinyinName;

	/**
	 * 用户类型
	 */
	private String userType;

	/**
	 * 签到标识
	 * 0：未签到
	 * 1：已签到
	 */
	private String signFlag;
	
	private boolean isSelected;

	public ReceiveNotificationStaff(){}
	
	/**
	 * Name-only form: pinyin name and id are empty, the flag is "0" (not signed in), and userType
	 * stays null.
	 */
	public ReceiveNotificationStaff(String userName) {
		this.userName = userName;
		this.pinyinName = "";
		this.userId = "";
		this.signFlag = "0";
	}

	/**
	 * The member starts unselected.
	 */
	public ReceiveNotificationStaff(String userId, String userName,
			String pinyinName, String userType, String signFlag) {
		this.userId = userId;
		this.userName = userName;
		this.pinyinName = pinyinName;
		this.userType = userType;
		this.signFlag = signFlag;
		this.isSelected = false;
	}

	public ReceiveNotificationStaff(String userId, String userName,
			String pinyinName, String userType, String signFlag,
			boolean isSelected) {
		this.userId = userId;
		this.userName = userName;
		this.pinyinName = pinyinName;
		this.userType = userType;
		this.signFlag = signFlag;
		this.isSelected = isSelected;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPinyinName() {
		return pinyinName;
	}

	public void setPinyinName(String pinyinName) {
		this.pinyinName = pinyinName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getSignFlag() {
		return signFlag;
	}

	public void setSignFlag(String signFlag) {
		this.signFlag = signFlag;
	}



	/**
	 * Reads the selection flag that setSelected writes; it is false unless set through the
	 * six-argument constructor or setSelected.
	 */
	public boolean iSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public String toString() {
		return "ReceiveNotificationStaff [userId=" + userId + ", userName="
				+ userName + ", pinyinName=" + pinyinName + ", userType="
				+ userType + ", signFlag=" + signFlag + ", isSelected="
				+ isSelected + "]";
	}
}
