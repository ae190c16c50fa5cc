/*
 * Mutable record for one question and its reply between a member and an admin, holding the
 * question text, send date, reply text, reply file path, reply date and user as strings, and the
 * ids and flags as ints. Every field is public and also has a plain getter and setter that copy
 * the value with no checks, so either route changes the same state. Read, reply, delete, download
 * and state markers are bare ints, so their allowed values come from whoever fills the object.
 * Ints default to 0 and strings to null until set.
 */
package com.brisato.mobile.platform.omi.model;

public class AskRecords {

	/**
	 * Defaults to 0, and nothing in this class assigns or checks it, so its value is whatever the
	 * code building the record sets.
	 */
	public int rowNo;
	public int questionId;// 互动信息
	public String questionContent;// 互动信息
	public String questionSendDate;// 发送日期
	/**
	 * Held as an int rather than a boolean, so any int passes through unchecked.
	 */
	public int questionIsResponse;// 是否回复
	public String questionRecontent;// 回复信息内容
	public String questionRefile;// 回复文件路径
	public String questionReDate;// 回复时间
	public int questionIsRead;// 是否已读
	public int memberId;// 发送者
	public int adminId;// 接收者
	public int questionDelete;// 删除标志
	public int questionDownloads;// 下载标志
	public String questionUser;// 互动用户
	public int questionState;// 互动状态
	/**
	 * Int flag with no range check, and no method here consults it, so how its values are read is
	 * up to callers.
	 */
	public int canDelete;//能否删除
	/**
	 * Public int, 0 until set, and read by nothing in this class; the same field and accessor pair
	 * recur on several records in this package.
	 */
	public int lastType;
	
	public int getRowNo() {
		return rowNo;
	}

	public void setRowNo(int rowNo) {
		this.rowNo = rowNo;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}

	public String getQuestionSendDate() {
		return questionSendDate;
	}

	public void setQuestionSendDate(String questionSendDate) {
		this.questionSendDate = questionSendDate;
	}

	public int getQuestionIsResponse() {
		return questionIsResponse;
	}

	public void setQuestionIsResponse(int questionIsResponse) {
		this.questionIsResponse = questionIsResponse;
	}

	public String getQuestionRecontent() {
		return questionRecontent;
	}

	public void setQuestionRecontent(String questionRecontent) {
		this.questionRecontent = questionRecontent;
	}

	public String getQuestionRefile() {
		return questionRefile;
	}

	public void setQuestionRefile(String questionRefile) {
		this.questionRefile = questionRefile;
	}

	public String getQuestionReDate() {
		return questionReDate;
	}

	public void setQuestionReDate(String questionReDate) {
		this.questionReDate = questionReDate;
	}

	public int getQuestionIsRead() {
		return questionIsRead;
	}

	public void setQuestionIsRead(int questionIsRead) {
		this.questionIsRead = questionIsRead;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public int getAdminId() {
		return adminId;
	}

	public void setAdminId(int adminId) {
		this.adminId = adminId;
	}

	public int getQuestionDelete() {
		return questionDelete;
	}

	public void setQuestionDelete(int questionDelete) {
		this.questionDelete = questionDelete;
	}

	public int getQuestionDownloads() {
		return questionDownloads;
	}

	public void setQuestionDownloads(int questionDownloads) {
		this.questionDownloads = questionDownloads;
	}

	public String getQuestionUser() {
		return questionUser;
	}

	public void setQuestionUser(String questionUser) {
		this.questionUser = questionUser;
	}

	public int getQuestionState() {
		return questionState;
	}

	public void setQuestionState(int questionState) {
		this.questionState = questionState;
	}

	public int getCanDelete() {
		return canDelete;
	}

	public void setCanDelete(int canDelete) {
		this.canDelete = canDelete;
	}

	public int getLastType() {
		return lastType;
	}

	public void setLastType(int lastType) {
		this.lastType = lastType;
	}
	
	
}
