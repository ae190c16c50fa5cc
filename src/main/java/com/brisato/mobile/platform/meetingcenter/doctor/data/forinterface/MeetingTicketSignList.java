/*
 * Parses a JSON array of ticket sign records into a list of MeetingTicketSign items held by a
 * lazily created shared instance. Records are not split by any flag, and no other list is touched.
 * The list is null until the first parse and again after clear.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface;

import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingTicketSign;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingTicketSignList {
    private static MeetingTicketSignList simpleMeetingTicketSignList = null;//定义单例类

    private List<MeetingTicketSign> meetingTicketSignList = null;

    private MeetingTicketSignList() {//构造函数

    }

    /**
     * Returns the ticket list, which is null before the first initMeetingSignList call and after
     * clear.
     */
    public List<MeetingTicketSign> getMeetingSignList() {
        return meetingTicketSignList;
    }

    public static MeetingTicketSignList getInstance() {//静态方法，用于获取单例类
        if (simpleMeetingTicketSignList == null) {
            simpleMeetingTicketSignList = new MeetingTicketSignList();
        }
        return simpleMeetingTicketSignList;
    }

    /**
     * @param infoFromServer
     * @return void
     * @Method initMeetingSignList
     * @Param JSON数据
     * @Return void
     * @Description 解析JSON数据，并使用Ticket信息存储单例类中的变量
     * @Process　解析JSON数据，存储数据
     */
    public void initMeetingSignList(JSONArray infoFromServer) throws JSONException {//初始化MeetingTicketSignList
        JSONArray jsonArray;
        JSONObject tempJson;

        int tempId;
        String tempUserId;
        String tempUserName;
        String tempUserType;
        String tempRecordDate;

        jsonArray = infoFromServer;
        // Each call starts a new list, so earlier results are dropped rather than merged. A
        // JSONException from a missing key leaves the entries read before it.
        meetingTicketSignList = new ArrayList<>();
        MeetingTicketSign meetingSign;
        for (int i = 0; i < jsonArray.length(); i++) {
            tempJson = jsonArray.getJSONObject(i);
            tempId = tempJson.getInt("ID");
            tempUserId = tempJson.getString("USER_ID");
            tempUserName = tempJson.getString("USER_NM");
            tempUserType = tempJson.getString("USER_TYPE");
            tempRecordDate = tempJson.getString("RECORD_DATE");

            // Five values go in the order id, user id, user name, user type, record date; this
            // record has no SIGN_FLAG key.
            meetingSign = new MeetingTicketSign(tempId, tempUserId, tempUserName, tempUserType, tempRecordDate);
            meetingTicketSignList.add(meetingSign);
        }
    }

    /**
     * @return void
     * @Method clear
     * @Return void
     * @Description 清除方法，将该单例中的Ticket列表清空
     */
    public void clear() {
        meetingTicketSignList = null;
    }
}
