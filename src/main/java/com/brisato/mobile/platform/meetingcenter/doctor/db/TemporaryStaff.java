/*
 * Maps one row of the TEMPORARY_STAFF table for the xUtils DbUtils mapper, with the row id held by
 * EntityBase. It also implements Serializable, so whole objects can be written with Java
 * serialization. Like SigninStaff, rows are grouped by USERID, MEETING_ID and SUB_MEETING_ID,
 * which TemporyStaffDao uses to list and replace them. TEMPORARY_STAFF_ID is the extra column that
 * isTemoraryStaffExist matches. There are three constructors: an empty one for building objects
 * from rows, a name-only one with defaults, and a full one.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.db;

import java.io.Serializable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="TEMPORARY_STAFF")
public class TemporaryStaff extends EntityBase implements Serializable {
	/**
	 * USERID, MEETING_ID and SUB_MEETING_ID form the group key that TemporyStaffDao filters and
	 * deletes by.
	 */
	@Column(column="USERID")
	private String userId;
	/**
	 * Field temporyStaffId maps to TEMPORARY_STAFF_ID, the column that isTemoraryStaffExist uses
	 * to check for one person within a group.
	 */
	@Column(column="TEMPORARY_STAFF_ID")
	private String temporyStaffId;
	@Column(column="NAME")
	private String name;
	@Column(column="PINYIN_NAME")
	private String pinyinName;
	@Column(column="PHONE_NO")
	private String phoneNo;
	/**
	 * Field hosplName is stored under the HOSPITAL_NAME column.
	 */
	@Column(column="HOSPITAL_NAME")
	private String hosplName;
	@Column(column="DEPT_CODE")
	private String deptCode;
	@Column(column="DEPT_NAME")
	private String deptName;
	@Column(column="MEETING_ID")
	private String meetingId;
	@Column(column="SUB_MEETING_ID")
	private String subMeetingId;
	
	public TemporaryStaff(){
		
	}

	/**
	 * Sets pinyinName and temporyStaffId to empty strings instead of null and leaves all other
	 * fields null, including the three group-key columns.
	 */
	public TemporaryStaff(String name) {
		this.name = name;
		this.pinyinName="";
		this.temporyStaffId="";
	}

	/**
	 * Passes id to EntityBase first, then assigns the ten column fields in declaration order.
	 */
	public TemporaryStaff(int id, String userId, String temporyStaffId,
			String name, String pinyinName, String phoneNo, String hosplName,
			String deptCode, String deptName, String meetingId,
			String subMeetingId) {
		super.setId(id);
		this.userId = userId;
		this.temporyStaffId = temporyStaffId;
		this.name = name;
		this.pinyinName = pinyinName;
		this.phoneNo = phoneNo;
		this.hosplName = hosplName;
		this.deptCode = deptCode;
		this.deptName = deptName;
		this.meetingId = meetingId;
		this.subMeetingId = subMeetingId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTemporyStaffId() {
		return temporyStaffId;
	}

	public void setTemporyStaffId(String temporyStaffId) {
		this.temporyStaffId = temporyStaffId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyinName() {
		return pinyinName;
	}

	public void setPinyinName(String pinyinName) {
		this.pinyinName = pinyinName;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getHosplName() {
		return hosplName;
	}

	public void setHosplName(String hosplName) {
		this.hosplName = hosplName;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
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
	 * Prints userId through meetingId; subMeetingId and the inherited id are not included.
	 */
	@Override
	public String toString() {
		return "TemporaryStaff [userId=" + userId + ", temporyStaffId="
				+ temporyStaffId + ", name=" + name + ", pinyinName="
				+ pinyinName + ", phoneNo=" + phoneNo + ", hosplName="
				+ hosplName + ", deptCode=" + deptCode + ", deptName="
				+ deptName + ", meetingId=" + meetingId + "]";
	}
	
}
