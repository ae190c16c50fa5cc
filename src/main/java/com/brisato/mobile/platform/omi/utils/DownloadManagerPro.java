/*
 * Wraps a DownloadManager and runs parameterised selection queries against its records. Each query
 * reads only the first matching row and closes its cursor in a finally block.
 */
package com.brisato.mobile.platform.omi.utils;

import android.database.Cursor;

import com.brisato.mobile.platform.omi.mozillaonline.providers.DownloadManager;

/**
 * 查下载记录：按下载 id 取状态，按视频的地址、id 和版本找它的下载。
 */
public class DownloadManagerPro {

	private DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * 下载状态（DownloadManager.STATUS_*），没有这条记录时为 -1。
	 */
	public int getStatusById(long downloadId) {
		Cursor c = downloadManager.query(DownloadManager.COLUMN_ID + " = ?", new String[] { String.valueOf(downloadId) });
		try {
			// An empty cursor gives -1; otherwise the status column of the first row is read as an
			// int.
			return c.moveToFirst() ? c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
		} finally {
			c.close();
		}
	}

	/**
	 * 找视频最近的一条下载记录（加入时 title 为视频 id，description 为版本）。
	 * 返回 {下载 id, 状态, 本地文件路径}，没有记录时为 {"-1", "-1", ""}。
	 */
	public String[] getDownloadIdByUrl(String url, String version, String videoId) {
		// URI, title and description must all match, so a different version of the same video is
		// not taken as this download; the values are bound as ? arguments and need no quoting.
		Cursor c = downloadManager.query(DownloadManager.COLUMN_URI + " = ? AND " + DownloadManager.COLUMN_TITLE + " = ? AND "
				+ DownloadManager.COLUMN_DESCRIPTION + " = ?", new String[] { url, videoId, version });
		try {
			if (c.moveToFirst()) {
				// The status is returned here as text, unlike getStatusById, which returns an int.
				return new String[] { c.getString(c.getColumnIndex(DownloadManager.COLUMN_ID)),
						c.getString(c.getColumnIndex(DownloadManager.COLUMN_STATUS)),
						c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)) };
			}
			return new String[] { "-1", "-1", "" };
		} finally {
			c.close();
		}
	}
}
