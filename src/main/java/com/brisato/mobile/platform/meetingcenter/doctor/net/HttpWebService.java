/*
 * Posts a JSON string to a path under the server URL and returns the whole response body decoded
 * as UTF-8, blocking until the exchange ends.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.net;

import com.brisato.mobile.platform.meetingcenter.doctor.activity.UILApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的 HTTP POST（JSON），在后台线程中调用
 */
public class HttpWebService {

	/**
	 * 把json发到服务器地址下的path（如"/Common/SaveOperaExpansionLog"），返回响应内容
	 */
	public static String HttpService(String path, String json) throws Exception {
		// 服务器地址以"/"结尾，path以"/"开头
		URL url = new URL(UILApplication.getServerUrl() + path.substring(1));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		// Both connecting and reading give up after 20 seconds and throw to the caller.
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = connection.getOutputStream();
		out.write(json.getBytes("UTF-8"));
		out.close();

		// getInputStream throws for a status of 400 or above, so an error reply reaches the caller
		// as an exception rather than as a body.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream response = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			response.write(buffer, 0, len);
		}
		in.close();
		connection.disconnect();
		return response.toString("UTF-8");
	}
}
