/*
 * Process-wide singleton list of groups parsed from JSON arrays, keyed by group code so a code
 * already present is not added again. Later calls to initGropList append to the same list, and
 * getDescription searches the groups' system entries.
 */
package com.brisato.mobile.platform.main.data;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupList {
	
	private static GroupList mGroupListInstance = null;
	
	private List<GroupListItem> mGroupList = null;
	
	private GroupList () {
		
		
	}

	public static GroupList getInstance () {
		if (mGroupListInstance == null) {
			mGroupListInstance = new GroupList();
		}
		return mGroupListInstance;
	}
	
	public void initGropList (JSONArray jsonArray, Activity activity) throws JSONException {
		if (mGroupList == null) {
			mGroupList = new ArrayList<GroupListItem>();
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			// Building a GroupListItem writes its system descriptions to SharedPreferences. So
			// this check object stores them even when its group is skipped as a duplicate, and a
			// new group is parsed a second time before it is added.
			GroupListItem tempGroupListItem = new GroupListItem(jsonArray.getJSONObject(i), activity);
			if (!isExist(tempGroupListItem)) {
				mGroupList.add(new GroupListItem(jsonArray.getJSONObject(i), activity));
			}
		}
	}
	
	private boolean isExist(GroupListItem tempGroupListItem) {
		for (int i = 0; i < mGroupList.size(); i++) {
			if (mGroupList.get(i).getGroupCode().equals(tempGroupListItem.getGroupCode())) {
				return true;
			}
		}
		return false;
	}
	
	public List<GroupListItem> getmGroupList() {
		return mGroupList;
	}

	public void setmGroupList(List<GroupListItem> mGroupList) {
		this.mGroupList = mGroupList;
	}

	/**
	 * Requires an earlier initGropList or setmGroupList, since mGroupList starts null. Returns the
	 * first non-empty description found across the groups, or the fixed fallback message if there
	 * is none.
	 */
	public String getDescription(String systemCode) {
		String description = "";
		for (int i = 0; i < mGroupList.size(); i++) {
			description = mGroupList.get(i).getDescription(systemCode);
			if (!"".equals(description)) {
				return description;
			}
		}
		return "未获得该模块的简介信息!";
	}

}
