/*
 * Holds image paths for the home-page entries: schedule, schedule close, meeting detail,
 * information browsing and survey feedback. It is a plain holder with a getter and setter for each
 * path, and nothing in it checks or loads the paths.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

/**
 * Fields are package-private, so classes in this package can also read and write them without the
 * accessors. Every path starts out null until its setter is called.
 */
public class HomePageIcons {
	/**
	 * 会议日程（我的日程）图片路径
	 */
	String scheduleImagePathString;
	/**
	 * 会议日程（我的日程）关闭图片路径
	 */
	String scheduleSubImagePathString;
	/**
	 * 会议明细图片路径
	 */
	String detailImagePathString;
	/**
	 * 信息浏览图片路径
	 */
	String informationImagePathString;
	/**
	 * 调查反馈图片路径
	 */
	String surveyImagePathString;

	public String getScheduleImagePathString() {
		return scheduleImagePathString;
	}

	public void setScheduleImagePathString(String scheduleImagePathString) {
		this.scheduleImagePathString = scheduleImagePathString;
	}

	public String getScheduleSubImagePathString() {
		return scheduleSubImagePathString;
	}

	public void setScheduleSubImagePathString(String scheduleSubImagePathString) {
		this.scheduleSubImagePathString = scheduleSubImagePathString;
	}

	public String getDetailImagePathString() {
		return detailImagePathString;
	}

	public void setDetailImagePathString(String detailImagePathString) {
		this.detailImagePathString = detailImagePathString;
	}

	public String getSurveyImagePathString() {
		return surveyImagePathString;
	}

	public void setSurveyImagePathString(String surveyImagePathString) {
		this.surveyImagePathString = surveyImagePathString;
	}

	public String getInformationImagePathString() {
		return informationImagePathString;
	}

	public void setInformationImagePathString(String informationImagePathString) {
		this.informationImagePathString = informationImagePathString;
	}

}
