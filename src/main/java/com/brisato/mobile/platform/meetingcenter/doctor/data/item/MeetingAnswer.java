/*
 * Holds one question-and-answer record, filled either from a JSON object with upper-case keys or,
 * for mock data, from a single string copied into most fields. Getters and setters only store and
 * return values; nothing is checked or derived.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.item;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingAnswer {

    private int id;//"ID": 1,
    private String askUser;//"ASK_USER": "user1",
    private String askUserName;//"ASK_USER_NM": "user1NM",
    private String userType;//"USER_TYPE": "0",
    private String askDate;//"ASK_DATE": "2014-07-26",
    private String question;//"QUESTION": "问题xx",
    private String answer;//"ANSWER": "答案xx"

    /**
     * getInt and getString throw JSONException when ID, ASK_USER, USER_TYPE, ASK_DATE, QUESTION or
     * ANSWER is absent, so one missing key aborts the whole object. ASK_USER_NM is read with
     * optString, so a missing name becomes an empty string instead.
     */
    public MeetingAnswer(JSONObject jsonObject) throws JSONException {

        this.setId(jsonObject.getInt("ID"));
        this.setAskUser(jsonObject.getString("ASK_USER"));
        this.setAskUserName(jsonObject.optString("ASK_USER_NM"));
        this.setUserType(jsonObject.getString("USER_TYPE"));
        this.setAskDate(jsonObject.getString("ASK_DATE"));
        this.setQuestion(jsonObject.getString("QUESTION"));
        this.setAnswer(jsonObject.getString("ANSWER"));

    }

    /**
     * The given string goes into every string field except answer, which stays null, and the id is
     * fixed at 1.
     */
    public MeetingAnswer(String string){       //测试模拟数据用

        this.setId(1);
        this.setAskUser(string);
        this.setAskUserName(string);
        this.setUserType(string);
        this.setAskDate(string);
        this.setQuestion(string);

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

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }


}
