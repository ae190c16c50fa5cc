/*
 * Holds one parsed meeting-detail response in a lazily created shared instance.
 * initMeetingDetailInfo takes the server JSONObject, reads the MEETING_INFO object and then the
 * MEETING_USER, MEETING_DOCTOR, MEETING_SCHEDULE and MEETING_DATA arrays in that order, and
 * replaces the five fields. The getters hand out those fields directly, and clear sets them all
 * back to null. Every getter returns null before the first parse and after clear, so callers must
 * check for null.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface;

import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingData;
import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingDoctor;
import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingSchedule;
import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 会议信息-初始化会议详情
 * @What 单例类，存储解析之后的会议信息
 */
public class MeetingDetailInfo {
    /**
     * Created on the first getInstance call and never reset; clear only empties the fields of this
     * one instance.
     */
    private static MeetingDetailInfo meetingDetailInfo = null;//定义单例类

    /**
     * Each of these five fields is null until initMeetingDetailInfo reaches its section. On each
     * parse it is replaced by a new object or list, not merged with the old one.
     */
    private MeetingInfo meetingInfo = null;
    private List<MeetingUser> meetingUserList = null;
    private List<MeetingDoctor> meetingDoctorList = null;
    private List<MeetingSchedule> meetingSchedulesList = null;
    private List<MeetingData> meetingDatasList = null;

    private MeetingDetailInfo() {//构造函数

    }

    public MeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    public List<MeetingUser> getMeetingUser() {
        return meetingUserList;
    }

    public List<MeetingDoctor> getMeetingDoctorList() {
        return meetingDoctorList;
    }

    public List<MeetingSchedule> getMeetingSchedulesList() {
        return meetingSchedulesList;
    }

    public List<MeetingData> getMeetingDatasList() {
        return meetingDatasList;
    }

    /**
     * An instance method that returns the shared static instance, so on any object obtained from
     * getInstance it returns that same object.
     */
    public MeetingDetailInfo getMeetingDetailInfo() {
        return meetingDetailInfo;
    }

    /**
     * @return MeetingDetailInfo
     * @Method getInstance
     * @Return MeetingDetailInfo
     * @Description 静态方法，用于获取单例类
     */
    public static MeetingDetailInfo getInstance() {//静态方法，用于获取单例类
        if (meetingDetailInfo == null) {
            meetingDetailInfo = new MeetingDetailInfo();
        }
        return meetingDetailInfo;
    }



