/*
 * Resolves paths under Const.sdCardUrl for the app folder, cached images and recordings, and under
 * public Movies storage for downloaded videos. The folder getters create missing directories
 * before returning, so callers can write straight to the path they get. saveBitmap uses the image
 * cache path with a Volley request to set a view background.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.activity.UILApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 外部存储上的文件夹与文件：数据库、图片缓存、录音、视频都放在 Const.sdCardUrl（OBUMeeting）下
 */
public class FileUtil {

	/**
	 * 应用根目录（数据库所在目录），不存在则创建
	 */
	public static String createFolder() {
		File folder = new File(Const.sdCardUrl);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getPath();
	}

	/**
	 * 应用在外部存储上所占空间，单位MB（保留两位小数）
	 */
	public static String getFileSizeForUser() {
		try {
			return String.valueOf(GlobalVariable.FormetFileSize(GlobalVariable
					.getFileSize(new File(createFolder()))));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while sizing or formatting the folder reports "0" instead of throwing.
			return "0";
		}
	}

	/**
	 * 图片缓存文件的路径，文件名由url的MD5得来
	 */
	public static String getImageFolder(String url) {
		File folder = new File(Const.sdCardUrl + "/image");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// The same url always maps to the same file name, which is how saveBitmap finds a cached
		// copy.
		return folder.getPath() + "/" + new Md5FileNameGenerator().generate(url);
	}

	/**
	 * 当前用户在当前会议的录音文件夹
	 */
	public static String getMeetingSoundFolder() {
		// Recordings are split per user id and then per meeting id of the current login.
		File folder = new File(Const.sdCardUrl + "/sound/"
				+ LoginUserInfo.getLoginUserInfoInstance().getUserId() + "/"
				+ LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getPath();
	}

	/**
	 * DownloadManager 下载视频的公共目录（外部存储下的标准目录）
	 */
	public static String getMp4Path() {
		// Only the directory type name is returned, and getMp4Folder resolves it against public
		// external storage.
		return Environment.DIRECTORY_MOVIES;
	}

	/**
	 * 视频下载到本地后的文件路径，文件名取url最后一段
	 */
	public static String getMp4Folder(String url) {
		// E.g. a url ending in /a/b/clip.mp4 gives Movies/clip.mp4 under external storage; a url
		// with no "/" uses the whole string, because lastIndexOf returns -1 and the substring
		// starts at 0.
		return Environment.getExternalStoragePublicDirectory(getMp4Path()).getPath()
				+ "/" + url.substring(url.lastIndexOf("/") + 1);
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 读取文件内容，返回Base64文本（用于上传录音）
	 */
	public static String readFileSdcardFile(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// NO_WRAP yields one line of Base64 with no line breaks.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 把url对应的图片设为view的背景：本地有缓存则直接使用，否则下载并保存到缓存
	 */
	public static void saveBitmap(Context context, String url, final View view) {
		// A null or empty url leaves the view unchanged.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final String path = getImageFolder(url);
		if (new File(path).exists()) {
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), path));
			return;
		}
		// Zero max width and height request the image at its decoded size; the error listener is
		// null, so a failed request leaves the background unchanged.
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {

			@Override
			public void onResponse(Bitmap response) {
				try {
					FileOutputStream out = new FileOutputStream(path);
					response.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Set even when saving failed, so the view still shows the image and the file is
				// fetched again next time.
				view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), response));
			}
		}, 0, 0, Bitmap.Config.ARGB_8888, null);
		UILApplication.getInstance().getRequestQueue().add(request);
	}
}
