/*
 * Mutable bean for one sent notice: numeric id and sender id, sender name, message text and send
 * date, filled field by field through setters.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

/**
 * 已发送的通知（GetManagerMessageList的一项）
 */
public class Notification {
	private int id;
	private int sendUserId;
	private String sendUserName;
	private String message;
	/**
	 * The date stays a string exactly as supplied. Nothing here parses or formats it.
	 */
	private String sendDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSendUserId(int sendUserId) {
		this.sendUserId = sendUserId;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
}
