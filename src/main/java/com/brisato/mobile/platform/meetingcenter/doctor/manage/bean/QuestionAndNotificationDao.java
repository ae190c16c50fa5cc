/*
 * Stores and reads back two kinds of per-user, per-meeting records, review questions and user
 * messages, in the local SQLite tables REVIEWQUESTION and USERMESSAGE through the DB helper made
 * in the constructor. Each add method walks the list held by a ReviewQuestionList or
 * UserMessageList. For each entry it runs a private existence check keyed on user, meeting and
 * record id, then writes a row. Each find method turns the matching rows back into a list object.
 * Rows are positional: the first two columns hold the user and meeting ids, followed by the
 * record's own fields in the order the INSERT lists them.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;

import java.util.ArrayList;
import java.util.List;

public class QuestionAndNotificationDao {
    /**
     * Created once per DAO; each method fetches its database from it at the point of use.
     */
    private DB dbOpenHelper = null;

    public QuestionAndNotificationDao(Context context) {
        dbOpenHelper = new DB(context);
    }

    /**
     * @param userId
     *            提问的人员ID
     * @param meetingId
     *            会议ID
     * @param reviewQuestionList
     *            问题的list的实体
     * 
     */
    public void addReviewQuestionList(String userId, String meetingId, ReviewQuestionList reviewQuestionList) {
        // A null list object, or a null or empty question list, writes nothing.
        if (reviewQuestionList != null) {
            List<ReviewQuestionList.ReviewQuestion> reviewQuestions = reviewQuestionList.getRqs();
            if (reviewQuestions != null && reviewQuestions.size() > 0) {
                for (ReviewQuestionList.ReviewQuestion reviewQuestion : reviewQuestions) {
                    String id = reviewQuestion.getId();
                    String ask_user = reviewQuestion.getAsk_user();
                    String ask_user_nm = reviewQuestion.getAsk_user_nm();
                    String user_type = reviewQuestion.getUser_type();
                    String ask_date = reviewQuestion.getAsk_date();
                    String question = reviewQuestion.getQuestion();
                    String review_status = reviewQuestion.getReview_status();
                    String review_user = reviewQuestion.getReview_user();
                    String review_user_nm = reviewQuestion.getReview_user_nm();
                    String review_date = reviewQuestion.getReview_date();
                    // The check uses the same three keys the INSERT stores first. Once an id is
                    // found already stored, the loop ends, so later entries are not inserted
                    // either: with ids A, B, C where B is stored, only A is written.
                    if (isReviewQuestiionExists(userId, meetingId, id))
                        break;
                    // Twelve placeholders match the twelve bound values: user id and meeting id,
                    // then the ten question fields.
                    dbOpenHelper
                                    .getWritableDatabase()
                                    .execSQL(
                                                    "INSERT INTO REVIEWQUESTION values (?,?,?,?,?,?,?,?,?,?,?,?)",
                                                    new Object[] { userId, meetingId, id, ask_user, ask_user_nm, user_type, ask_date,
                                                                    question, review_status, review_user, review_user_nm, review_date });
                }
            }
        }
    }

    /**
     * Returns a list object that is never null; with no matching rows its list is empty.
     */
    public ReviewQuestionList findReviewQuestionList(String userId, String meetingId) {
        ReviewQuestionList reviewQuestionList = new ReviewQuestionList();
        List<ReviewQuestionList.ReviewQuestion> reviewQuestions = new ArrayList<ReviewQuestionList.ReviewQuestion>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM REVIEWQUESTION WHERE USERID = ? AND MEETINGID = ? ", new String[] {
                        userId, meetingId });
        while (cursor.moveToNext()) {
            // ReviewQuestion is an inner class, so each one is created through the enclosing list
            // object.
            ReviewQuestionList.ReviewQuestion reviewQuestion = reviewQuestionList.new ReviewQuestion();
            // Indices 0 and 1 hold the user and meeting id, so the question fields start at 2,
            // following the INSERT order.
            reviewQuestion.setId(cursor.getString(2));
            reviewQuestion.setAsk_user(cursor.getString(3));
            reviewQuestion.setAsk_user_nm(cursor.getString(4));
            reviewQuestion.setUser_type(cursor.getString(5));
            reviewQuestion.setAsk_date(cursor.getString(6));
            reviewQuestion.setQuestion(cursor.getString(7));
            reviewQuestion.setReview_status(cursor.getString(8));
            reviewQuestion.setReview_user(cursor.getString(9));
            reviewQuestion.setReview_user_nm(cursor.getString(10));
            reviewQuestion.setReview_date(cursor.getString(11));
            reviewQuestions.add(reviewQuestion);
        }

        reviewQuestionList.setRqs(reviewQuestions);
        cursor.close();
        return reviewQuestionList;
    }

    public void addUserMessageList(String userId, String meetingId, UserMessageList userMessageList) {
        if (userMessageList != null) {
            List<UserMessageList.UserMessage> userMessages = userMessageList.getRqs();
            if (userMessages != null && userMessages.size() > 0) {
                for (UserMessageList.UserMessage userMessage : userMessages) {
                    String id = userMessage.getId();
                    String message = userMessage.getMessage();
                    String sendDate = userMessage.getSendDate();
                    String sendUserId = userMessage.getSendUserId();
                    String sendUserNm = userMessage.getSendUserNm();
                    // An existing id is overwritten with the incoming text, date and sender, and
                    // then the loop ends. With ids A, B, C where A is stored, A is updated and B
                    // and C are neither updated nor inserted.
                    if (isUserMessageExists(userId, meetingId, id)) {
                        dbOpenHelper
                                        .getWritableDatabase()
                                        .execSQL(
                                                        "UPDATE USERMESSAGE SET MESSAGE=?, SENDDATE=?, SENDUSERID=?, SENDUSERNM=?  WHERE USERID=? AND MEETINGID=? AND ID=?",
                                                        new Object[] { message, sendDate, sendUserId, sendUserNm, userId, meetingId, id });
                        break;
                    }
                    // Seven values: user id, meeting id, then the five message fields.
                    dbOpenHelper.getWritableDatabase().execSQL("INSERT INTO USERMESSAGE values (?,?,?,?,?,?,?)",
                                    new Object[] { userId, meetingId, id, message, sendDate, sendUserId, sendUserNm });
                }

            }
        }
    }

    public UserMessageList findUserMessageList(String userId, String meetingId) {
        UserMessageList userMessageList = new UserMessageList();
        List<UserMessageList.UserMessage> userMessages = new ArrayList<UserMessageList.UserMessage>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM USERMESSAGE WHERE USERID = ? AND MEETINGID = ? ", new String[] {
                        userId, meetingId });
        while (cursor.moveToNext()) {
            UserMessageList.UserMessage userMessage = userMessageList.new UserMessage();
            // Columns 2 to 6 follow the INSERT order of id, message, send date, sender id and
            // sender name.
            userMessage.setId(cursor.getString(2));
            userMessage.setMessage(cursor.getString(3));
            userMessage.setSendDate(cursor.getString(4));
            userMessage.setSendUserId(cursor.getString(5));
            userMessage.setSendUserNm(cursor.getString(6));
            userMessages.add(userMessage);
        }

        userMessageList.setRqs(userMessages);
        cursor.close();
        return userMessageList;
    }

    /**
     * True when at least one row matches the user, meeting and question id; only the first row is
     * probed.
     */
    private boolean isReviewQuestiionExists(String userId, String meetingId, String id) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM REVIEWQUESTION WHERE USERID = ? AND MEETINGID = ? AND ID = ?", new String[] {
                        userId, meetingId, id });
        // On a fresh cursor, moveToNext is true exactly when the result has a row.
        boolean exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }

    /**
     * Same probe as the question check, against USERMESSAGE.
     */
    private boolean isUserMessageExists(String userId, String meetingId, String id) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM USERMESSAGE WHERE USERID = ? AND MEETINGID = ? AND ID = ?", new String[] {
                        userId, meetingId, id });
        boolean exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }
}
