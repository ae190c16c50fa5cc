/*
 * Describes one session of a meeting, with its room, date, time span, topic and speaker, together
 * with one MeetingData item. The static parser builds it from a single flat JSON object. surveyID
 * is not read by the parser and stays null unless set directly.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SubMeeingDetails {
    private String roomID;
    private String roomDate;
    private String timeBegin;
    private String timeEnd;
    private String room;
    private String topic;
    private String topicSpeaker;
    private String surveyID;
    /**
     * Filled by the parser from keys in the same flat JSON object, not from a nested one.
     */
    private MeetingData meetingData;

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getRoomDate() {
        return roomDate;
    }

    public void setRoomDate(String roomDate) {
        this.roomDate = roomDate;
    }

    public String getTimeBegin() {
        return timeBegin;
    }

    public void setTimeBegin(String timeBegin) {
        this.timeBegin = timeBegin;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopicSpeaker() {
        return topicSpeaker;
    }

    public void setTopicSpeaker(String topicSpeaker) {
        this.topicSpeaker = topicSpeaker;
    }

    public String getSurveyID() {
        return surveyID;
    }

    public void setSurveyID(String surveyID) {
        this.surveyID = surveyID;
    }

    public MeetingData getMeetingData() {
        return meetingData;
    }

    public void setMeetingData(MeetingData meetingData) {
        this.meetingData = meetingData;
    }

    /**
     * Always returns an object. On a missing key the JSONException is printed and the fields from
     * that key onward stay null. If this happens before the MeetingData is attached,
     * getMeetingData returns null.
     */
    public static SubMeeingDetails parser(JSONObject json) {
        SubMeeingDetails subMeeingDetails = new SubMeeingDetails();
        try {
            subMeeingDetails.setRoomID(json.getString("ROOM_ID"));
            subMeeingDetails.setRoomDate(json.getString("ROOM_DATE"));
            subMeeingDetails.setTimeBegin(json.getString("TIME_BEGIN"));
            subMeeingDetails.setTimeEnd(json.getString("TIME_END"));
            subMeeingDetails.setRoom(json.getString("ROOM"));
            subMeeingDetails.setTopic(json.getString("TOPIC"));
            subMeeingDetails.setTopicSpeaker(json.getString("TOPIC_SPEAKER"));
            // The data keys sit beside the session keys, so they are gathered into a separate
            // MeetingData here.
            MeetingData tempMeetingData = new MeetingData();
            // The SHOW_CONTENT value goes into data_cls_nm.
            tempMeetingData.setData_cls_nm(json.getString("SHOW_CONTENT"));
            tempMeetingData.setData_type(json.getString("DATA_TYPE"));
            tempMeetingData.setData_nm(json.getString("DATA_NM"));
            tempMeetingData.setData_path(json.getString("DATA_PATH"));
            tempMeetingData.setData_content(json.getString("DATA_CONTENT"));
            // Attached only after all five data keys were read successfully.
            subMeeingDetails.setMeetingData(tempMeetingData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subMeeingDetails;
    }

}
