/*
 * Holds a meeting's details together with its visual theme: poster and background file names,
 * title and tab colours, and a side background setting. All of these are read from one JSON object
 * by the constructor. Each key is copied only if present, so an absent key leaves its String field
 * null and the two int fields at 0. Every other method is a getter or setter with no checks and no
 * derived values.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.item;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingInfo {

    private String meetingTheme;//会议的主题
    private String beginDate;//会议开始日期
    private String endDate;//会议结束日期
    private String beginTime;//会议开始时间
    private String endTime;//会议结束时间
    /**
     * Stays 0 when NUM_PEOPLE is absent, which cannot be told apart from a real count of zero.
     */
    private int numPeople;//参会人数
    private String meetingPlace;//会议地点
    private String meetingSummary;//会议简介
    private String themeName;//会议主题名称
    private String poster;//服务器端会议海报的文件名
    private String indexBg;//主题的首页背景图
    private String titleBg;//主题的顶部标题背景图
    private String titleFontColor;//顶部标题字体颜色
    /**
     * Stays 0 when SIDE_BG_TYPE is absent, which by the rule below means a solid colour, even if
     * sideBg is then null.
     */
    private int sideBgType;//左右两个侧边的背景类型：0=纯色 1=背景图
    private String sideBg;//左右两个侧边的背景，如果bg_type=0，则bg中存储的是纯色的RGB值如“fff000”，而如果 bg_type=1，则存储的就是背景图的实际文件名
    private String tabSideColor;//tab标签的边线颜色
    private String tabFontColor;//tab标签的文字颜色

    /**
     * Each key is tested with has() before reading, so absent keys are skipped quietly. A key that
     * is present but of the wrong type, such as NUM_PEOPLE set to "abc", makes getInt throw
     * JSONException and aborts the whole construction.
     */
    public MeetingInfo(JSONObject jsonObject) throws JSONException {

        if(jsonObject.has("MEETING_THEME")){
            this.setMeetingTheme(jsonObject.getString("MEETING_THEME"));
        }
        if(jsonObject.has("BEGIN_DATE")){
            this.setBeginDate(jsonObject.getString("BEGIN_DATE"));
        }
        if(jsonObject.has("END_DATE")){
            this.setEndDate(jsonObject.getString("END_DATE"));
        }
        if(jsonObject.has("BEGIN_TIME")){
            this.setBeginTime(jsonObject.getString("BEGIN_TIME"));
        }
        if(jsonObject.has("END_TIME")){
            this.setEndTime(jsonObject.getString("END_TIME"));
        }
        // getInt also accepts a numeric string, so "25" is stored as 25.
        if(jsonObject.has("NUM_PEOPLE")){
            this.setNumPeople(jsonObject.getInt("NUM_PEOPLE"));
        }
        if(jsonObject.has("MEETING_PLACE")){
            this.setMeetingPlace(jsonObject.getString("MEETING_PLACE"));
        }
        if(jsonObject.has("MEETING_SUMMARY")){
            this.setMeetingSummary(jsonObject.getString("MEETING_SUMMARY"));
        }
        if(jsonObject.has("THEME_NAME")){
            this.setThemeName(jsonObject.getString("THEME_NAME"));
        }
        if(jsonObject.has("POSTER")){
            this.setPoster(jsonObject.getString("POSTER"));
        }
        if(jsonObject.has("INDEX_BG")){
            this.setIndexBg(jsonObject.getString("INDEX_BG"));
        }
        if(jsonObject.has("TITLE_BG")){
            this.setTitleBg(jsonObject.getString("TITLE_BG"));
        }
        if(jsonObject.has("TITLE_FONT_COLOR")){
            this.setTitleFontColor(jsonObject.getString("TITLE_FONT_COLOR"));
        }
        // Read on its own like every other key; it is not checked to be 0 or 1.
        if(jsonObject.has("SIDE_BG_TYPE")){
            this.setSideBgType(jsonObject.getInt("SIDE_BG_TYPE"));
        }
        // Read without regard to SIDE_BG_TYPE. The constructor does not check that the value
        // matches the type, so treating it as an RGB value or as a file name is left to whoever
        // reads getSideBg and getSideBgType.
        if(jsonObject.has("SIDE_BG")){
            this.setSideBg(jsonObject.getString("SIDE_BG"));
        }
        if(jsonObject.has("TAB_SIDE_COLOR")){
            this.setTabSideColor(jsonObject.getString("TAB_SIDE_COLOR"));
        }
        if(jsonObject.has("TAB_FONT_COLOR")){
            this.setTabFontColor(jsonObject.getString("TAB_FONT_COLOR"));
        }
    }

    public int getNumPeople() {
        return numPeople;
    }

    public void setNumPeople(int numPeople) {
        this.numPeople = numPeople;
    }

    public int getSideBgType() {
        return sideBgType;
    }

    public void setSideBgType(int sideBgType) {
        this.sideBgType = sideBgType;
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

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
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

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getIndexBg() {
        return indexBg;
    }

    public void setIndexBg(String indexBg) {
        this.indexBg = indexBg;
    }

    public String getTitleBg() {
        return titleBg;
    }

    public void setTitleBg(String titleBg) {
        this.titleBg = titleBg;
    }

    public String getTitleFontColor() {
        return titleFontColor;
    }

    public void setTitleFontColor(String titleFontColor) {
        this.titleFontColor = titleFontColor;
    }

    public String getSideBg() {
        return sideBg;
    }

    public void setSideBg(String sideBg) {
        this.sideBg = sideBg;
    }

    public String getTabSideColor() {
        return tabSideColor;
    }

    public void setTabSideColor(String tabSideColor) {
        this.tabSideColor = tabSideColor;
    }

    public String getTabFontColor() {
        return tabFontColor;
    }

    public void setTabFontColor(String tabFontColor) {
        this.tabFontColor = tabFontColor;
    }

}
