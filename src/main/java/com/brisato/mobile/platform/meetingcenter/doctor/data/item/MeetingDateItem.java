/*
 * Describes one meeting whose begin and end dates are kept twice: as strings and as Calendar
 * objects parsed from them by Util.getDateFromStr. Both constructors and the string date setters
 * rebuild the Calendar from the string. The Calendar setters do the reverse and rebuild the string
 * through getDateStr, so the two forms stay matched whichever side is set. Times, place, summary,
 * logo, title background and user count are stored as given, with no parsing.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.item;

import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.util.Calendar;

public class MeetingDateItem {


    private String meetingId;///会议ID
    private String meetingTheme;//会议主题
    private String beginDate;//开始日期
    private String endDate;//结束日期
    private String beginTime;//开始时间
    private String endTime;//结束时间
    private String meetingPlace;//会议地址
    private String meetingSummary;//会议简介
    private String meetingLogo;//会议Logo
    private String meetingTitleBg;//会议头背景
    private String meetingUserCount;//参会人数

    /**
     * Mirrors of beginDate and endDate; whatever Util.getDateFromStr returns for the string,
     * including for a null or unparseable one, is stored as is.
     */
    private Calendar beginDateCalendar;
    private Calendar endDateCalendar;

    public MeetingDateItem(String meetingId, String meetingTheme, String beginDate, String endDate, String beginTime, String endTime, String meetingPlace, String meetingSummary, String meetingLogo, String meetingTitleBg, String meetingUserCount) {
        this.meetingId = meetingId;
        this.meetingTheme = meetingTheme;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.meetingPlace = meetingPlace;
        this.meetingSummary = meetingSummary;
        this.meetingLogo = meetingLogo;
        this.meetingTitleBg = meetingTitleBg;
        this.meetingUserCount = meetingUserCount;

        // Parsing runs after every string field is assigned and uses the same date strings just
        // stored.
        this.beginDateCalendar = Util.getDateFromStr(beginDate);
        this.endDateCalendar = Util.getDateFromStr(endDate);
    }

    /**
     * Copy constructor: the Calendar fields are not read from the source but parsed again from the
     * copied date strings.
     */
    public MeetingDateItem(MeetingDateItem meetingDateItem) {

        this.meetingId = meetingDateItem.getMeetingId();
        this.meetingTheme = meetingDateItem.getMeetingTheme();
        this.beginDate = meetingDateItem.getBeginDate();
        this.endDate = meetingDateItem.getEndDate();
        this.beginTime = meetingDateItem.getBeginTime();
        this.endTime = meetingDateItem.getEndTime();
        this.meetingPlace = meetingDateItem.getMeetingPlace();
        this.meetingSummary = meetingDateItem.getMeetingSummary();
        this.meetingLogo = meetingDateItem.getMeetingLogo();
        this.meetingTitleBg = meetingDateItem.getMeetingTitleBg();
        this.meetingUserCount = meetingDateItem.getMeetingUserCount();

        this.beginDateCalendar = Util.getDateFromStr(beginDate);
        this.endDateCalendar = Util.getDateFromStr(endDate);

    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingTheme() {
        return meetingTheme;
    }

    public void setMeetingTheme(String meetingTheme) {
        this.meetingTheme = meetingTheme;
    }

    public String getBeginDate() {
        return beginDate;
    }

    /**
     * The Calendar is updated before the string, so both always change together through this
     * setter.
     */
    public void setBeginDate(String beginDate) {
        this.beginDateCalendar = Util.getDateFromStr(beginDate);
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Same pairing as setBeginDate: the end Calendar is rebuilt from the new string, then the
     * string is stored.
     */
    public void setEndDate(String endDate) {
        this.endDateCalendar = Util.getDateFromStr(endDate);
        this.endDate = endDate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMeetingPlace() {
        return meetingPlace;
    }

    public void setMeetingPlace(String meetingPlace) {
        this.meetingPlace = meetingPlace;
    }

    public String getMeetingSummary() {
        return meetingSummary;
    }

    public void setMeetingSummary(String meetingSummary) {
        this.meetingSummary = meetingSummary;
    }

    public String getMeetingLogo() {
        return meetingLogo;
    }

    public void setMeetingLogo(String meetingLogo) {
        this.meetingLogo = meetingLogo;
    }

    public String getMeetingTitleBg() {
        return meetingTitleBg;
    }

    public void setMeetingTitleBg(String meetingTitleBg) {
        this.meetingTitleBg = meetingTitleBg;
    }

    public String getMeetingUserCount() {
        return meetingUserCount;
    }

    public void setMeetingUserCount(String meetingUserCount) {
        this.meetingUserCount = meetingUserCount;
    }

    public Calendar getBeginDateCalendar() {
        return beginDateCalendar;
    }

    public Calendar getEndDateCalendar() {
        return endDateCalendar;
    }

    /**
     * Stores the Calendar, then rewrites beginDate from it. Passing null stores null and then
     * getDateStr throws NullPointerException, leaving beginDate at its old value.
     */
    public void setBeginDateCalendar(Calendar beginDateCalendar) {
        this.beginDateCalendar = beginDateCalendar;
        beginDate = getDateStr(beginDateCalendar);
    }

    /**
     * Stores the Calendar, then rewrites endDate from it; null behaves as in setBeginDateCalendar.
     */
    public void setEndDateCalendar(Calendar endDateCalendar) {
        this.endDateCalendar = endDateCalendar;
        endDate = getDateStr(endDateCalendar);
    }

    /**
     * Joins year, month and day with hyphens, adding 1 because Calendar.MONTH counts from 0, and
     * with no zero padding. For example, 2 January 2015 (MONTH 0) gives "2015-1-2", not the padded
     * form "2015-01-02".
     */
    public String getDateStr(Calendar date) {
        return date.get(Calendar.YEAR) + "-"
                + (date.get(Calendar.MONTH) + 1) + "-"
                + date.get(Calendar.DAY_OF_MONTH);
    }


}
