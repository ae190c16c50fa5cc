/*
 * Serializable record for one article, holding row number, id, title, translation, notes, author,
 * source, update marker, file, upload date and creation time, all as private strings, plus a
 * public int lastType. Getters and setters copy values unchanged. The fixed serialVersionUID keeps
 * the serialization id steady when members change.
 */
package com.brisato.mobile.platform.omi.model;

import java.io.Serializable;

public class NewTargetArctile implements Serializable{

	private static final long serialVersionUID = 3114360904731339611L;
	/**
	 * Kept as a String, so ordering or arithmetic on it needs explicit parsing by callers.
	 */
	private String rowNo; // 主键
	/**
	 * The field starts with a lowercase t, so its accessors read gettDocId and settDocId; keep
	 * that spelling when calling them.
	 */
	private String tDocId; // 文章Id
	private String tDocTitle; // 文章标题
	private String tDocTrans; // 翻译
	private String tDocEtc; // 备注
	private String tDocAuthor; // 文章作者
	private String tDocFrom; // 文章来源
	/**
	 * Prefixed baDoc while its neighbours use tDoc; the accessors follow it as getBaDocIsUpdate
	 * and setBaDocIsUpdate.
	 */
	private String baDocIsUpdate; // 是否需要更新
	private String tDocFile; // 文章附件
	private String tDocDate; // 文章上传日期
	private String creatTime;// 创建时间
	
	public int lastType;
	
	
	public String getRowNo() {
		return rowNo;
	}
	public void setRowNo(String rowNo) {
		this.rowNo = rowNo;
	}
	public String gettDocId() {
		return tDocId;
	}
	public void settDocId(String tDocId) {
		this.tDocId = tDocId;
	}
	public String gettDocTitle() {
		return tDocTitle;
	}
	public void settDocTitle(String tDocTitle) {
		this.tDocTitle = tDocTitle;
	}
	public String gettDocTrans() {
		return tDocTrans;
	}
	public void settDocTrans(String tDocTrans) {
		this.tDocTrans = tDocTrans;
	}
	public String gettDocEtc() {
		return tDocEtc;
	}
	public void settDocEtc(String tDocEtc) {
		this.tDocEtc = tDocEtc;
	}
	public String gettDocAuthor() {
		return tDocAuthor;
	}
	public void settDocAuthor(String tDocAuthor) {
		this.tDocAuthor = tDocAuthor;
	}
	public String gettDocFrom() {
		return tDocFrom;
	}
	public void settDocFrom(String tDocFrom) {
		this.tDocFrom = tDocFrom;
	}
	public String getBaDocIsUpdate() {
		return baDocIsUpdate;
	}
	public void setBaDocIsUpdate(String baDocIsUpdate) {
		this.baDocIsUpdate = baDocIsUpdate;
	}
	public String gettDocFile() {
		return tDocFile;
	}
	public void settDocFile(String tDocFile) {
		this.tDocFile = tDocFile;
	}
	public String gettDocDate() {
		return tDocDate;
	}
	public void settDocDate(String tDocDate) {
		this.tDocDate = tDocDate;
	}
	public String getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	
	public int getLastType() {
		return lastType;
	}
	public void setLastType(int lastType) {
		this.lastType = lastType;
	}
	
	
	
	
}
