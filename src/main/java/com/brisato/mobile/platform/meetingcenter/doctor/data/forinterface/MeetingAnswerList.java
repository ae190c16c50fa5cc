/*
 * Singleton store for MeetingAnswer objects parsed from a server JSONArray. initMeetingAnswerList
 * replaces the list wholesale, and getMeetingAnswerList reads it, creating an empty one when none
 * exists.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface;

import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingAnswer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingAnswerList {
	private static MeetingAnswerList simpleMeetingAnswerList=null;
	private List<MeetingAnswer> meetingAnswerList=null;
	public List<MeetingAnswer> test=null;
	private MeetingAnswerList () {

		test=new ArrayList<MeetingAnswer>();
		for(int i=0;i<10;i++){
			test.add(new MeetingAnswer(Integer.toString(i)));
		}
	}
	/**
	 * Because of this lazy creation, the method never returns null, even after clear.
	 */
	public List<MeetingAnswer> getMeetingAnswerList(){
		if(this.meetingAnswerList==null){
			this.meetingAnswerList=new ArrayList<MeetingAnswer>();
		}
		return this.meetingAnswerList;
	}
	public static MeetingAnswerList getInstance(){
		if(simpleMeetingAnswerList==null){
			simpleMeetingAnswerList=new MeetingAnswerList();
		}
		return simpleMeetingAnswerList;
	}



	/**
	 * The new list is assigned before parsing starts. If element i is not a JSON object, the
	 * JSONException leaves only the first i answers in place, and the earlier data is already
	 * discarded.
	 */
	public void initMeetingAnswerList(JSONArray infoFromServer) throws JSONException {
		this.meetingAnswerList=new ArrayList<MeetingAnswer>();


		for (int i = 0; i < infoFromServer.length(); i++) {
			JSONObject tempJson = infoFromServer.getJSONObject(i);
			MeetingAnswer tempMeetingAnswer=new MeetingAnswer(tempJson);
			this.meetingAnswerList.add(tempMeetingAnswer);

		}


	}


	public void clear(){
		this.meetingAnswerList=null;
	}


}
