/*
 * Parses a JSON array of review questions into a shared list and, in the same pass, routes each
 * question by REVIEW_STATUS into the MeetingNotReviewQuestionList or
 * MeetingAlreadyReviewQuestionList singletons. The full list is replaced on each parse, but the
 * routed lists are only appended to, so they need their own clear before a re-parse or they
 * collect repeats.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface;

import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingReviewQuestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingReviewQuestionList {
    private static MeetingReviewQuestionList simpleMeetingReviewQuestionList = null;//定义单例类

    /**
     * Public field that the constructor fills with ten MeetingReviewQuestion objects built from
     * the strings "0" to "9". It is separate from the parsed list.
     */
    public List<MeetingReviewQuestion> test = null;//测试数据
    private List<MeetingReviewQuestion> meetingReviewQuestionList = null;

    private MeetingReviewQuestionList() {//构造函数
        test = new ArrayList<>();
        for (int i = 0; i < 10; i++)
            test.add(new MeetingReviewQuestion(Integer.toString(i)));
    }

    public List<MeetingReviewQuestion> getMeetingReviewQuestionList() {
        // Creates an empty list on demand, so this getter never returns null, even before any
        // parse or after clear.
        if (meetingReviewQuestionList == null) {
            meetingReviewQuestionList =new ArrayList<>();
        }
        return meetingReviewQuestionList;
    }

    public static MeetingReviewQuestionList getInstance() {//静态方法，用于获取单例类
        if (simpleMeetingReviewQuestionList == null) {
            simpleMeetingReviewQuestionList = new MeetingReviewQuestionList();
        }
        return simpleMeetingReviewQuestionList;
    }

    /**
     * @param infoFromServer
     * @return void
     * @Method initMeetingReviewQuestionList
     * @Param JSON数据
     * @Return void
     * @Description 解析JSON数据，并使用会审问题信息存储单例类中的变量
     * @Process　解析JSON数据，存储数据
     */
    public void initMeetingReviewQuestionList(JSONArray infoFromServer) throws JSONException {//初始化MeetingReviewQuestionList
        JSONArray jsonArray;
        JSONObject tempJson;
        String reviewStatus;

        jsonArray = infoFromServer;
        MeetingReviewQuestion tempMeetingReviewQuestion;
        // The list is replaced before the loop, so a JSONException from a later element leaves the
        // questions handled up to that point both here and in the routed lists.
        meetingReviewQuestionList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            tempJson = jsonArray.getJSONObject(i);
            tempMeetingReviewQuestion = new MeetingReviewQuestion(tempJson);
            meetingReviewQuestionList.add(tempMeetingReviewQuestion);

            // REVIEW_STATUS is read after the question has been added to the full list. An element
            // without that key therefore stays in the full list but in neither routed list, and
            // the exception propagates. Status "003" and any other value keep the question only in
            // the full list.
            reviewStatus = tempJson.getString("REVIEW_STATUS");
            if (reviewStatus.equals("001")) {//状态001，放入MeetingNotReviewQuestionList
                MeetingNotReviewQuestionList.getInstance().addMeetingNotReviewQuestion(tempMeetingReviewQuestion);
            } else if (reviewStatus.equals("002")) {//状态002，放入MeetingAlreadyReviewQuestionList
                MeetingAlreadyReviewQuestionList.getInstance().addMeetingAlreadyReviewQuestion(tempMeetingReviewQuestion);
            } else if (reviewStatus.equals("003")) {
                //状态003不做处理
            }
        }
    }
    /**
     * @return void
     * @Method clear
     * @Return void
     * @Description 清除方法，将该单例中的会审问题列表清空
     */
    public void clear() {
        meetingReviewQuestionList = null;
    }
}
