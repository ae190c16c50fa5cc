/*
 * Serializable record for one library document, holding title, dates, author, translation, notes,
 * source, type id, update marker and file reference. State is private and reached through plain
 * getters and setters with no checks, except lastType, which is also public. serialVersionUID is
 * fixed at 1L, so adding or removing fields does not change the id that deserialization compares,
 * and a static getter exposes that constant.
 */
package com.brisato.mobile.platform.omi.model;

import java.io.Serializable;

public class Endocrine implements Serializable{
	private static final long serialVersionUID = 1L;

	private int rowNo;
	/**
	 * Int id, 0 until set; it is distinct from rowNo and never derived from it here.
	 */
	private int documentId;
	private String documentTitle;// 视觉对象
	private String documentDate;// 文库日期
	private String documentAuthor;// 内容作者
	private String documentTrans;// 翻译
	private String documentEtc;// 备注
	private String documentFrom;// 文章来源
	private String creatTime;// 创建时间
	private int documentTypeId;// 分类Id
	/**
	 * Kept as a String, not a boolean, so whatever text the filler supplies is stored unchecked.
	 */
	private String documentIsUpdate;// 是否更新
	private String documentFile;
	/**
	 * Public unlike every other field here, so callers can set it without going through
	 * setLastType.
	 */
	public int lastType;
	
	
	public int getLastType() {
		return lastType;
	}

	public void setLastType(int lastType) {
		this.lastType = lastType;
	}

	public String getDocumentTitle() {
		return documentTitle;
	}

	public void setDocumentTitle(String documentTitle) {
		this.documentTitle = documentTitle;
	}

	public String getDocumentDate() {
		return documentDate;
	}

	public void setDocumentDate(String documentDate) {
		this.documentDate = documentDate;
	}

	public String getDocumentAuthor() {
		return documentAuthor;
	}

	public void setDocumentAuthor(String documentAuthor) {
		this.documentAuthor = documentAuthor;
	}

	public String getDocumentFrom() {
		return documentFrom;
	}

	public void setDocumentFrom(String documentFrom) {
		this.documentFrom = documentFrom;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public int getDocumentTypeId() {
		return documentTypeId;
	}

	public void setDocumentTypeId(int documentTypeId) {
		this.documentTypeId = documentTypeId;
	}

	public String getDocumentIsUpdate() {
		return documentIsUpdate;
	}

	public void setDocumentIsUpdate(String documentIsUpdate) {
		this.documentIsUpdate = documentIsUpdate;
	}

	public String getDocumentTrans() {
		return documentTrans;
	}

	public void setDocumentTrans(String documentTrans) {
		this.documentTrans = documentTrans;
	}

	public String getDocumentEtc() {
		return documentEtc;
	}

	public void setDocumentEtc(String documentEtc) {
		this.documentEtc = documentEtc;
	}

	public int getRowNo() {
		return rowNo;
	}

	public void setRowNo(int rowNo) {
		this.rowNo = rowNo;
	}

	public String getDocumentFile() {
		return documentFile;
	}

	public void setDocumentFile(String documentFile) {
		this.documentFile = documentFile;
	}

	public int getDocumentId() {
		return documentId;
	}

	public void setDocumentId(int documentId) {
		this.documentId = documentId;
	}

	/**
	 * Static and independent of any instance; returns the fixed 1L used as the serialization id.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
