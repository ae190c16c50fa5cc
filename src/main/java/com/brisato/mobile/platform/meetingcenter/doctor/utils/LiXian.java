/*
 * Fixed folder paths under Util.sd_url for downloaded content. It also has helpers that download a
 * URL to a file, take a file's suffix, delete files recursively and list all file paths under a
 * folder. GlobalVariable appends the user id to these roots when it measures or clears the cache.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class LiXian {

	/** 存放从网上下载至本地的文件夹 */
	public final static String hysy_wenJianJia = Util.sd_url + "hysy/";
	public final static String hyrc_user_id_wenJian_jia = Util.sd_url
			+ "hyrc/";
	public final static String hyxq_user_id_wenJian_jia = Util.sd_url
			+ "hyxq/";
	public final static String ppzx_user_id_wenJian_jia = Util.sd_url
			+ "ppzx/";
	public final static String ppzx_xiang_qing_user_id_wenJian_jia = Util.sd_url
			+ "ppzxXiangQing/";
	public final static String hyxq_hyjj = Util.sd_url + "hyxq_hyjj/";

	/** 存放logo */
	public final static String ztLogo = Util.sd_url + "ztLogo/";

	/**
	 * 访问网络，下载文件
	 */
	public static String xiaZaiWenJian(String url_path, String wenJianLujing) {
		String jieguo;
		// Returns "1" when the whole stream is copied to the file. It returns "2" for a null,
		// empty or "null" URL, or for any exception during the download.
		if (url_path != null && !url_path.equals("") && !url_path.equals("null")) {
			try {
				URL url = new URL(url_path);

				File outFile = new File(wenJianLujing);
				OutputStream os = new FileOutputStream(outFile);
				InputStream is = url.openStream();
				int c = 0;
				byte buff[] = new byte[1024];
				while (true) {
					int readed = is.read(buff);
					if (readed == -1) {
						break;
					}

					c += readed;
					// Only the bytes actually read are written, so the final partial chunk is not
					// padded.
					byte temp[] = new byte[readed];
					System.arraycopy(buff, 0, temp, 0, readed);
					os.write(temp);
				}
				is.close();
				os.close();

				jieguo = "1";
			} catch (Exception e) {
				jieguo = "2";
				e.printStackTrace();
			}
		} else {
			jieguo = "2";
		}
		return jieguo;
	}

	/**
	 * 取得文件的后缀 path 文件的路径
	 */
	public static String houZhui(String path) {
		File f = new File(path);

		String fileName = f.getName();
		// Works on the file name only, so dots in folder names are ignored. A name with no dot is
		// returned whole.
		String houzhui = fileName.substring(fileName.lastIndexOf(".") + 1);
		return houzhui;
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile(File oldPath) {
		// Folders are walked and the files inside them are deleted, but the folders themselves are
		// never removed.
		if (oldPath.isDirectory()) {
			File[] files = oldPath.listFiles();
			for (File file : files) {
				deleteFile(file);
			}
		} else {
			oldPath.delete();
		}
	}

	/**
	 * 取得目录下所有文件的路径（首页滚动图片）。
	 */
	public static ArrayList<String> list_hysy_huaDong_png_url(String filePath) {
		ArrayList<String> list_png_url = new ArrayList<String>(); // 滚动图片路径
		File root = new File(filePath);
		File[] files = root.listFiles();
		// A missing or unreadable folder gives an empty list. Otherwise the absolute path of every
		// file in the tree is returned, with subfolders searched recursively.
		if (files == null) {
			return list_png_url;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				list_png_url.addAll(list_hysy_huaDong_png_url(file.getAbsolutePath())); // 递归
			} else {
				list_png_url.add(file.getAbsolutePath());
			}
		}
		return list_png_url;
	}
}
