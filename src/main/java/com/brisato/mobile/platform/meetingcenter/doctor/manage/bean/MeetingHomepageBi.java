/*
 * Holds one home-page carousel image path and builds it from a server JSON object.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议首页轮播图（MEETING_HOMEPAGE_BI的一项，销售管理营）
 */
public class MeetingHomepageBi {
	private String image_path;		// 图片路径

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public static MeetingHomepageBi parser(JSONObject json) {
		MeetingHomepageBi meetingHomepageBi = new MeetingHomepageBi();
		try {
			// A missing IMAGE_PATH is only logged. The method still returns an object, never null,
			// with a null path.
			meetingHomepageBi.setImage_path(json.getString("IMAGE_PATH"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return meetingHomepageBi;
	}
}
