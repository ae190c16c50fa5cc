/*
 * Holds the meeting data dictionary: the meeting expiry day count, the system date and a list of
 * standard departments. The static parser builds it from a JSON reply whose fields sit under a
 * DATA object. StandardDepartment is an inner class, so each instance needs an enclosing
 * dictionary. MeetingDataDictionaryDao uses this class to store and reload the dictionary for each
 * user.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议数据字典
 */
public class MeetingDataDictionary {

	/**
	 * 标准科室
	 */
	private List<StandardDepartment> standardDepartments;

	/**
	 * 会议过期天数
	 */
	private int meetingOverDay = 30;

	/**
	 * 系统时间
	 */
	private String systemDate;

	public List<StandardDepartment> getStandardDepartments() {
		return standardDepartments;
	}

	public void setStandardDepartments(
			List<StandardDepartment> standardDepartments) {
		this.standardDepartments = standardDepartments;
	}

	public int getMeetingOverDay() {
		return meetingOverDay;
	}

	public void setMeetingOverDay(int meetingOverDay) {
		this.meetingOverDay = meetingOverDay;
	}

	public String getSystemDate() {
		return systemDate;
	}

	public void setSystemDate(String systemDate) {
		this.systemDate = systemDate;
	}

	/**
	 * A null or empty string returns null. Any other input returns a dictionary, even when parsing
	 * fails part-way.
	 */
	public static MeetingDataDictionary parser(String jsonData) {
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		}
		MeetingDataDictionary meetingDataDictionary;
		meetingDataDictionary = new MeetingDataDictionary();
		List<StandardDepartment> standardDepartments = new ArrayList<StandardDepartment>();
		StandardDepartment standardDepartment;
		try {
			// The root must be an object with a DATA object inside. If it is not, nothing is set:
			// meetingOverDay keeps its default of 30, systemDate stays null and
			// standardDepartments stays null.
			JSONObject meetingDataDictionaryJsonObject = new JSONObject(jsonData)
					.getJSONObject("DATA");
			meetingDataDictionary
					.setMeetingOverDay(meetingDataDictionaryJsonObject
							.getInt("MEETING_OVER_DAY"));
			meetingDataDictionary.setSystemDate(meetingDataDictionaryJsonObject
					.getString("SYSTEM_DATE"));

			// The fields are set in order, so a failure here keeps the expiry days and system date
			// already read. For example, if STANDARD_DEPARTMENT is missing, the day count and date
			// are filled but the department list is left null rather than empty.
			JSONArray standardDepartmentJsonArray = meetingDataDictionaryJsonObject
					.getJSONArray("STANDARD_DEPARTMENT");
			for (int i = 0; i < standardDepartmentJsonArray.length(); i++) {
				// The cast assumes every array element is a JSON object. A null element (opt past
				// the end, or JSON null) would make getString throw a NullPointerException, which
				// the catch below does not handle.
				JSONObject standardJsonObject = (JSONObject) standardDepartmentJsonArray
						.opt(i);
				// An inner class instance needs an enclosing object, so each department is bound
				// to the dictionary being built.
				standardDepartment = meetingDataDictionary.new StandardDepartment();
				standardDepartment.setCode(standardJsonObject
						.getString("CODE"));
				standardDepartment.setName(standardJsonObject
						.getString("NAME"));
				standardDepartments.add(standardDepartment);
			}
			// The list is attached only after every element has parsed. If one department is bad,
			// none are kept.
			meetingDataDictionary.setStandardDepartments(standardDepartments);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return meetingDataDictionary;

	}

	/**
	 * 标准科室
	 */
	public class StandardDepartment {
		private String code;
		private String name;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

}
