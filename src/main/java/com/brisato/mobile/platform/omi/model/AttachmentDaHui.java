/*
 * A plain bean for one attachment: string identity and content fields plus two int markers, all
 * reached only through accessors.
 */
package com.brisato.mobile.platform.omi.model;

/**
 * 大会专题的附件。flag为0表示新附件；lastType为1时是列表末尾的"没有更多"标记。
 */
public class AttachmentDaHui {

	private String id;// 附件Id
	private String title;// 附件名称
	private String content;// 附件内容(HTML)
	private String date;// 创建日期
	/**
	 * An int that defaults to 0, so an attachment whose flag is never set counts as new.
	 */
	private int flag;
	/**
	 * Defaults to 0, so an item is a regular entry unless explicitly set to 1.
	 */
	private int lastType;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getLastType() {
		return lastType;
	}
	public void setLastType(int lastType) {
		this.lastType = lastType;
	}

}
