/*
 * Plain record for one document in which every field but lastType is a private String, including
 * the row number, id, type id and dates, so numeric values arrive and leave as text with no
 * parsing. Getters and setters store and return values unchanged. Unlike several other records in
 * this package it does not implement Serializable.
 */
package com.brisato.mobile.platform.omi.model;

public class GuideAndConse  {
	/**
	 * Held as a String here, whereas several sibling records store the row number as an int, so
	 * callers must convert when mixing them.
	 */
	private String rowNo;
	private String documentId;//值对象
	private String documentTitle;//视觉对象
	private String documentTrans;//翻译
	private String documentEtc;//备注
	private String documentAuthor;//内容作者
	private String documentFrom;//文章来源
	/**
	 * Spelled documentIsUpdata, and the accessors follow that spelling, so code looking for
	 * documentIsUpdate will not find it.
	 */
	private String documentIsUpdata;//是否更新
	private String documentFile;//文库附件
	private String documentDate;//文库日期
	private String documentTypeId;//分类Id
	private String CreateTime;//记录创建日期只读
	public int lastType;
	
	
	public int getLastType() {
		return lastType;
	}
	public void setLastType(int lastType) {
		this.lastType = lastType;
	}
	public String getRowNo() {
		return rowNo;
	}
	public void setRowNo(String rowNo) {
		this.rowNo = rowNo;
	}
	public String getDocumentId() {
		return documentId;
	}
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
	public String getDocumentTitle() {
		return documentTitle;
	}
	public void setDocumentTitle(String documentTitle) {
		this.documentTitle = documentTitle;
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
	public String getDocumentIsUpdata() {
		return documentIsUpdata;
	}
	public void setDocumentIsUpdata(String documentIsUpdata) {
		this.documentIsUpdata = documentIsUpdata;
	}
	public String getDocumentFile() {
		return documentFile;
	}
	public void setDocumentFile(String documentFile) {
		this.documentFile = documentFile;
	}
	public String getDocumentDate() {
		return documentDate;
	}
	public void setDocumentDate(String documentDate) {
		this.documentDate = documentDate;
	}
	public String getDocumentTypeId() {
		return documentTypeId;
	}
	public void setDocumentTypeId(String documentTypeId) {
		this.documentTypeId = documentTypeId;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	/**
	 * The field name is capitalised, so this assigns it without this; renaming the parameter to
	 * CreateTime would turn the line into a self-assignment and drop the value.
	 */
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	
 
}
