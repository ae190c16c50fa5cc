/*
 * Takes JSON strings from the questionnaire review and statistics pages, pulls out the questionId
 * and forwards it to ShowQuestionnaireCollectionActivity. Both methods cast the stored context to
 * that activity, so the handler must be built with it.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.questionnaire;

import android.content.Context;

import com.brisato.mobile.platform.meetingcenter.doctor.ShowQuestionnaireCollectionActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷统计,事件
 */
public class StaticsHandler implements HTMLEventHandler {
    /**
     * Cast to ShowQuestionnaireCollectionActivity on each event.
     */
    private Context context = null;


    public StaticsHandler(Context context) {
        this.context = context;
    }

    /**
     * 问卷回顾和问卷统计 点击查看评论中所选
     * @param commentsDataJson 包含questionId的json字符串
     */
    public void commentChoice(String commentsDataJson) {
        // If the JSON cannot be parsed or has no questionId, null is passed on and the call still
        // goes through.
        String questionId = null;//question主键
        try {
            JSONObject data = new JSONObject(commentsDataJson);
            questionId = data.getString("questionId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //执行查询评论列表动作
        ((ShowQuestionnaireCollectionActivity)context).getCommentChoiceList(questionId);
    }

    /**
     * 打开调查问卷回顾详情
     * @param commentsDataJson 包含questionId的json字符串
     */
    public void questionDetail(String commentsDataJson) {
        String questionId = null;//question主键
        // surveyId is never filled, so the activity always receives an empty string here.
        String surveyId="";  //问卷主键
        try {
            JSONObject data = new JSONObject(commentsDataJson);
            questionId = data.getString("questionId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //执行查询评论记录列表动作
        ((ShowQuestionnaireCollectionActivity)context).getCommentRecordList(questionId,surveyId);
    }
}
