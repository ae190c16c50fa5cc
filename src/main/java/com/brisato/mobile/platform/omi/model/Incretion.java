/*
 * Serializable record for one entry, with title, date, author, translation, notes, source,
 * creation time, update marker and file kept as strings, and the ids, type id and row number as
 * ints. Most fields are private behind plain getters and setters that store values as given;
 * lastType is public as well. exprId sits beside incretionId as a second int id, and nothing here
 * links it to any Expr object.
 */
package com.brisato.mobile.platform.omi.model;

import java.io.Serializable;

public class Incretion implements Serializable{
	private int rowNo;
	private int incretionId;//内分泌家族值对象
	private String incretionTitle;//内分泌家族中标题
	private String incretionDate;//内分泌家族上传日期
	private String incretionAuthor;//内分泌家族毕难着
	private String incretionTrans;//内分泌家族中的翻译
	private String incretionEtc;//内分泌家族中的备注
	private String incretionFrom;//文章来源
	private String creatTime;//创建时间
	private int incretionTypeId;//内分泌家族中分类id
	/**
	 * Text rather than a boolean, so any string is stored; nothing here parses it.
	 */
	private String incretionIsUpdate;//是否需要更新只读
	/**
	 * File reference as a string with no check; null until set.
	 */
	private String incretionFile; 
	/**
	 * Int, 0 until set; this class keeps it as a bare number with no reference to a matching
	 * record.
	 */
	private int exprId;
	/**
	 * Public in addition to its accessors, so writes can bypass setLastType.
	 */
	public int lastType;
	
	
	public int getLastType() {
		return lastType;
	}

	public void setLastType(int lastType) {
		this.lastType = lastType;
	}

	public String getIncretionTitle() {
		return incretionTitle;
	}

	public void setIncretionTitle(String incretionTitle) {
		this.incretionTitle = incretionTitle;
	}

	public int getIncretionId() {
		return incretionId;
	}

	public void setIncretionId(int incretionId) {
		this.incretionId = incretionId;
	}

	public String getIncretionDate() {
		return incretionDate;
	}

	public void setIncretionDate(String incretionDate) {
		this.incretionDate = incretionDate;
	}

	public String getIncretionAuthor() {
		return incretionAuthor;
	}

	public void setIncretionAuthor(String incretionAuthor) {
		this.incretionAuthor = incretionAuthor;
	}
	
	public String getIncretionFrom() {
		return incretionFrom;
	}

	public void setIncretionFrom(String incretionFrom) {
		this.incretionFrom = incretionFrom;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public int getIncretionTypeId() {
		return incretionTypeId;
	}

	public void setIncretionTypeId(int incretionTypeId) {
		this.incretionTypeId = incretionTypeId;
	}

	public String getIncretionIsUpdate() {
		return incretionIsUpdate;
	}

	public void setIncretionIsUpdate(String incretionIsUpdate) {
		this.incretionIsUpdate = incretionIsUpdate;
	}

	public String getIncretionTrans() {
		return incretionTrans;
	}

	public void setIncretionTrans(String incretionTrans) {
		this.incretionTrans = incretionTrans;
	}

	public String getIncretionEtc() {
		return incretionEtc;
	}

	public void setIncretionEtc(String incretionEtc) {
		this.incretionEtc = incretionEtc;
	}

	  

	public int getRowNo() {
		return rowNo;
	}

	public void setRowNo(int rowNo) {
		this.rowNo = rowNo;
	}

	public String getIncretionFile() {
		return incretionFile;
	}

	public void setIncretionFile(String incretionFile) {
		this.incretionFile = incretionFile;
	}

	public int getExprId() {
		return exprId;
	}

	public void setExprId(int exprId) {
		this.exprId = exprId;
	}
	
	
}