    /**
     * @param infoFromServer
     * @return void
     * @Method initMeetingDetailInfo
     * @Param JSON数据
     * @Return void
     * @Description 解析JSON数据，并使用会议信息存储单例类中的变量
     * @Process　解析JSON数据，存储数据
     */
    public void initMeetingDetailInfo(JSONObject infoFromServer) {//初始化MeetingDetailInfo
        JSONObject jsonObject;
        JSONObject tempMeetingInfoJson, tempMeetingUserJson, tempMeetingDoctorJson, tempMeetingScheduleJson, tempMeetingDataJson;
        JSONArray meetingUserJsonArray, meetingDoctorJsonArray, meetingScheduleJsonArray, meetingDataJsonArray;
        MeetingInfo tempMeetingInfo;
        MeetingUser tempMeetingUser;
        MeetingDoctor tempMeetingDoctor;
        MeetingSchedule tempMeetingSchedule;
        MeetingData tempMeetingData;
        try {
            jsonObject = infoFromServer;
            // MEETING_INFO is read first, so if the key is missing, the JSONException is caught
            // below before any field changes. The cast assumes the value is a JSON object; any
            // other type throws ClassCastException, which that catch does not handle.
            tempMeetingInfoJson = (JSONObject) jsonObject.get("MEETING_INFO");
            tempMeetingInfo = new MeetingInfo(tempMeetingInfoJson);
            meetingInfo = tempMeetingInfo;



            //初始化MeetingUser
            String tempId;
            String tempName;
            String tempType;
            meetingUserJsonArray = jsonObject.getJSONArray("MEETING_USER");
            // The list is assigned before the loop. If an element throws partway, this field keeps
            // the users parsed so far, and the later sections keep their values from the previous
            // parse. An empty MEETING_USER array gives an empty list, not null.
            meetingUserList = new ArrayList<>();
            for (int i = 0; i < meetingUserJsonArray.length(); i++) {
                tempMeetingUserJson = meetingUserJsonArray.getJSONObject(i);
                tempId = tempMeetingUserJson.getString("USER_ID");
                tempName = tempMeetingUserJson.getString("USER_NM");
                tempType = tempMeetingUserJson.getString("ROLE_TYPE");
                // Arguments go in the order id, name, role type, matching the three keys just
                // read.
                tempMeetingUser = new MeetingUser(tempId, tempName, tempType);
                meetingUserList.add(tempMeetingUser);
            }


            //初始化MeetingDoctor
            meetingDoctorJsonArray = jsonObject.getJSONArray("MEETING_DOCTOR");
            meetingDoctorList = new ArrayList<>();
            for (int i = 0; i < meetingDoctorJsonArray.length(); i++) {
                tempMeetingDoctorJson = meetingDoctorJsonArray.getJSONObject(i);
                tempId = tempMeetingDoctorJson.getString("DOCTOR_ID");
                tempName = tempMeetingDoctorJson.getString("DOCTOR_NM");
                tempMeetingDoctor = new MeetingDoctor(tempId, tempName);
                meetingDoctorList.add(tempMeetingDoctor);
            }

            //初始化MeetingSchedule
            int tempId1;
            String tempDataType;
            String tempDataName;
            String tempDatapath;
            String tempDataContent;
            meetingScheduleJsonArray = jsonObject.getJSONArray("MEETING_SCHEDULE");
            meetingSchedulesList = new ArrayList<>();
            for (int i = 0; i < meetingScheduleJsonArray.length(); i++) {
                tempMeetingScheduleJson = meetingScheduleJsonArray.getJSONObject(i);
                tempId1 = tempMeetingScheduleJson.getInt("ID");
                tempDataType = tempMeetingScheduleJson.getString("DATA_TYPE");
                tempDataName = tempMeetingScheduleJson.getString("DATA_NM");
                tempDatapath = tempMeetingScheduleJson.getString("DATA_PATH");
                tempDataContent = tempMeetingScheduleJson.getString("DATA_CONTENT");
                tempMeetingSchedule = new MeetingSchedule(tempId1, tempDataType, tempDataName, tempDatapath, tempDataContent);
                meetingSchedulesList.add(tempMeetingSchedule);
            }

            //初始化MeetingData
            int dataClsId;
            meetingDataJsonArray = jsonObject.getJSONArray("MEETING_DATA");
            meetingDatasList = new ArrayList<>();
            for (int i = 0; i < meetingDataJsonArray.length(); i++) {
                tempMeetingDataJson = meetingDataJsonArray.getJSONObject(i);
                dataClsId = tempMeetingDataJson.getInt("DATA_CLS_ID");
                tempDataType = tempMeetingDataJson.getString("DATA_TYPE");
                tempDataName = tempMeetingDataJson.getString("DATA_NM");
                tempDatapath = tempMeetingDataJson.getString("DATA_PATH");
                tempDataContent = tempMeetingDataJson.getString("DATA_CONTENT");
                tempMeetingData = new MeetingData(dataClsId, tempDataType, tempDataName, tempDatapath, tempDataContent);
                meetingDatasList.add(tempMeetingData);

            }
        } catch (JSONException e) {
            // Any JSONException stops parsing at that point and is only printed, so the caller
            // gets no signal. For example, a response without MEETING_DATA still leaves the info,
            // users, doctors and schedules updated.
            e.printStackTrace();
        }
    }

    /**
     * @return void
     * @Method clear
     * @Return void
     * @Description 清除方法，将该单例中的会议信息都清空
     */
    public void clear() {

        // Only the fields are nulled. The singleton itself survives, so getInstance keeps
        // returning this object, whose getters return null until the next initMeetingDetailInfo.
        meetingInfo = null;
        meetingUserList = null;
        meetingDoctorList = null;
        meetingSchedulesList = null;
        meetingDatasList = null;
    }

}
