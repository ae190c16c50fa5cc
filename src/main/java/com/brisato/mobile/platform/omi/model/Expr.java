/*
 * Serializable record for one expression entry, with title, translation, notes, author, source,
 * file, dates and type id held as strings, and the entry id, row number and lastType as ints.
 * Fields are public and paired with plain getters and setters that store values exactly as given.
 */
package com.brisato.mobile.platform.omi.model;

import java.io.Serializable;

public class Expr implements Serializable {

	/**
	 * Capitalised as rowNO, so its accessors are getRowNO and setRowNO, unlike the getRowNo used
	 * by other records in this package.
	 */
	public int rowNO;// 序号
	/**
	 * Public int, 0 until set, and not read by anything in this class.
	 */
	public int lastType;
	public String exprTitle;// 内分泌知识表达名称
	public String exprTrans;
	public String creatTime;
	public String exprEtc;
	public String exprAuthor;
	public String exprFrom;
	/**
	 * Update marker kept as text, so any string is accepted.
	 */
	public String exprIsUpdate;
	public String exprFile;
	public String exprDate;
	/**
	 * A String while exprId is an int, so type ids and entry ids are not interchangeable without
	 * conversion.
	 */
	public String expressTypeId;
	public String exprInputDate;
	public int exprId;

	public int getLastType() {
		return lastType;
	}
	public void setLastType(int lastType) {
		this.lastType = lastType;
	}
	public int getExprId() {
		return exprId;
	}
	public void setExprId(int exprId) {
		this.exprId = exprId;
	}
	public int getRowNO() {
		return rowNO;
	}
	public void setRowNO(int rowNO) {
		this.rowNO = rowNO;
	}
	public String getExprTitle() {
		return exprTitle;
	}
	public void setExprTitle(String exprTitle) {
		this.exprTitle = exprTitle;
	}
	public String getExprTrans() {
		return exprTrans;
	}
	public void setExprTrans(String exprTrans) {
		this.exprTrans = exprTrans;
	}
	public String getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	public String getExprEtc() {
		return exprEtc;
	}
	public void setExprEtc(String exprEtc) {
		this.exprEtc = exprEtc;
	}
	public String getExprAuthor() {
		return exprAuthor;
	}
	public void setExprAuthor(String exprAuthor) {
		this.exprAuthor = exprAuthor;
	}
	public String getExprFrom() {
		return exprFrom;
	}
	public void setExprFrom(String exprFrom) {
		this.exprFrom = exprFrom;
	}
	public String getExprIsUpdate() {
		return exprIsUpdate;
	}
	public void setExprIsUpdate(String exprIsUpdate) {
		this.exprIsUpdate = exprIsUpdate;
	}
	public String getExprFile() {
		return exprFile;
	}
	public void setExprFile(String exprFile) {
		this.exprFile = exprFile;
	}
	public String getExprDate() {
		return exprDate;
	}
	public void setExprDate(String exprDate) {
		this.exprDate = exprDate;
	}
	public String getExpressTypeId() {
		return expressTypeId;
	}
	public void setExpressTypeId(String expressTypeId) {
		this.expressTypeId = expressTypeId;
	}
	public String getExprInputDate() {
		return exprInputDate;
	}
	public void setExprInputDate(String exprInputDate) {
		this.exprInputDate = exprInputDate;
	}
	
	

}
