/*
 * Empties a folder recursively, keeping the starting folder. Each subfolder is emptied before its
 * own delete, because only an empty folder can be deleted.
 */
package com.brisato.mobile.platform.omi.utils;

import java.io.File;

/**
 * 清除缓存：删除目录下的全部内容，目录本身保留。
 */
public class DataCleanManager {

	public static void cleanCustomCachefile(String filePath) {
		deleteContents(new File(filePath));
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing path or a plain file, so those do nothing.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
