/*
 * Parses a JSON array of sign records into a shared list and, in the same pass, sorts each record
 * by SIGN_FLAG: "0" goes to MeetingNotSignList and "1" to MeetingAlreadySignList. The full list is
 * rebuilt on each parse, while the two sorted lists only receive appends. The constructor also
 * fills a separate testMeetingSignList, which has its own getter and setter and is never touched
 * by parsing.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface;

import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingSign;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName MeetingSignList
 * @Description 会议会签信息
 * @What 单例类，存储解析之后的会签信息
 */

public class MeetingSignList {
    private static MeetingSignList simpleMeetingSignList = null;//定义单例类

    /**
     * Null until initMeetingSignList runs, and null again after clear; getMeetingSignList returns
     * it as is.
     */
    private List<MeetingSign> meetingSignList = null;

    private MeetingSignList() {//构造函数，填充测试数据
        // Eleven fixed entries, each with ID 0, user id "0", user type "0" and record date "1".
        // The fifth argument, the sign flag in the order initMeetingSignList uses, is "1" for five
        // entries and "0" for six. None of these entries are passed to MeetingNotSignList or
        // MeetingAlreadySignList.
        testMeetingSignList = new ArrayList<>();
        MeetingSign newSign = new MeetingSign(0, "0", "张三", "0", "1", "1");
        testMeetingSignList.add(newSign);
        newSign = new MeetingSign(0, "0", "王宝强", "0", "1", "1");
        testMeetingSignList.add(newSign);
        newSign = new MeetingSign(0, "0", "柳岩", "0", "1", "1");
        testMeetingSignList.add(newSign);
        newSign = new MeetingSign(0, "0", "文章", "0", "0", "1");
        testMeetingSignList.add(newSign);
        newSign = new MeetingSign(0, "0", "马伊琍", "0", "0", "1");
        testMeetingSignList.add(newSign);
        newSign = new MeetingSign(0, "0", "李晨", "0", "0", "1");
        testMeetingSignList.add(newSign);
        newSign = new MeetingSign(0, "0", "张馨予", "0", "1", "1");
        testMeetingSignList.add(newSign);
        newSign = new MeetingSign(0, "0", "韩红", "0", "0", "1");
        testMeetingSignList.add(newSign);
        newSign = new MeetingSign(0, "0", "韩寒", "0", "0", "1");
        testMeetingSignList.add(newSign);
        newSign = new MeetingSign(0, "0", "丹丹", "0", "1", "1");
        testMeetingSignList.add(newSign);
        newSign = new MeetingSign(0, "0", "丹凤眼", "0", "0", "1");
        testMeetingSignList.add(newSign);
    }

    public List<MeetingSign> getTestMeetingSignList() {
        return testMeetingSignList;
    }

    public void setTestMeetingSignList(List<MeetingSign> testMeetingSignList) {
        this.testMeetingSignList = testMeetingSignList;
    }

    /**
     * Package-private and declared after the constructor. Field initializers run before the
     * constructor body, so this null is assigned first and then overwritten with the constructor's
     * list.
     */
    List<MeetingSign> testMeetingSignList = null;

    public List<MeetingSign> getMeetingSignList() {
        return meetingSignList;
    }

    public static MeetingSignList getInstance() {//静态方法，用于获取单例类
        if (simpleMeetingSignList == null) {
            simpleMeetingSignList = new MeetingSignList();
        }
        return simpleMeetingSignList;
    }

    /**
     * @param infoFromServer
     * @return void
     * @Method initMeetingSignList
     * @Param JSON数据
     * @Return void
     * @Description 解析JSON数据，并使用会签信息存储单例类中的变量
     * @Process　解析JSON数据，存储数据
     */
    public void initMeetingSignList(JSONArray infoFromServer) throws JSONException {//初始化MeetingSignList
        JSONArray jsonArray;
        JSONObject tempJson;

        int tempId;
        String tempUserId;
        String tempUserName;
        String tempUserType;
        String tempSignedFlag;
        String tempRecordDate;

        jsonArray = infoFromServer;
        // Replaced before the loop, so a missing key in a later element leaves the records parsed
        // up to that point both here and in the sorted lists.
        meetingSignList = new ArrayList<>();
        MeetingSign meetingSign;
        for (int i = 0; i < jsonArray.length(); i++) {
            tempJson = jsonArray.getJSONObject(i);
            tempId = tempJson.getInt("ID");
            tempUserId = tempJson.getString("USER_ID");
            tempUserName = tempJson.getString("USER_NM");
            tempUserType = tempJson.getString("USER_TYPE");
            tempSignedFlag = tempJson.getString("SIGN_FLAG");
            tempRecordDate = tempJson.getString("RECORD_DATE");

            meetingSign = new MeetingSign(tempId, tempUserId, tempUserName, tempUserType, tempSignedFlag, tempRecordDate);
            meetingSignList.add(meetingSign);
            // The flag is compared as a string, and any value other than "0" or "1" keeps the
            // record only in the full list. For example, three records flagged "0", "1" and "2"
            // give a full list of three, one not-signed entry and one signed entry.
            if (tempSignedFlag.equals("0")) {//未会签，则放入meetingNotSignList
                MeetingNotSignList.getInstance().addMeetingNotSign(meetingSign);
            } else if (tempSignedFlag.equals("1")) {//已会签，则放入meetingAlreadySignList
                MeetingAlreadySignList.getInstance().addMeetingAlreadySign(meetingSign);
            }
        }
    }

    /**
     * @return void
     * @Method clear
     * @Return void
     * @Description 清除方法，将该单例中的会签列表清空
     */
    public void clear() {
        meetingSignList = null;
    }
}
