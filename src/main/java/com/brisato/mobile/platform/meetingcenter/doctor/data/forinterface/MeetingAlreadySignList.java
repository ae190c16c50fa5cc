/*
 * Shared, lazily created holder for MeetingSign records. getInstance always returns the same
 * object, so all callers see one list.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface;

import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingSign;

import java.util.ArrayList;
import java.util.List;

public class MeetingAlreadySignList {
	private static MeetingAlreadySignList simpleMeetingAlreadySignList=null;
	private List<MeetingSign> meetingAlreadySignList=null;
	private MeetingAlreadySignList () {
		this.meetingAlreadySignList=new ArrayList<MeetingSign>();
	}
	/**
	 * Hands out the list itself, so a change made by one caller is visible to every other.
	 */
	public List<MeetingSign> getMeetingAlreadySignList(){
		return this.meetingAlreadySignList;
	}
	public static MeetingAlreadySignList getInstance(){
		if(simpleMeetingAlreadySignList==null){
			simpleMeetingAlreadySignList=new MeetingAlreadySignList();
		}
		return simpleMeetingAlreadySignList;
	}
	public void addMeetingAlreadySign(MeetingSign temp){
		if(this.meetingAlreadySignList==null){
			this.meetingAlreadySignList=new ArrayList<MeetingSign>();
		}
		this.meetingAlreadySignList.add(temp);
	}
	/**
	 * Sets the list to null, so the getter yields null until addMeetingAlreadySign lazily builds a
	 * new list.
	 */
	public void clear(){
		this.meetingAlreadySignList=null;
	}
}
