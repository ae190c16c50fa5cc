/*
 * A bean holding a section title, its text and a visibility value for the content view.
 */
package com.brisato.mobile.platform.omi.model;

/**
 * 骨髓增殖性肿瘤介绍的一节。isShow是内容的View可见性（View.VISIBLE或View.GONE）。
 */
public class GusuiRealIntroduceBean {

	private String title;
	private String content;
	/**
	 * Defaults to 0, which equals View.VISIBLE, so the content shows until this is set to
	 * View.GONE.
	 */
	private int isShow;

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
	public int getIsShow() {
		return isShow;
	}
	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

}
