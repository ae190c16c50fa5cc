/*
 * Shared, lazily created list of MeetingReviewQuestion items.
 * MeetingReviewQuestionList.initMeetingReviewQuestionList appends each question whose
 * REVIEW_STATUS is "001"; the list starts empty, only grows by appends, and clear drops it to
 * null.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface;

import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingReviewQuestion;

import java.util.ArrayList;
import java.util.List;

public class MeetingNotReviewQuestionList {
    private static MeetingNotReviewQuestionList simpleMeetingNotReviewQuestionList = null;//定义单例类

    private List<MeetingReviewQuestion> meetingNotReviewQuestionList = null;

    private MeetingNotReviewQuestionList() {//构造函数
        meetingNotReviewQuestionList = new ArrayList<>();
    }

    public List<MeetingReviewQuestion> getMeetingNotReviewQuestionList() {
        return meetingNotReviewQuestionList;
    }

    public static MeetingNotReviewQuestionList getInstance() {//静态方法，用于获取单例类
        if (simpleMeetingNotReviewQuestionList == null) {
            simpleMeetingNotReviewQuestionList = new MeetingNotReviewQuestionList();
        }
        return simpleMeetingNotReviewQuestionList;
    }

    public void addMeetingNotReviewQuestion(MeetingReviewQuestion temp) {
        // Recreates the list after clear has nulled it, so adding after clear works. Between a
        // clear and the next add, getMeetingNotReviewQuestionList returns null.
        if (meetingNotReviewQuestionList == null) {
            meetingNotReviewQuestionList =new ArrayList<>();
        }
        meetingNotReviewQuestionList.add(temp);
    }
    /**
     * @return void
     * @Method clear
     * @Return void
     * @Description 清除方法，将该单例中的未会审问题列表清空
     */
    public void clear() {
        meetingNotReviewQuestionList = null;
    }
}
