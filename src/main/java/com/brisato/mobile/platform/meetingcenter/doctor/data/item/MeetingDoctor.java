/*
 * Pairs a doctor's ID and name for one meeting entry. Both are fixed at construction.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.item;

/**
 * 会议医生（MEETING_DOCTOR的一项）
 */
public class MeetingDoctor {
	private String doctorId;
	private String doctorName;

	public MeetingDoctor(String doctorId, String doctorName) {
		this.doctorId = doctorId;
		this.doctorName = doctorName;
	}
}
