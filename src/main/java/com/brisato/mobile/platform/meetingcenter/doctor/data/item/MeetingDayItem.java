/*
 * Holds one calendar day: its date string, a meeting count and the list of that day's meetings.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.item;

import java.util.ArrayList;
import java.util.List;

/*
* 日历表的每日对象
* String date;//日期  如2015-01-02
* int meetingNum = 0;//代表当日会议数
* List<MeetingDateItem> mMeetingToday//代表当日会议列表
*
* */
public class MeetingDayItem {

    private String date = "";////日期  如2015-01-02
    /**
     * This count is a separate field; setmMeetingToday and changes to the list never update it, so
     * it can differ from the list size unless both are set.
     */
    private int meetingNum = 0;//代表当日会议数
    private List<MeetingDateItem> mMeetingToday = new ArrayList<MeetingDateItem>();//代表当日会议列表

    /**
     * Leaves date as "", the count at 0 and the list empty.
     */
    public MeetingDayItem() {
    }

    public MeetingDayItem(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getMeetingNum() {
        return meetingNum;
    }

    public void setMeetingNum(int meetingNum) {
        this.meetingNum = meetingNum;
    }

    /**
     * Returns the held list itself, so adding to it changes this day's meetings.
     */
    public List<MeetingDateItem> getmMeetingToday() {
        return mMeetingToday;
    }

    public void setmMeetingToday(List<MeetingDateItem> mMeetingToday) {
        this.mMeetingToday = mMeetingToday;
    }
}
