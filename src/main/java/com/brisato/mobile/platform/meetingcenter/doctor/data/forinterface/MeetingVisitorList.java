/*
 * Parses a JSON array of meeting guests into a list of MeetingVisitor objects held in a lazily
 * created shared instance. Each parse replaces the list, and clear sets it to null.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface;

import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingVisitor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName MeetingVisitorList
 * @Description 会议嘉宾信息
 * @What 单例类，存储解析之后的嘉宾信息
 */
public class MeetingVisitorList {
    private static MeetingVisitorList simpleMeetingVisitorList = null;//定义单例类

    /**
     * Null until the first initMeetingVisitorList call, and null again after clear.
     */
    private List<MeetingVisitor> meetingVisitorList = null;

    private MeetingVisitorList() {
        //构造函数
    }

    public static MeetingVisitorList getInstance() {
        if (simpleMeetingVisitorList == null) {
            simpleMeetingVisitorList = new MeetingVisitorList();
        }
        return simpleMeetingVisitorList;
    }

    /**
     * @param infoFromServer
     * @return void
     * @Method initMeetingVisitorList
     * @Param JSON数据
     * @Return void
     * @Description 解析JSON数据，并使用嘉宾信息存储单例类中的变量
     * @Process　解析JSON数据，存储数据
     */
    public void initMeetingVisitorList(JSONArray infoFromServer) throws JSONException {//初始化MeetingVisitorList
        JSONArray jsonArray;
        JSONObject tempJson;

        int tempId;
        String tempName;
        String tempPhoneNo;
        String tempHospitalName;

        jsonArray = infoFromServer;
        // A new list is assigned before the loop, so an empty array gives an empty list. A
        // JSONException on a later element leaves the guests read before it.
        meetingVisitorList = new ArrayList<>();
        MeetingVisitor tempMeetingVistor;
        for (int i = 0; i < jsonArray.length(); i++) {
            tempJson = jsonArray.getJSONObject(i);
            // ID is read as an int and the other three keys as strings. They are passed in the
            // order id, name, phone number, hospital name.
            tempId = tempJson.getInt("ID");
            tempName = tempJson.getString("NAME");
            tempPhoneNo = tempJson.getString("PHONE_NO");
            tempHospitalName = tempJson.getString("HSPL_NM");

            tempMeetingVistor = new MeetingVisitor(tempId, tempName, tempPhoneNo, tempHospitalName);
            meetingVisitorList.add(tempMeetingVistor);

        }
    }
    /**
     * @return void
     * @Method clear
     * @Return void
     * @Description 清除方法，将该单例中的嘉宾列表清空
     */
    public void clear() {
        meetingVisitorList = null;
    }
}
