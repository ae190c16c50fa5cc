/*
 * Holds one submitted question with its review state. It is built either from a JSON object with
 * upper-case keys or, for mock data, from one string copied into every text field. Getters and
 * setters only store and return values.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.item;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingReviewQuestion {

    private int id;//"ID": 1,
    private String askUser;//"ASK_USER": "user1",
    private String askUserName;//"ASK_USER_NM": "user1",
    private String userType;//"USER_TYPE": "0",
    private String askDate;//"ASK_DATE": "2014-07-27",
    private String question;//"QUESTION": "问题xx",
    /**
     * Kept as the string the JSON carries, such as "0"; no value is checked or mapped here.
     */
    private String reviewStatus;//"REVIEW_STATUS": "0",
    private String reviewUser;//"REVIEW_USER": "2014-07-27",
    private String reviewDate;//"REVIEW_DATE": "2014-07-28"

    /**
     * Every key except ASK_USER_NM is read with getInt or getString, which throw JSONException
     * when the key is absent. A question not yet reviewed must therefore still carry
     * REVIEW_STATUS, REVIEW_USER and REVIEW_DATE, or construction fails. ASK_USER_NM uses
     * optString, so a missing name becomes an empty string.
     */
    public MeetingReviewQuestion(JSONObject jsonObject) throws JSONException {

        this.setId(jsonObject.getInt("ID"));
        this.setAskUser(jsonObject.getString("ASK_USER"));
        this.setAskUserName(jsonObject.optString("ASK_USER_NM"));
        this.setUserType(jsonObject.getString("USER_TYPE"));
        this.setAskDate(jsonObject.getString("ASK_DATE"));
        this.setQuestion(jsonObject.getString("QUESTION"));
        this.setReviewStatus(jsonObject.getString("REVIEW_STATUS"));
        this.setReviewUser(jsonObject.getString("REVIEW_USER"));
        this.setReviewDate(jsonObject.getString("REVIEW_DATE"));
    }

    /**
     * Puts the same string into all eight string fields and fixes the id at 1. Unlike
     * MeetingAnswer's mock constructor, no field is left null.
     */
    public MeetingReviewQuestion(String string){
        this.setId(1);
        this.setAskUser(string);
        this.setAskUserName(string);
        this.setUserType(string);
        this.setAskDate(string);
        this.setQuestion(string);
        this.setReviewStatus(string);
        this.setReviewUser(string);
        this.setReviewDate(string);

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAskUser() {
        return askUser;
    }

    public void setAskUser(String askUser) {
        this.askUser = askUser;
    }

    public String getAskUserName() {
        return askUserName;
    }

    public void setAskUserName(String askUserName) {
        this.askUserName = askUserName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getAskDate() {
        return askDate;
    }

    public void setAskDate(String askDate) {
        this.askDate = askDate;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getReviewUser() {
        return reviewUser;
    }

    public void setReviewUser(String reviewUser) {
        this.reviewUser = reviewUser;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }
}
