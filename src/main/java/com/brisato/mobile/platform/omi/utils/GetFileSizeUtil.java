/*
 * Adds up file lengths recursively, descending into subfolders. The total is shown in megabytes
 * with at most two decimals.
 */
package com.brisato.mobile.platform.omi.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 计算目录大小并格式化为兆字节，如"1.25M"、"0M"。
 */
public class GetFileSizeUtil {

	/**
	 * 目录下全部文件的字节数（含子目录）；目录不存在时为0。
	 */
	public static long getFolderSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				size += getFolderSize(file);
			} else {
				size += file.length();
			}
		}
		return size;
	}

	public static String getFormatSize(long size) {
		// Divides by 1024*1024; 1,310,720 bytes gives "1.25M", and 0 gives "0M" because the 0.##
		// pattern drops trailing zeros.
		return new DecimalFormat("0.##").format(size / (1024.0 * 1024.0)) + "M";
	}
}
