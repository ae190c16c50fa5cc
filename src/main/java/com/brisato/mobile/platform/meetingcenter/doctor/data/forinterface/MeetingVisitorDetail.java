/*
 * Parses one guest-detail JSON object into a MeetingVisitorDetailItem kept in a lazily created
 * shared instance; each initMeetingVisitorDetail call replaces the previous item.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface;

import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingVisitorDetailItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName MeetingVisitorDetail
 * @Description 会议嘉宾详情信息
 * @What 单例类，存储解析之后的嘉宾详情信息
 */

public class MeetingVisitorDetail {
    private static MeetingVisitorDetail meetingVisitorDetail = null;//定义单例类

    private MeetingVisitorDetailItem meetingVisitorDetailItem = null;

    private MeetingVisitorDetail() {
        //构造函数
    }

    public static MeetingVisitorDetail getInstance() {
        if (meetingVisitorDetail == null) {
            meetingVisitorDetail = new MeetingVisitorDetail();
        }
        return meetingVisitorDetail;
    }

    /**
     * @param infoFromServer
     * @return void
     * @Method initMeetingVisitorDetail
     * @Param JSON数据
     * @Return void
     * @Description 解析JSON数据，并使用嘉宾信息详情存储单例类中的变量
     * @Process　解析JSON数据，存储数据
     */
    public void initMeetingVisitorDetail(JSONObject infoFromServer) throws JSONException {//初始化MeetingVisitorDetail
        JSONObject json;

        String authNo;
        String name;
        String phoneNo;
        String hospitalName;

        json = infoFromServer;
        // Keys must match exactly, including the mixed-case Auth_No. Any missing key throws
        // JSONException to the caller.
        authNo = json.getString("Auth_No");
        name = json.getString("NAME");
        phoneNo = json.getString("PHONE_NO");
        hospitalName = json.getString("HSPL_NM");

        // The field is assigned only after all four reads succeed, so a failed parse keeps the
        // previously stored item.
        meetingVisitorDetailItem = new MeetingVisitorDetailItem(authNo,name,phoneNo,hospitalName);
    }
}
