/*
 * Both public getters reload server.properties from the app's assets on each call and return the
 * value of one key. Nothing is cached between calls.
 */
package com.brisato.mobile.platform.omi.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets/server.properties中的服务器地址。
 */
public class AssetsPropertyUtil {

	private static final String FILE_NAME = "server.properties";

	/**
	 * 接口地址，请求路径（如"/User/ILoginUser"）接在其后。
	 */
	public static String getWebServiceUrl(Context context) {
		return getProperty(context, "webServiceUrl");
	}

	/**
	 * 页面地址（如用户手册）。
	 */
	public static String getServerBaseUrl(Context context) {
		return getProperty(context, "serverBaseUrl");
	}

	private static String getProperty(Context context, String key) {
		Properties properties = new Properties();
		// A failure to open or read the file is only printed; the empty or partly loaded
		// Properties then gives null for a missing key.
		try {
			InputStream in = context.getAssets().open(FILE_NAME);
			properties.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties.getProperty(key);
	}
}
