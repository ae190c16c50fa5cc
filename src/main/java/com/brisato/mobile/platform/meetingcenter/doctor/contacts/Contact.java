/*
 * Represents one card-holder contact or, when built from a name alone, a letter header row in the
 * contact list. The pinyin name drives sorting. Header rows start with an empty one, full-record
 * rows take it from the caller, and setPinyinName can fill it later.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.contacts;

/**
 * 名片夹联系人（CONTACTS表的一行）。只有名字的对象是列表里的字母索引行，id为0。
 */
public class Contact {
	private int id;
	private String name;			// 姓名
	private String pinyinName;		// 排序用的拼音名
	private String phoneNumber;		// 手机号
	private String hospital;		// 医院
	private String department;		// 科室

	// 字母索引行
	public Contact(String name) {
		this.name = name;
		this.pinyinName = "";
	}

	/**
	 * Here id stays 0 and pinyinName stays null until set, for a contact that is not stored yet.
	 */
	public Contact(String name, String phoneNumber, String hospital, String department) {
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.hospital = hospital;
		this.department = department;
	}

	public Contact(int id, String name, String pinyinName, String phoneNumber, String hospital, String department) {
		this.id = id;
		this.name = name;
		this.pinyinName = pinyinName;
		this.phoneNumber = phoneNumber;
		this.hospital = hospital;
		this.department = department;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPinyinName() {
		return pinyinName;
	}

	public void setPinyinName(String pinyinName) {
		this.pinyinName = pinyinName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getHospital() {
		return hospital;
	}

	public String getDepartment() {
		return department;
	}
}
