/*
 * A conference bean with identity, title, image path, URL, type and list-marker fields. It also
 * holds an attachment list that starts empty and grows only through setAttachmentList.
 */
package com.brisato.mobile.platform.omi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 大会专题（会议）。lastType为1时是列表末尾的"没有更多"标记。
 */
public class NewDaHuiZhuanTiBean {

	private String id;// 会议Id
	private String title;// 会议名称
	private String picpath;// 会议图片
	private String picpath1;// 附件图片
	private String contentUrl;// 会议网址
	/**
	 * An int that defaults to 0, so an unset type reads as 0.
	 */
	private int type;// 0 垂体瘤，1 骨髓增殖性肿瘤
	/**
	 * Defaults to 0, which makes the item a regular entry.
	 */
	private int lastType;
	private int rowNo;
	/**
	 * Initialised here, so appending never meets a null list.
	 */
	private List<AttachmentDaHui> attachmentList = new ArrayList<AttachmentDaHui>();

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
	public String getPicpath() {
		return picpath;
	}
	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
	public void setPicpath1(String picpath1) {
		this.picpath1 = picpath1;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getLastType() {
		return lastType;
	}
	public void setLastType(int lastType) {
		this.lastType = lastType;
	}
	public void setRowNo(int rowNo) {
		this.rowNo = rowNo;
	}
	/**
	 * 每次调用追加一个附件。
	 */
	public void setAttachmentList(AttachmentDaHui attachment) {
		// Calling this again with the same attachment adds a second entry; nothing in the class
		// removes entries or clears the list.
		attachmentList.add(attachment);
	}

}
