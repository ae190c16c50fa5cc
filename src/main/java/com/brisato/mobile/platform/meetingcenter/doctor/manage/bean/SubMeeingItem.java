/*
 * Holds one sub-meeting's room ID and topic, built from a JSON object by parser.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分会议（MEETING_SUB_LIST的一项）
 */
public class SubMeeingItem {
	private String roomId;		// 分会议ID
	private String topic;		// 分会议主题

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public static SubMeeingItem parser(JSONObject json) {
		SubMeeingItem subMeeingItem = new SubMeeingItem();
		try {
			subMeeingItem.setRoomId(json.getString("ROOM_ID"));
			// If ROOM_ID is present but TOPIC is missing, the exception is only logged and the
			// item is returned with a null topic.
			subMeeingItem.setTopic(json.getString("TOPIC"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return subMeeingItem;
	}
}
