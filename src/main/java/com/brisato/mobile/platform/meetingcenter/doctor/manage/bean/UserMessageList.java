/*
 * Holds a list of user messages and builds it from a JSON response's DATA array, one UserMessage
 * per element. It follows the same pattern as ReviewQuestionList, including the getRqs and setRqs
 * accessor names the DAO calls.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMessageList {
    /**
     * Starts empty, so getRqs returns null only after setRqs is given null.
     */
    List<UserMessage> msgList = new ArrayList<UserMessage>();

    public List<UserMessage> getRqs() {
        return msgList;
    }

    public void addRqs(UserMessage msg) {
        msgList.add(msg);
    }

    /**
     * Stores the caller's list reference itself rather than copying its entries.
     */
    public void setRqs(List<UserMessage> msgList) {
        this.msgList = msgList;
    }

    /**
     * Appends to the current list. A missing DATA key or bad element stops the loop, and messages
     * parsed before it stay in the list.
     */
    public void parser(JSONObject json) {
        JSONArray data = null;
        try {
            data = json.getJSONArray("DATA");
            for (int i = 0; i < data.length(); i++) {
                UserMessage msg = new UserMessage();
                // Relies on parser filling msg in place; its return value is not used.
                msg.parser(data.getJSONObject(i));
                msgList.add(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-static inner class, so the DAO creates instances with userMessageList.new UserMessage().
     */
    public class UserMessage {
        private String id;
        private String message;
        private String sendDate;
        private String sendUserId;
        private String sendUserNm;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getSendDate() {
            return sendDate;
        }

        public void setSendDate(String sendDate) {
            this.sendDate = sendDate;
        }

        public String getSendUserId() {
            return sendUserId;
        }

        public void setSendUserId(String sendUserId) {
            this.sendUserId = sendUserId;
        }

        public String getSendUserNm() {
            return sendUserNm;
        }

        public void setSendUserNm(String sendUserNm) {
            this.sendUserNm = sendUserNm;
        }

        // Fills this instance from the JSON object; the returned instance is a fresh, unfilled one.
        public UserMessage parser(JSONObject json) {
            UserMessage reviewQuestion = new UserMessage();
            // The first absent key throws, leaving it and the later fields unset, null on a fresh
            // object.
            try {
                setId(json.getString("ID"));
                setMessage(json.getString("MESSAGE"));
                setSendDate(json.getString("SEND_DATE"));
                setSendUserId(json.getString("SEND_USER_ID"));
                setSendUserNm(json.getString("SEND_USER_NM"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return reviewQuestion;
        }
    }
}
