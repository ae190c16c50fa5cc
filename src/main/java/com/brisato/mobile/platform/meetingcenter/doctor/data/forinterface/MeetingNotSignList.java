/*
 * Shared, lazily created list of MeetingSign entries. MeetingSignList.initMeetingSignList appends
 * each record whose SIGN_FLAG is "0". Nothing here removes single entries, so the list only grows
 * until clear sets it to null.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface;

import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingSign;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName MeetingNotSignList
 * @Description 会议未会签信息
 * @What 单例类，存储未会签的会签信息
 */

public class MeetingNotSignList {
    private static MeetingNotSignList simpleMeetingNotSignList = null;//定义单例类

    private List<MeetingSign> meetingNotSignList = null;

    private MeetingNotSignList() {//构造函数
        meetingNotSignList = new ArrayList<>();
    }

    public List<MeetingSign> getMeetingNotSignList() {
        return meetingNotSignList;
    }

    public static MeetingNotSignList getInstance() {//静态方法，用于获取单例类
        if (simpleMeetingNotSignList == null) {
            simpleMeetingNotSignList = new MeetingNotSignList();
        }
        return simpleMeetingNotSignList;
    }

    public void addMeetingNotSign(MeetingSign temp) {
        // An add after clear starts a new empty list; the getter returns null in between.
        if (meetingNotSignList == null) {
            meetingNotSignList =new ArrayList<>();
        }
        meetingNotSignList.add(temp);
    }
    /**
     * @return void
     * @Method clear
     * @Return void
     * @Description 清除方法，将该单例中的未会签列表清空
     */
    public void clear() {
        meetingNotSignList = null;
    }
}
