/*
 * One entry of the meeting list: an id, the text shown, whether it is a subgroup, and a selection
 * flag that MeetingListAdapter reads to show or hide the selected icon; the flag always starts
 * false.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.signin;

public class MeetingInfoModel {

	private String meetingId;
	private String meetingDesc;
	/**
	 * When true, meetingId holds the subgroup's room id, which MeetingListFragment passes as the
	 * second argument to OBUSignInFragment.
	 */
	private boolean isSubMetting;//是否是小组会议
	private boolean isSelected;

	public MeetingInfoModel(String meetingId, String meetingDesc,boolean isSubMetting) {
		super();
		this.meetingId = meetingId;
		this.meetingDesc = meetingDesc;
		this.isSubMetting = isSubMetting;
		isSelected = false;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public String getMeetingDesc() {
		return meetingDesc;
	}

	public void setMeetingDesc(String meetingDesc) {
		this.meetingDesc = meetingDesc;
	}

	public boolean isSubMetting() {
		return isSubMetting;
	}

	public void setSubMetting(boolean isSubMetting) {
		this.isSubMetting = isSubMetting;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
