/*
 * Holds one row of a visitor list as a serializable bean of seven string fields, each read and
 * written through a plain getter and setter. The one-argument constructor builds a letter index
 * row. It sets id and pinyinName to empty strings and leaves the phone, hospital and department
 * fields null, while the full constructor copies all seven values as given.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.mealticket;

import java.io.Serializable;

/**
 * 临时访客（GetVisitorList返回的一行）。只有名字的对象是列表里的字母索引行，id为""。
 */
public class TemporaryStaff implements Serializable {
	private String id;
	private String name;		// 姓名
	private String pinyinName;	// 排序用的拼音名
	private String phoneNo;		// 手机号
	private String hsplName;	// 医院
	private String deptCode;	// 科室代码
	private String deptName;	// 科室名称

	public TemporaryStaff() {

	}

	// 字母索引行
	public TemporaryStaff(String name) {
		// The empty string, not null, is what sets an index row apart; pinyinName is also set
		// empty, but the other fields are left null, so callers must not assume they are non-null
		// on such rows.
		this.id = "";
		this.name = name;
		this.pinyinName = "";
	}

	public TemporaryStaff(String id, String name, String pinyinName, String phoneNo, String hsplName,
			String deptCode, String deptName) {
		this.id = id;
		this.name = name;
		this.pinyinName = pinyinName;
		this.phoneNo = phoneNo;
		this.hsplName = hsplName;
		this.deptCode = deptCode;
		this.deptName = deptName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getHsplName() {
		return hsplName;
	}

	public void setHsplName(String hsplName) {
		this.hsplName = hsplName;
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
}
