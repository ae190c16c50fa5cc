/*
 * Mutable record for one uploaded library document and the reply to it, carrying title, author,
 * author's unit, file name, upload and send dates, reply text and attachment path, plus int flags
 * for read, reply, delete and download state. Every field is public and also has a plain getter
 * and setter that copy the value with no validation, so either route changes the same state. Dates
 * and paths are kept as strings, so their format is whatever the filling code supplies; ints
 * default to 0 and strings to null until set.
 */
package com.brisato.mobile.platform.omi.model;

public class DocRecords {

	/**
	 * Defaults to 0 and is separate from freeDocId; this class never derives one from the other.
	 */
	public int rowNo;
	public int freeDocId;// 值对象
	public String freeDocTitle;//自由文库标题
	public String freeDocAuthor;// 自由文库作者
	public String freeDocAuthorCompany;// 自由文库作者所在单位
	public String freeDocName;// 自由文库名称
	public String freeDocDate;// 上传日期
	public String freeDocSendDate;// 发送时间
	/**
	 * An int, not a boolean, so any value set here is kept as is; the class compares it against
	 * nothing.
	 */
	public int freeDocIsResponse;// 是否回复
	public String freeDocRecontent;// 回复内容
	public int freeDocIsRead;// 是否已读
	public String freeDocRefile;// 回复附件路径
	public String freeDocReDate;// 回复首选时间
	public int memberId;// 发送者
	public int adminId;// 接收者
	/**
	 * Delete and download markers are plain ints that this class neither reads nor changes after
	 * they are set.
	 */
	public int freeDocDelete;// 删除标志
	public int freeDocDownloads;// 下载标志
	public String freeUser;// 自由文库用户
	public int freeDocState;// 文库状态
	/**
	 * Int, 0 until set; no method here tests it before returning it.
	 */
	public int canDelete;
	/**
	 * Public int, 0 until set, and read by nothing in this class; the same name and accessor pair
	 * recur on several records in this package.
	 */
	public int lastType;
	
	
	public int getRowNo() {
		return rowNo;
	}

	public void setRowNo(int rowNo) {
		this.rowNo = rowNo;
	}

	public int getFreeDocId() {
		return freeDocId;
	}

	/**
	 * Copies the id as given, so a zero or negative id is stored just like any other.
	 */
	public void setFreeDocId(int freeDocId) {
		this.freeDocId = freeDocId;
	}

	public String getFreeDocTitle() {
		return freeDocTitle;
	}

	public void setFreeDocTitle(String freeDocTitle) {
		this.freeDocTitle = freeDocTitle;
	}

	public String getFreeDocAuthor() {
		return freeDocAuthor;
	}

	public void setFreeDocAuthor(String freeDocAuthor) {
		this.freeDocAuthor = freeDocAuthor;
	}

	public String getFreeDocAuthorCompany() {
		return freeDocAuthorCompany;
	}

	public void setFreeDocAuthorCompany(String freeDocAuthorCompany) {
		this.freeDocAuthorCompany = freeDocAuthorCompany;
	}

	public String getFreeDocName() {
		return freeDocName;
	}

	public void setFreeDocName(String freeDocName) {
		this.freeDocName = freeDocName;
	}

	public String getFreeDocDate() {
		return freeDocDate;
	}

	public void setFreeDocDate(String freeDocDate) {
		this.freeDocDate = freeDocDate;
	}

	public String getFreeDocSendDate() {
		return freeDocSendDate;
	}

	public void setFreeDocSendDate(String freeDocSendDate) {
		this.freeDocSendDate = freeDocSendDate;
	}

	public int getFreeDocIsResponse() {
		return freeDocIsResponse;
	}

	public void setFreeDocIsResponse(int freeDocIsResponse) {
		this.freeDocIsResponse = freeDocIsResponse;
	}

	public String getFreeDocRecontent() {
		return freeDocRecontent;
	}

	public void setFreeDocRecontent(String freeDocRecontent) {
		this.freeDocRecontent = freeDocRecontent;
	}

	public int getFreeDocIsRead() {
		return freeDocIsRead;
	}

	public void setFreeDocIsRead(int freeDocIsRead) {
		this.freeDocIsRead = freeDocIsRead;
	}

	public String getFreeDocRefile() {
		return freeDocRefile;
	}

	public void setFreeDocRefile(String freeDocRefile) {
		this.freeDocRefile = freeDocRefile;
	}

	public String getFreeDocReDate() {
		return freeDocReDate;
	}

	public void setFreeDocReDate(String freeDocReDate) {
		this.freeDocReDate = freeDocReDate;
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

	public int getFreeDocDelete() {
		return freeDocDelete;
	}

	public void setFreeDocDelete(int freeDocDelete) {
		this.freeDocDelete = freeDocDelete;
	}

	public int getFreeDocDownloads() {
		return freeDocDownloads;
	}

	public void setFreeDocDownloads(int freeDocDownloads) {
		this.freeDocDownloads = freeDocDownloads;
	}

	public String getFreeUser() {
		return freeUser;
	}

	public void setFreeUser(String freeUser) {
		this.freeUser = freeUser;
	}

	public int getFreeDocState() {
		return freeDocState;
	}

	public void setFreeDocState(int freeDocState) {
		this.freeDocState = freeDocState;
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
