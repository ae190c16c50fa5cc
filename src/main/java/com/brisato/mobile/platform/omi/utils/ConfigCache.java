/*
 * Stores response text as one UTF-8 file per cache name under MyApplication.APP_PATH and reads it
 * back whole. getCacheFile maps each name to the same file every time, so setUrlCache replaces the
 * earlier content for that name.
 */
package com.brisato.mobile.platform.omi.utils;

import com.brisato.mobile.platform.omi.activity.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 接口响应的文件缓存：每个缓存名（请求路径加类型，如"/News/IGetNewsList2"）一个文件，
 * 放在MyApplication.APP_PATH下，设置页的清除缓存会一起删除。
 */
public class ConfigCache {

	/**
	 * 缓存的响应文本；没有缓存时返回null。
	 */
	public static String getUrlCache(String name) {
		File file = getCacheFile(name);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Decoded as UTF-8 to match what setUrlCache writes; any read error returns null, the
			// same as a missing cache.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void setUrlCache(String data, String name) {
		File file = getCacheFile(name);
		// Creates APP_PATH when it does not exist yet, for example right after a cache clear.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static File getCacheFile(String name) {
		try {
			// URL-encoding turns the slashes of a request path into %2F, so "/News/IGetNewsList2"
			// becomes the single file "%2FNews%2FIGetNewsList2" rather than nested folders; UTF-8
			// is always supported, so the catch is not expected to run.
			return new File(MyApplication.APP_PATH, URLEncoder.encode(name, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
