/*
 * Process-wide singleton holding meeting schedule entries parsed from JSON, each MEETING_ID at
 * most once. initNoteList appends to the existing list across calls, getmList returns that same
 * list object, and clear swaps in a new empty list.
 */
package com.brisato.mobile.platform.main.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程列表
 */
public class NoteList {

    // 日程列表实体
    private List<NoteItem> mList;

    // 单例
    private static NoteList mInstance;

    private NoteList() {
        // The list is created here, so mList is non-null from construction on.
        if (mList == null) {
            mList = new ArrayList<NoteItem>();
        }
    }

    public static NoteList getInstance() {
        if (mInstance == null) {
            mInstance = new NoteList();
        }
        return mInstance;
    }

    /**
     * 数据初始化
     *
     * @param jsonArray
     * @throws JSONException
     */
    public boolean initNoteList(JSONArray jsonArray) throws JSONException {

        // A MEETING_ID already in the list is skipped, and the rest of the array is still read.
        // This returns true when some item was added. All eight keys are required, and a missing
        // key throws JSONException.
        boolean added = false;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject tempObject = jsonArray.getJSONObject(i);
            String remindDate = tempObject.getString("REMIND_DATE");
            String meetingId = tempObject.getString("MEETING_ID");
            String meetingTheme = tempObject.getString("MEETING_THEME");
            String beginDate = tempObject.getString("BEGIN_DATE");
            String endDate = tempObject.getString("END_DATE");
            String numPeople = tempObject.getString("NUM_PEOPLE");
            String meetingPlace = tempObject.getString("MEETING_PLACE");
            String meetingSummary = tempObject.getString("MEETING_SUMMARY");
            // The item is built, and all eight keys read, before the duplicate check, so a
            // repeated MEETING_ID with a missing key still throws.
            NoteItem tempItem = new NoteItem(remindDate, meetingId,
                    meetingTheme, beginDate, endDate, numPeople, meetingPlace,
                    meetingSummary);
            if (mList == null) {
                mList = new ArrayList<NoteItem>();
            }
            if (isExist(meetingId)) {
            	continue;
            }
            mList.add(tempItem);
            added = true;
        }
        
        return added;
    }
    
    /**
     * 该会议是否已经被添加
     */
    private boolean isExist(String meetingId) {
    	// Linear scan over the stored items, so loading n meetings into a list of m costs about
    	// n×m comparisons.
    	for (int i = 0; i < mList.size(); i++) {
    		if (meetingId.equals(mList.get(i).getMeetingId())) {
    			return true;
    		}
    	}
    	return false;
    	
    }

    public List<NoteItem> getmList() {
        return mList;
    }

    /**
     * 内存释放
     */
	public void clear() {
		// Replaces the list rather than emptying it, so a list obtained earlier from getmList
		// keeps its old items.
		mList = new ArrayList<NoteItem>();
	}

}
