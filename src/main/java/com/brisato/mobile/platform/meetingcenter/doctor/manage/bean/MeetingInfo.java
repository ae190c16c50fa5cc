/*
 * Holds one meeting's descriptive, scheduling and theme values as strings, filled by the static
 * parser from a server JSON object. parser reads a fixed set of upper-case keys one after another
 * inside a single try block, so the first missing key stops it: every later field stays at its
 * default while earlier ones keep their values. When Util.enterByWhich equals 1 it also reads the
 * meeting id and role and copies them into the LoginUserInfo singleton and the static
 * MeetingMainActivity2.roleForMeeinting, so parsing changes shared state as a side effect.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingInfo {
	private String meeting_theme; 
	private String meeting_type; 
	private String meeting_logo_path; 
	private String meeting_title_bg; 
	private String meeting_link_address; 
	
	/**
	 * parser fills meeting_id only when Util.enterByWhich is 1; otherwise it stays null unless
	 * setMeeting_id is called.
	 */
	private String meeting_id; 
	private String begin_date; 
	private String end_date; 
	private String begin_time; 
	private String end_time; 
	/**
	 * Kept as the raw string from NUM_PEOPLE; nothing here converts or checks it as a number.
	 */
	private String num_people;
	private String meeting_place; 
	private String meeting_summary; 
	private String theme_id; 
	private String theme_name; 
	private String brand_logo; 
	private String navigation_bar_bg; 
	private String theme_color; 
	private String notice_bar_bc;
	
	/**
	 * Starts as an empty string rather than null, so readers get "" whenever parser skips or never
	 * reaches the MEETING_FUNCTION read.
	 */
	private String meetingRole = "";
	
	/**
	 * Set from the MCC key, which is read after all theme fields; a missing MCC also skips the
	 * meeting id and role block below.
	 */
	private String mccNo;
	
	
	public String getMccNo() {
		return mccNo;
	}
	public void setMccNo(String mccNo) {
		this.mccNo = mccNo;
	}
	public MeetingInfo(){
		
	}
	public String getMeeting_theme() {
		return meeting_theme;
	}
	public void setMeeting_theme(String meeting_theme) {
		this.meeting_theme = meeting_theme;
	}
	public String getMeeting_type() {
		return meeting_type;
	}
	public void setMeeting_type(String meeting_type) {
		this.meeting_type = meeting_type;
	}
	public String getMeeting_logo_path() {
		return meeting_logo_path;
	}
	public void setMeeting_logo_path(String meeting_logo_path) {
		this.meeting_logo_path = meeting_logo_path;
	}
	public String getMeeting_title_bg() {
		return meeting_title_bg;
	}
	public void setMeeting_title_bg(String meeting_title_bg) {
		this.meeting_title_bg = meeting_title_bg;
	}
	public String getMeeting_link_address() {
		return meeting_link_address;
	}
	public void setMeeting_link_address(String meeting_link_address) {
		this.meeting_link_address = meeting_link_address;
	}
	public String getMeeting_id() {
		return meeting_id;
	}
	public void setMeeting_id(String meeting_id) {
		this.meeting_id = meeting_id;
	}
	public String getBegin_date() {
		return begin_date;
	}
	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getNum_people() {
		return num_people;
	}
	public void setNum_people(String num_people) {
		this.num_people = num_people;
	}
	public String getMeeting_place() {
		return meeting_place;
	}
	public void setMeeting_place(String meeting_place) {
		this.meeting_place = meeting_place;
	}
	public String getMeeting_summary() {
		return meeting_summary;
	}
	public void setMeeting_summary(String meeting_summary) {
		this.meeting_summary = meeting_summary;
	}
	public String getTheme_id() {
		return theme_id;
	}
	public String getMeetingRole() {
		return meetingRole;
	}
	public void setMeetingRole(String meetingRole) {
		this.meetingRole = meetingRole;
	}
	public void setTheme_id(String theme_id) {
		this.theme_id = theme_id;
	}
	public String getTheme_name() {
		return theme_name;
	}
	public void setTheme_name(String theme_name) {
		this.theme_name = theme_name;
	}
	public String getBrand_logo() {
		return brand_logo;
	}
	public void setBrand_logo(String brand_logo) {
		this.brand_logo = brand_logo;
	}
	public String getNavigation_bar_bg() {
		return navigation_bar_bg;
	}
	public void setNavigation_bar_bg(String navigation_bar_bg) {
		this.navigation_bar_bg = navigation_bar_bg;
	}
	public String getTheme_color() {
		return theme_color;
	}
	public void setTheme_color(String theme_color) {
		this.theme_color = theme_color;
	}
	public String getNotice_bar_bc() {
		return notice_bar_bc;
	}
	public void setNotice_bar_bc(String notice_bar_bc) {
		this.notice_bar_bc = notice_bar_bc;
	}
	/**
	 * Builds a new MeetingInfo from json and always returns it, never null. A JSONException from
	 * any getString is printed and swallowed, so the caller may get a partly filled object.
	 * Example: if THEME_ID is absent, the fields from MEETING_THEME through MEETING_SUMMARY are
	 * set, while theme_id, the later theme fields, mccNo, meeting_id and meetingRole keep their
	 * defaults.
	 */
	public static MeetingInfo parser(JSONObject json){
		MeetingInfo meetingInfo = new MeetingInfo();
		try {
			meetingInfo.setMeeting_theme(json.getString("MEETING_THEME"));
			meetingInfo.setMeeting_type(json.getString("MEETING_TYPE"));
			meetingInfo.setMeeting_logo_path(json.getString("MEETING_LOGO_PATH"));
			meetingInfo.setMeeting_title_bg(json.getString("MEETING_TITLE_BG"));
			meetingInfo.setMeeting_link_address(json.getString("MEETING_LINK_ADDRESS"));
			meetingInfo.setBegin_date(json.getString("BEGIN_DATE"));
			meetingInfo.setEnd_date(json.getString("END_DATE"));
			meetingInfo.setBegin_time(json.getString("BEGIN_TIME"));
			meetingInfo.setEnd_time(json.getString("END_TIME"));
			meetingInfo.setNum_people(json.getString("NUM_PEOPLE"));
			meetingInfo.setMeeting_place(json.getString("MEETING_PLACE"));
			meetingInfo.setMeeting_summary(json.getString("MEETING_SUMMARY"));
			meetingInfo.setTheme_id(json.getString("THEME_ID"));
			meetingInfo.setTheme_name(json.getString("THEME_NAME"));
			meetingInfo.setBrand_logo(json.getString("BRAND_LOGO"));
			meetingInfo.setNavigation_bar_bg(json.getString("NAVIGATION_BAR_BG"));
			meetingInfo.setTheme_color(json.getString("THEME_COLOR"));
			meetingInfo.setNotice_bar_bc(json.getString("NOTICE_BAR_BC"));
			
			meetingInfo.setMccNo(json.getString("MCC"));
			// Every parse made while enterByWhich is 1 overwrites the login singleton's meeting id
			// and the static role field, so the last meeting parsed wins.
			if (1 == Util.enterByWhich) {
				meetingInfo.setMeeting_id(json.getString("MEETING_ID"));
				LoginUserInfo.getLoginUserInfoInstance().setMeetingId(json.getString("MEETING_ID"));
				// Order matters here: if MEETING_FUNCTION is missing, the meeting id has already
				// been stored in both places but meetingRole and the static role keep their old
				// values.
				meetingInfo.setMeetingRole(json.getString("MEETING_FUNCTION"));
				MeetingMainActivity2.roleForMeeinting = json.getString("MEETING_FUNCTION");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return meetingInfo;
	}
	 
}
