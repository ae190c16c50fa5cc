/*
 * Holds a meeting participant's ID, name and role code, parsed from a JSON object with upper-case
 * keys.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议参与人（MEETING_USER的一项）
 */
public class MeetingUser {
	private String user_id;
	private String user_nm;
	private String role_type;		// 角色，003为问题审核人

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_nm() {
		return user_nm;
	}

	public void setUser_nm(String user_nm) {
		this.user_nm = user_nm;
	}

	public String getRole_type() {
		return role_type;
	}

	public void setRole_type(String role_type) {
		this.role_type = role_type;
	}

	public static MeetingUser parser(JSONObject json) {
		MeetingUser meetingUser = new MeetingUser();
		try {
			// Keys are read in order and the first missing one stops parsing, so earlier fields
			// stay set and later ones stay null. The object is returned either way.
			meetingUser.setUser_id(json.getString("USER_ID"));
			meetingUser.setUser_nm(json.getString("USER_NM"));
			meetingUser.setRole_type(json.getString("ROLE_TYPE"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return meetingUser;
	}
}
