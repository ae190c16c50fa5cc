/*
 * Reads and writes single booleans and ints in one private SharedPreferences file, which is opened
 * again on each call. Because the getters return false and -1 for a missing key, an unset key
 * looks the same as a stored false or -1.
 */
package com.brisato.mobile.platform.omi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 视频播放等的简单设置项，存在SharedPreferences "omi_preferences"中。
 */
public class PreferencesUtils {

	private static final String PREFERENCE_NAME = "omi_preferences";

	/**
	 * 没有该项时返回false。
	 */
	public static boolean getBoolean(Context context, String key) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// commit writes synchronously, so a get right after it sees the new value.
		editor.commit();
	}

	/**
	 * 没有该项时返回-1。
	 */
	public static int getInt(Context context, String key) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(key, -1);
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		// Same synchronous commit as putBoolean.
		editor.commit();
	}
}
