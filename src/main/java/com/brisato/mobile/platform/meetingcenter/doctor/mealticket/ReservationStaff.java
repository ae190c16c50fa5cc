/*
 * A plain data holder for one staff record. Its string fields cover the ids, the name and its
 * pinyin form, the staff type, the sign-in flag and time, and the company, and each has a getter
 * and setter.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.mealticket;

public class ReservationStaff {
	private String id;
	private String user_id;
	private String user_nm; // 姓名
	private String pinyinName;
	private String user_type;// 员工类型
	private String sign_flag;// 签到状态
	private String record_date;// 签到时间
	private String company;// 所属公司

	/**
	 * Leaves every field null, for callers that fill the record through the setters.
	 */
	public ReservationStaff() {

	}

	/**
	 * With this name-only constructor, id, user_type, record_date and company stay null.
	 * pinyinName and user_id become empty and sign_flag becomes "0", so those three never read as
	 * null.
	 */
	public ReservationStaff(String user_nm) {
		this.user_nm = user_nm;
		this.pinyinName = "";
		this.user_id = "";
		this.sign_flag = "0";
	}

	public ReservationStaff(String id, String user_id, String user_nm, String pinyinName, String user_type,
			String sign_flag, String record_date, String company) {
		this.id = id;
		this.user_id = user_id;
		this.user_nm = user_nm;
		this.pinyinName = pinyinName;
		this.user_type = user_type;
		this.sign_flag = sign_flag;
		this.record_date = record_date;
		this.company = company;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_nm() {
		return user_nm;
	}

	public void setUser_nm(String user_nm) {
		this.user_nm = user_nm;
	}

	public String getPinyinName() {
		return pinyinName;
	}

	public void setPinyinName(String pinyinName) {
		this.pinyinName = pinyinName;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getSign_flag() {
		return sign_flag;
	}

	public void setSign_flag(String sign_flag) {
		this.sign_flag = sign_flag;
	}

	public String getRecord_date() {
		return record_date;
	}

	public void setRecord_date(String record_date) {
		this.record_date = record_date;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * Lists every field by name; null fields print as the text null.
	 */
	@Override
	public String toString() {
		return "ReservationStaff [id=" + id + ", user_id=" + user_id + ", user_nm=" + user_nm + ", pinyinName="
				+ pinyinName + ", user_type=" + user_type + ", sign_flag=" + sign_flag + ", record_date=" + record_date
				+ ", company=" + company + "]";
	}

}
