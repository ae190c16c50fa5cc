/*
 * A Serializable search-result bean with public fields, most of them also with setters, carried
 * inside an Intent.
 */
package com.brisato.mobile.platform.omi.model;

import java.io.Serializable;

/**
 * 文献搜索结果。proCode为文献种类（1 内分泌/指南，2 靶向，3 白血病，4 其他），ProId为该种类下的文献Id。
 * 以Serializable形式放进Intent传给SearchSkimActivity。
 */
public class SearchExpr implements Serializable {

	/**
	 * Deserialization compares this fixed value with the stored one, so field changes that break
	 * compatibility must be handled without relying on a changed id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Public and capitalised; it can be set through setProId or assigned directly. It defaults to
	 * 0 until set.
	 */
	public int ProId;
	/**
	 * Kept as a string, so comparing it with the category codes means comparing text, not numbers.
	 */
	public String proCode;
	public String proType;
	public String proTrans;
	public String proTitle;
	public String proAuthor;
	public String proDate;
	public String proFrom;
	public String proEtc;
	public String createTime;
	/**
	 * Defaults to 0 when the result does not set it.
	 */
	public int rowNO;
	/**
	 * Defaults to 0, so a result is a regular row unless set otherwise; it is public as well as
	 * having accessors.
	 */
	public int lastType;

	public void setProId(int proId) {
		ProId = proId;
	}
	public String getProCode() {
		return proCode;
	}
	public void setProCode(String proCode) {
		this.proCode = proCode;
	}
	public String getProType() {
		return proType;
	}
	public void setProType(String proType) {
		this.proType = proType;
	}
	public void setProTrans(String proTrans) {
		this.proTrans = proTrans;
	}
	public void setProTitle(String proTitle) {
		this.proTitle = proTitle;
	}
	public void setProAuthor(String proAuthor) {
		this.proAuthor = proAuthor;
	}
	public void setProDate(String proDate) {
		this.proDate = proDate;
	}
	public void setProFrom(String proFrom) {
		this.proFrom = proFrom;
	}
	public void setProEtc(String proEtc) {
		this.proEtc = proEtc;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getRowNO() {
		return rowNO;
	}
	public void setRowNO(int rowNO) {
		this.rowNO = rowNO;
	}
	public int getLastType() {
		return lastType;
	}
	public void setLastType(int lastType) {
		this.lastType = lastType;
	}

}
