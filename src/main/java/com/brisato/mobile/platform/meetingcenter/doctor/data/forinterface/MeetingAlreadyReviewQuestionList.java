/*
 * Process-wide, lazily created holder for a list of MeetingReviewQuestion items that callers
 * append to and read back. Every caller of getInstance shares one instance and therefore one list.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface;

import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingReviewQuestion;

import java.util.ArrayList;
import java.util.List;

public class MeetingAlreadyReviewQuestionList {
	private static MeetingAlreadyReviewQuestionList simpleMeetingAlreadyReviewQuestionList=null;
	private List<MeetingReviewQuestion> meetingAlreadyReviewQuestionList=null;
	private MeetingAlreadyReviewQuestionList () {
		this.meetingAlreadyReviewQuestionList=new ArrayList<MeetingReviewQuestion>();
	}
	/**
	 * Returns the live list, not a copy. After clear it returns null until the next add recreates
	 * it.
	 */
	public List<MeetingReviewQuestion> getMeetingAlreadyReviewQuestionList(){
		return this.meetingAlreadyReviewQuestionList;
	}
	public static MeetingAlreadyReviewQuestionList getInstance(){
		if(simpleMeetingAlreadyReviewQuestionList==null){
			simpleMeetingAlreadyReviewQuestionList=new MeetingAlreadyReviewQuestionList();
		}
		return simpleMeetingAlreadyReviewQuestionList;
	}
	public void addMeetingAlreadyReviewQuestion(MeetingReviewQuestion temp){
		if(this.meetingAlreadyReviewQuestionList==null){
			this.meetingAlreadyReviewQuestionList=new ArrayList<MeetingReviewQuestion>();
		}
		this.meetingAlreadyReviewQuestionList.add(temp);
	}
	/**
	 * Drops the list reference rather than emptying it.
	 */
	public void clear(){
		this.meetingAlreadyReviewQuestionList=null;
	}
}
