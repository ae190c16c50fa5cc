/*
 * A bean for one article with all fields stored as strings, plus an int list marker, lastType,
 * which is public and also has accessors.
 */
package com.brisato.mobile.platform.omi.model;

/**
 * 乳腺癌靶向治疗文献。lastType为1时是列表末尾的"没有更多"标记，只带rowNo。
 */
public class TargetArctile {

	/**
	 * Stored as text, so any numeric use needs parsing, and an end-of-list marker may carry only
	 * this field.
	 */
	private String rowNo; // 序号
	private String baDocId; // 文章Id
	private String baDocTitle; // 文章标题
	private String baDocTrans; // 翻译
	private String baDocEtc; // 备注
	private String baDocAuthor; // 文章作者
	private String baDocFrom; // 文章来源
	/**
	 * Kept as a string flag, not a boolean, and defaults to null until set.
	 */
	private String baDocIsUpdate; // 是否需要更新
	/**
	 * Holds whatever string the source provides for the file; nothing here validates or resolves
	 * it.
	 */
	private String baDocFile; // 文章附件
	private String baDocDate; // 文章上传日期
	private String creatTime;// 创建时间

	/**
	 * Public, so callers can bypass the accessors. It defaults to 0, meaning a regular article row
	 * unless set to 1.
	 */
	public int lastType;

	public String getRowNo() {
		return rowNo;
	}
	public void setRowNo(String rowNo) {
		this.rowNo = rowNo;
	}
	public String getBaDocId() {
		return baDocId;
	}
	public void setBaDocId(String baDocId) {
		this.baDocId = baDocId;
	}
	public String getBaDocTitle() {
		return baDocTitle;
	}
	public void setBaDocTitle(String baDocTitle) {
		this.baDocTitle = baDocTitle;
	}
	public String getBaDocTrans() {
		return baDocTrans;
	}
	public void setBaDocTrans(String baDocTrans) {
		this.baDocTrans = baDocTrans;
	}
	public String getBaDocEtc() {
		return baDocEtc;
	}
	public void setBaDocEtc(String baDocEtc) {
		this.baDocEtc = baDocEtc;
	}
	public String getBaDocAuthor() {
		return baDocAuthor;
	}
	public void setBaDocAuthor(String baDocAuthor) {
		this.baDocAuthor = baDocAuthor;
	}
	public String getBaDocFrom() {
		return baDocFrom;
	}
	public void setBaDocFrom(String baDocFrom) {
		this.baDocFrom = baDocFrom;
	}
	public void setBaDocIsUpdate(String baDocIsUpdate) {
		this.baDocIsUpdate = baDocIsUpdate;
	}
	public void setBaDocFile(String baDocFile) {
		this.baDocFile = baDocFile;
	}
	public String getBaDocDate() {
		return baDocDate;
	}
	public void setBaDocDate(String baDocDate) {
		this.baDocDate = baDocDate;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	public int getLastType() {
		return lastType;
	}
	/**
	 * Any int is accepted; nothing here limits the value to the marker values 0 and 1.
	 */
	public void setLastType(int lastType) {
		this.lastType = lastType;
	}

}
