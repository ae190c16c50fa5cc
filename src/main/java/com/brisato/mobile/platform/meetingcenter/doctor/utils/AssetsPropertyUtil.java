/*
 * Reads serverUrl from a properties file in the app's assets on every call, with no caching.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets/server.properties 中的服务器地址
 */
public class AssetsPropertyUtil {

	private static final String FILE_NAME = "server.properties";

	/**
	 * 会议中心的服务器地址，以"/"结尾，请求路径（如"OBUMeeting/GetMeetingList"）接在其后
	 */
	public static String getServerUrl(Context context) {
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open(FILE_NAME);
			properties.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null when the key is absent or the file could not be read, because that failure
		// is only logged.
		return properties.getProperty("serverUrl");
	}
}
