/*
 * Reads and writes int values in one private SharedPreferences file.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 视频播放进度等简单设置项，存在 SharedPreferences "meetingcenter_preferences" 中
 */
public class PreferencesUtils {

	private static final String PREFERENCE_NAME = "meetingcenter_preferences";

	/**
	 * 没有该项时返回-1
	 */
	public static int getInt(Context context, String key) {
		// A stored -1 reads the same as a missing key.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(key, -1);
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		// commit writes to disk synchronously, so the value is persisted by the time putInt
		// returns.
		editor.commit();
	}
}
