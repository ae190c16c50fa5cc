/*
 * Holds one member's account and profile values as a plain mutable record. Every getter and setter
 * reads or writes a single field directly, with no checks or conversion, so null strings and any
 * int value pass through unchanged. Several fields are public, so code can also change them
 * without the setters; both routes reach the same state.
 */
package com.brisato.mobile.platform.omi.model;

/**
 * 登录会员信息。新建的User未登录（isLogin为false），MyApplication用它表示"未登录"。
 */
public class User {

	public String MemberPort;// 登录账号
	public String MemberPwd;
	/**
	 * isLogin() and setLogin read and write this same public field. It starts false, so a newly
	 * built User counts as not logged in until setLogin(true) is called.
	 */
	public boolean isLogin;
	/**
	 * Stays 0 until setMemberId is called or the public field is assigned.
	 */
	public int MemberId;
	/**
	 * Starts at 0, so a newly built User reads as an external user until this is set.
	 */
	public int IsOwn;// 1 内部用户，0 外部用户
	/**
	 * Stored as a String, not a number, so any arithmetic on it must parse it first; it is null
	 * until set.
	 */
	public String MemberSeracher;// 剩余下载次数
	/**
	 * The remaining profile fields are private and can only be reached through their accessors,
	 * and some of them have a setter but no getter here.
	 */
	private int IsPawer;
	private String MemberName;
	private String TokenId;
	private String MemberAreaId;
	private String MemberAreaName;
	private int MemberAreaParentId;
	private String MemberAreaParentName;
	private String MemberClassId;
	private String MemberClassName;
	private String MemberDeptId;
	private String MemberEmail;
	private String MemberHospital;
	private String MemberMobile;

	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	public int getMemberId() {
		return MemberId;
	}
	public void setMemberId(int memberId) {
		MemberId = memberId;
	}
	public void setMemberPort(String memberPort) {
		MemberPort = memberPort;
	}
	public int getIsOwn() {
		return IsOwn;
	}
	public void setIsOwn(int isOwn) {
		IsOwn = isOwn;
	}
	public int getIsPawer() {
		return IsPawer;
	}
	public void setIsPawer(int isPawer) {
		IsPawer = isPawer;
	}
	public String getMemberSeracher() {
		return MemberSeracher;
	}
	public void setMemberSeracher(String memberSeracher) {
		MemberSeracher = memberSeracher;
	}
	public String getMemberName() {
		return MemberName;
	}
	public void setMemberName(String memberName) {
		MemberName = memberName;
	}
	public String getTokenId() {
		return TokenId;
	}
	public void setTokenId(String tokenId) {
		TokenId = tokenId;
	}
	public void setMemberAreaId(String memberAreaId) {
		MemberAreaId = memberAreaId;
	}
	public String getMemberAreaName() {
		return MemberAreaName;
	}
	public void setMemberAreaName(String memberAreaName) {
		MemberAreaName = memberAreaName;
	}
	public void setMemberAreaParentId(int memberAreaParentId) {
		MemberAreaParentId = memberAreaParentId;
	}
	public String getMemberAreaParentName() {
		return MemberAreaParentName;
	}
	public void setMemberAreaParentName(String memberAreaParentName) {
		MemberAreaParentName = memberAreaParentName;
	}
	public void setMemberClassId(String memberClassId) {
		MemberClassId = memberClassId;
	}
	public String getMemberClassName() {
		return MemberClassName;
	}
	public void setMemberClassName(String memberClassName) {
		MemberClassName = memberClassName;
	}
	public void setMemberDeptId(String memberDeptId) {
		MemberDeptId = memberDeptId;
	}
	public String getMemberEmail() {
		return MemberEmail;
	}
	public void setMemberEmail(String memberEmail) {
		MemberEmail = memberEmail;
	}
	public String getMemberHospital() {
		return MemberHospital;
	}
	public void setMemberHospital(String memberHospital) {
		MemberHospital = memberHospital;
	}
	public void setMemberMobile(String memberMobile) {
		MemberMobile = memberMobile;
	}

}
