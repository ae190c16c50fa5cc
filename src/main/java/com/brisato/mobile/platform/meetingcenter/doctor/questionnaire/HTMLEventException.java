/*
 * Checked exception that HTMLEventProxy throws when an H5 event cannot be dispatched.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.questionnaire;

public class HTMLEventException extends Exception{

	public HTMLEventException(String detailMessage) {
		super(detailMessage);
	}
}
