/*
 * Parses one group object from JSON: its code and name, plus SYSTEM_LIST entries that become
 * EntryListItem objects held in memory. While parsing, each entry's description is also saved in
 * the private CURRENT_USER_INFO preferences, the same file ModuleChoice uses, under the system
 * code plus "Description". GroupList builds these items, checks duplicates by group code and looks
 * descriptions up through getDescription.
 */
package com.brisato.mobile.platform.main.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListItem {

	private static final String PREFS_NAME = "CURRENT_USER_INFO";

	private String GroupCode = "";

	private String GroupName = "";

	/**
	 * Starts empty and grows only through newEntryListItem; setmEntryListItemList replaces it
	 * outright.
	 */
	private List<EntryListItem> mEntryListItemList = new ArrayList<GroupListItem.EntryListItem>();

	public GroupListItem(JSONObject jsonData, Activity activity) throws JSONException {
		setGroupCode(jsonData.getString("GROUP_CODE"));
		setGroupName(jsonData.getString("GROUP_NAME"));
		// getJSONArray and each getString throw JSONException when a key is missing. A malformed
		// entry therefore aborts the constructor after the earlier entries' descriptions were
		// already committed.
		JSONArray tempJsonArray = jsonData.getJSONArray("SYSTEM_LIST");
		for (int i = 0; i < tempJsonArray.length(); i++) {
			JSONObject tempJSon = tempJsonArray.getJSONObject(i);
			newEntryListItem(tempJSon.getString("SYSTEM_CODE"),
					tempJSon.getString("SYSTEM_CH_NAME"),
					tempJSon.getString("SYSTEM_EN_NAME"),
					tempJSon.getString("SYSTEM_COLOR_CODE"),
					tempJSon.getString("SYSTEM_DESCRIPTION"));
			// 存入简介信息
			SharedPreferences preferences = activity.getSharedPreferences(
					PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Key example: SYSTEM_CODE "A1" is stored as "A1Description", and a later group with
			// the same system code overwrites that value.
			editor.putString(tempJSon.getString("SYSTEM_CODE") + "Description", tempJSon.getString("SYSTEM_DESCRIPTION"));
			// commit writes to disk synchronously on the calling thread, once per entry.
			editor.commit();
		}
	}

	public String getGroupCode() {
		return GroupCode;
	}

	public void setGroupCode(String groupCode) {
		GroupCode = groupCode;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public List<EntryListItem> getmEntryListItemList() {
		return mEntryListItemList;
	}

	public void setmEntryListItemList(List<EntryListItem> mEntryListItemList) {
		this.mEntryListItemList = mEntryListItemList;
	}

	public void newEntryListItem(String systemCode, String systemName,
			String systemNameEn, String systemColor, String systemDescription) {
		mEntryListItemList.add(new EntryListItem(systemCode, systemName,
				systemNameEn, systemColor, systemDescription));
	}
	
	/**
	 * Scans every entry without stopping, so if two entries share a code the last one's
	 * description wins. Returns "" when nothing matches, which GroupList.getDescription treats as
	 * not found.
	 */
	public String getDescription(String systemCode) {
		String description = "";
		for (int i = 0; i < mEntryListItemList.size(); i++) {
			if (mEntryListItemList.get(i).getSystemCode().equals(systemCode)) {
				description = mEntryListItemList.get(i).getSystemDescription();
			}
		}
		return description;
	}

	/**
	 * This inner class is not static, so each entry needs an enclosing GroupListItem, which
	 * newEntryListItem supplies.
	 */
	public class EntryListItem {

		private String systemCode = "";

		private String systemName = "";

		private String systemNameEn = "";

		private String systemColor = "";
		
		private String systemDescription = "";

		public EntryListItem(String systemCode, String systemName,
				String systemNameEn, String systemColor, String systemDescription) {
			this.systemCode = systemCode;
			this.systemName = systemName;
			this.systemNameEn = systemNameEn;
			this.systemColor = systemColor;
			this.systemDescription = systemDescription;
		}

		public String getSystemCode() {
			return systemCode;
		}

		public void setSystemCode(String systemCode) {
			this.systemCode = systemCode;
		}

		public String getSystemName() {
			return systemName;
		}

		public void setSystemName(String systemName) {
			this.systemName = systemName;
		}

		public String getSystemNameEn() {
			return systemNameEn;
		}

		public void setSystemNameEn(String systemNameEn) {
			this.systemNameEn = systemNameEn;
		}

		public String getSystemColor() {
			return systemColor;
		}

		public void setSystemColor(String systemColor) {
			this.systemColor = systemColor;
		}

		public String getSystemDescription() {
			return systemDescription;
		}

		public void setSystemDescription(String systemDescription) {
			this.systemDescription = systemDescription;
		}

	}

}
