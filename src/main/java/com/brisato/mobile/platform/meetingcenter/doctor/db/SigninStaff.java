/*
 * Maps one row of the SIGNIN_STAFF table for the xUtils DbUtils mapper, with each field stored
 * under the column named in its @Column annotation and the row id held by EntityBase through
 * setId. There are three constructors: an empty one for building objects from rows, a name-only
 * one that fills a few defaults, and a full one that sets every column plus the id. SigninStaffDao
 * saves, queries and deletes these objects, grouping them by USERID, MEETING_ID and
 * SUB_MEETING_ID.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="SIGNIN_STAFF")
public class SigninStaff extends EntityBase {
	/**
	 * Every column here is a String, so flags and dates are kept as text; for example, signFlag
	 * holds "0" after the name-only constructor.
	 */
	@Column(column="SIGNIN_ID")
	private String siginId;
	/**
	 * USERID, MEETING_ID and SUB_MEETING_ID together form the group key that SigninStaffDao uses
	 * to find, replace and delete a whole list of rows at once.
	 */
	@Column(column="USERID")
	private String userId;
	@Column(column="MEETING_ID")
	private String meetingId;
	@Column(column="SUB_MEETING_ID")
	private String subMeetingId;
	@Column(column="SIGNIN_FLAG")
	private String signFlag;
	/**
	 * SIGNIN_USERID is the fourth value that isSigninStaffExist matches, on top of the group key.
	 */
	@Column(column="SIGNIN_USERID")
	private String siginUserId;
	@Column(column="SIGNIN_USER_TYPE")
	private String signinUserType;
	@Column(column="SIGNIN_USER_NAME")
	private String signinUsername;
	/**
	 * Note the column spelling PINGYIN_NAME, which differs from PINYIN_NAME in TEMPORARY_STAFF, so
	 * queries written for one table do not carry over to the other.
	 */
	@Column(column="PINGYIN_NAME")
	private String pingyinName;
	@Column(column="RECORD_DATE")
	private String recordDate;
	@Column(column="COMPANY")
	private String company;

	public SigninStaff(){
		
	}
	
	/**
	 * Sets pingyinName and siginUserId to empty strings rather than null and signFlag to "0". It
	 * leaves siginId, userId, meetingId, subMeetingId, signinUserType, recordDate and company
	 * null, so such an object belongs to no group until those are set.
	 */
	public SigninStaff(String signInuserName) {
		this.signinUsername = signInuserName;
		this.pingyinName="";
		this.siginUserId="";
		this.signFlag="0";
	}

	/**
	 * Passes id to EntityBase before assigning the eleven column fields, one argument to each in
	 * declaration order.
	 */
	public SigninStaff(int id, String siginId, String userId,
			String meetingId, String subMeetingId, String signFlag,
			String siginUserId, String signinUserType, String signinUsername,
			String pingyinName, String recordDate, String company) {
		super.setId(id);
		this.siginId = siginId;
		this.userId = userId;
		this.meetingId = meetingId;
		this.subMeetingId = subMeetingId;
		this.signFlag = signFlag;
		this.siginUserId = siginUserId;
		this.signinUserType = signinUserType;
		this.signinUsername = signinUsername;
		this.pingyinName = pingyinName;
		this.recordDate = recordDate;
		this.company = company;
	}

	public String getSiginId() {
		return siginId;
	}

	public void setSiginId(String siginId) {
		this.siginId = siginId;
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

	public String getSignFlag() {
		return signFlag;
	}

	public void setSignFlag(String signFlag) {
		this.signFlag = signFlag;
	}

	public String getSiginUserId() {
		return siginUserId;
	}

	public void setSiginUserId(String siginUserId) {
		this.siginUserId = siginUserId;
	}

	public String getSigninUserType() {
		return signinUserType;
	}

	public void setSigninUserType(String signinUserType) {
		this.signinUserType = signinUserType;
	}

	public String getSigninUsername() {
		return signinUsername;
	}

	public void setSigninUsername(String signinUsername) {
		this.signinUsername = signinUsername;
	}

	public String getPingyinName() {
		return pingyinName;
	}

	public void setPingyinName(String pingyinName) {
		this.pingyinName = pingyinName;
	}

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

	/**
	 * Lists all eleven column fields in declaration order; the inherited id is not included.
	 */
	@Override
	public String toString() {
		return "SigninStaff [siginId=" + siginId + ", userId=" + userId
				+ ", meetingId=" + meetingId + ", subMeetingId=" + subMeetingId
				+ ", signFlag=" + signFlag + ", siginUserId=" + siginUserId
				+ ", signinUserType=" + signinUserType + ", signinUsername="
				+ signinUsername + ", pingyinName=" + pingyinName
				+ ", recordDate=" + recordDate + ", company=" + company + "]";
	}


}
