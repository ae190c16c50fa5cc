/*
 * Holds a list of review questions and builds it from a JSON response whose DATA array carries one
 * object per question, keyed by upper-case field names. The outer parser makes one inner
 * ReviewQuestion per array element, lets it fill itself from that element, and appends it. The DAO
 * reads and replaces the same list through getRqs and setRqs.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: ReviewQuestionList
 * </p>
 * <p>
 * Description: 问答文件的list对象类
 * </p>
 */
public class ReviewQuestionList {
    /**
     * Starts empty, so getRqs returns null only after setRqs is given null.
     */
    List<ReviewQuestion> rqs = new ArrayList<ReviewQuestion>();

    public List<ReviewQuestion> getRqs() {
        return rqs;
    }

    public void addRqs(ReviewQuestion rq) {
        rqs.add(rq);
    }

    /**
     * Stores the caller's list reference itself, so later changes through either reference are
     * shared.
     */
    public void setRqs(List<ReviewQuestion> rqs) {
        this.rqs = rqs;
    }

    /**
     * Appends to the current list rather than replacing it, so parsing the same JSON twice doubles
     * the entries.
     */
    public void parser(JSONObject json) {
        JSONArray data = null;
        try {
            // A missing DATA key or a non-object element ends the loop through JSONException;
            // questions added before the failing element stay in the list.
            data = json.getJSONArray("DATA");
            for (int i = 0; i < data.length(); i++) {
                ReviewQuestion rq = new ReviewQuestion();
                // Relies on parser filling rq in place; its return value is not used.
                rq.parser(data.getJSONObject(i));
                rqs.add(rq);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-static inner class, so each instance needs an enclosing ReviewQuestionList, as in
     * reviewQuestionList.new ReviewQuestion() in the DAO.
     */
    public class ReviewQuestion {
        /**
         * Every field, dates and status included, is kept as the string read from JSON or from the
         * database.
         */
        private String id;
        private String ask_user;
        private String ask_user_nm;
        private String user_type;
        private String ask_date;
        private String question;
        private String review_status;
        private String review_user;
        private String review_user_nm;
        private String review_date;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAsk_user() {
            return ask_user;
        }

        public void setAsk_user(String ask_user) {
            this.ask_user = ask_user;
        }

        public String getAsk_user_nm() {
            return ask_user_nm;
        }

        public void setAsk_user_nm(String ask_user_nm) {
            this.ask_user_nm = ask_user_nm;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getAsk_date() {
            return ask_date;
        }

        public void setAsk_date(String ask_date) {
            this.ask_date = ask_date;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getReview_status() {
            return review_status;
        }

        public void setReview_status(String review_status) {
            this.review_status = review_status;
        }

        public String getReview_user() {
            return review_user;
        }

        public void setReview_user(String review_user) {
            this.review_user = review_user;
        }

        public String getReview_user_nm() {
            return review_user_nm;
        }

        public void setReview_user_nm(String review_user_nm) {
            this.review_user_nm = review_user_nm;
        }

        public String getReview_date() {
            return review_date;
        }

        public void setReview_date(String review_date) {
            this.review_date = review_date;
        }

        // Fills this instance from the JSON object; the returned instance is a fresh, unfilled one.
        public ReviewQuestion parser(JSONObject json) {
            ReviewQuestion reviewQuestion = new ReviewQuestion();
            try {
                // getString throws on the first absent key, so the fields after it keep their
                // previous values, which are null on a fresh object.
                setId(json.getString("ID"));
                setAsk_user(json.getString("ASK_USER"));
                setAsk_user_nm(json.getString("ASK_USER_NM"));
                setUser_type(json.getString("USER_TYPE"));
                setAsk_date(json.getString("ASK_DATE"));
                setQuestion(json.getString("QUESTION"));
                setReview_status(json.getString("REVIEW_STATUS"));
                setReview_user(json.getString("REVIEW_USER"));
                setReview_user_nm(json.getString("REVIEW_USER_NM"));
                setReview_date(json.getString("REVIEW_DATE"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return reviewQuestion;
        }
    }
}
