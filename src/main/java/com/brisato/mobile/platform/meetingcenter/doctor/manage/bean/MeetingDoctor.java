/*
 * Holds one doctor's id and name, which parser reads from the DOCTOR_ID and DOCTOR_NM fields of a
 * JSON object.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生
 */
public class MeetingDoctor {
	private String doctor_id;
	private String doctor_nm;

	public String getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getDoctor_nm() {
		return doctor_nm;
	}

	public void setDoctor_nm(String doctor_nm) {
		this.doctor_nm = doctor_nm;
	}

	/**
	 * A missing DOCTOR_ID also skips DOCTOR_NM; the caller always gets an object back, possibly
	 * with null fields, never null.
	 */
	public static MeetingDoctor parser(JSONObject json) {
		MeetingDoctor meetingDoctor = new MeetingDoctor();
		try {
			meetingDoctor.setDoctor_id(json.getString("DOCTOR_ID"));
			meetingDoctor.setDoctor_nm(json.getString("DOCTOR_NM"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return meetingDoctor;
	}

}
