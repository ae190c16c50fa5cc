/*
 * Plain data holder for one question record: who asked it, of what user type and when, the
 * question text, and its review status with reviewer and review date. Every value is kept as a
 * String with no parsing, defaults or checks, so any field may be null until set.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.auditissue;

public class Issue {

	//ID ASK_USER(创建人)  ASK_USER_NM(创建人名)  USER_TYPE(创建人类型)  ASK_DATE
			//QUESTION REVIEW_STATUS(审核状态)  REVIEW_USER(审核人)  REVIEW_USER_NM(审核人名)  REVIEW_DATE
	private String id;
	private String ask_user;
	private String ask_user_nm;
	private String user_type;
	/**
	 * Stored exactly as given; no date format is enforced here, so writers and readers must agree
	 * on one.
	 */
	private String ask_date;
	private String question;
	/**
	 * Kept as raw text; no set of allowed status values is checked.
	 */
	private String review_status;
	private String review_user;
	private String review_user_nm;
	private String review_date;
	/**
	 * Getters and setters only read or write the field; null and empty strings are accepted
	 * unchanged.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAsk_user() {
		return ask_user;
	}
	public void setAsk_user(String ask_user) {
		this.ask_user = ask_user;
	}
	public String getAsk_user_nm() {
		return ask_user_nm;
	}
	public void setAsk_user_nm(String ask_user_nm) {
		this.ask_user_nm = ask_user_nm;
	}
	public String getUser_type() {
		return user_type;
	}
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
	public String getAsk_date() {
		return ask_date;
	}
	public void setAsk_date(String ask_date) {
		this.ask_date = ask_date;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getReview_status() {
		return review_status;
	}
	public void setReview_status(String review_status) {
		this.review_status = review_status;
	}
	public String getReview_user() {
		return review_user;
	}
	public void setReview_user(String review_user) {
		this.review_user = review_user;
	}
	public String getReview_user_nm() {
		return review_user_nm;
	}
	public void setReview_user_nm(String review_user_nm) {
		this.review_user_nm = review_user_nm;
	}
	public String getReview_date() {
		return review_date;
	}
	public void setReview_date(String review_date) {
		this.review_date = review_date;
	}
	/**
	 * Prints all ten fields in declaration order; unset fields appear as the text null, so this is
	 * safe to call on a partly filled record.
	 */
	@Override
	public String toString() {
		return "Issue [id=" + id + ", ask_user=" + ask_user + ", ask_user_nm="
				+ ask_user_nm + ", user_type=" + user_type + ", ask_date="
				+ ask_date + ", question=" + question + ", review_status="
				+ review_status + ", review_user=" + review_user
				+ ", review_user_nm=" + review_user_nm + ", review_date="
				+ review_date + "]";
	}
}
