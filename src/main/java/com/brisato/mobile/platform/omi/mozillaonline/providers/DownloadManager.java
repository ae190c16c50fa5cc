/*
 * Wraps a ContentResolver to add, pause, resume, flag, remove and query download rows, always
 * through the Uri built from the package name. The provider starts or stops background threads on
 * every insert, update and delete, so these methods only change row values and never touch threads
 * or files themselves. Request collects a destination and options and turns them into the column
 * values of one new row in the PENDING state. enqueue and remove keep the static id set in step
 * with the rows.
 */
package com.brisato.mobile.platform.omi.mozillaonline.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 本应用的下载管理器。下载记录存在 DownloadProvider（content://&lt;包名&gt;.downloads）里，
 * 由它在后台线程真正下载，同时最多三个。状态值与系统 DownloadManager 相同。
 */
public class DownloadManager {

	/**
	 * Each status is a distinct power of two, but the code here stores and compares one value at a
	 * time with equality.
	 */
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_URI = "uri";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_LOCAL_FILENAME = "local_filename";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_TOTAL_SIZE_BYTES = "total_size";
	public static final String COLUMN_BYTES_DOWNLOADED_SO_FAR = "bytes_so_far";
	public static final String COLUMN_ALLOWED_NETWORK_TYPES = "allowed_network_types";
	public static final String COLUMN_NOTIFICATION_PACKAGE = "notification_package";
	public static final String COLUMN_DELETED = "deleted";

	/** 下载完成（成功或失败）时发出，附带 EXTRA_DOWNLOAD_ID */
	public static final String ACTION_DOWNLOAD_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE";
	public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";
	/** 下载进度广播，附带 EXTRA_DOWNLOAD_ITEM_MAP */
	public static final String ACTION_UPDATE_PROGRESS = "android.intent.action.downloadmamager.updateprogress";
	public static final String EXTRA_DOWNLOAD_ITEM_MAP = "DownloadIntemMap";

	/** 已加入而还没从队列移除的下载 id，调用方据此把同时下载数限制在三个 */
	public static Set<Long> mQueuedDownloadIdSet = new LinkedHashSet<Long>();

	private ContentResolver mResolver;
	private String mPackageName;
	private Uri mBaseUri;
	private boolean mAccessAllDownloads;

	public DownloadManager(ContentResolver resolver, String packageName) {
		mResolver = resolver;
		mPackageName = packageName;
		mBaseUri = getContentUri(packageName);
	}

	public static Uri getContentUri(String packageName) {
		return Uri.parse("content://" + packageName + ".downloads/my_downloads");
	}

	/** true 时查询所有记录，false 时只查本包名加入的记录 */
	public void setAccessAllDownloads(boolean accessAllDownloads) {
		mAccessAllDownloads = accessAllDownloads;
	}

	/** 加入下载，返回下载 id */
	public long enqueue(Request request) {
		ContentValues values = request.toContentValues(mPackageName);
		// The provider returns the row Uri with the new id appended, and parseId reads it back.
		// The provider's insert has already tried to start pending downloads, so the download may
		// be running before its id is added to the set.
		long id = ContentUris.parseId(mResolver.insert(mBaseUri, values));
		mQueuedDownloadIdSet.add(id);
		return id;
	}

	/** 暂停等待中或下载中的下载 */
	public void pauseDownload(long... ids) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_STATUS, STATUS_PAUSED);
		// Only PENDING or RUNNING rows change, so finished or already paused rows keep their
		// status. For ids 5 and 7 the selection is "_id IN (?, ?) AND status IN (?, ?)" with args
		// "5", "7", "1", "2".
		mResolver.update(mBaseUri, values, whereIds(ids) + " AND " + COLUMN_STATUS + " IN (?, ?)",
				idArgs(ids, String.valueOf(STATUS_PENDING), String.valueOf(STATUS_RUNNING)));
	}

	/** 继续已暂停的下载，有空位时从已下载的地方接着下 */
	public void resumeDownload(long... ids) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_STATUS, STATUS_PENDING);
		// Only PAUSED rows go back to PENDING. The provider's update then starts the row if fewer
		// than three downloads are running; otherwise it waits for a free slot.
		mResolver.update(mBaseUri, values, whereIds(ids) + " AND " + COLUMN_STATUS + " = ?",
				idArgs(ids, String.valueOf(STATUS_PAUSED)));
	}

	/** 标为已删除：正在下载的停下，查询不再返回这些记录 */
	public void markRowDeleted(long... ids) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_DELETED, 1);
		// Every given id is flagged, whatever its status. The provider's next scheduling pass
		// finds the row no longer running and stops its thread.
		mResolver.update(mBaseUri, values, whereIds(ids), idArgs(ids));
	}

	/** 删除下载记录（已下载的文件由调用方删除） */
	public void remove(long... ids) {
		mResolver.delete(mBaseUri, whereIds(ids), idArgs(ids));
		for (long id : ids) {
			removeFromDownloadQueue(id);
		}
	}

	public void removeFromDownloadQueue(long id) {
		mQueuedDownloadIdSet.remove(id);
	}

	/** 查询未删除的下载记录，新的在前 */
	public Cursor query(String selection, String[] selectionArgs) {
		// The caller's selection is wrapped in parentheses so that an OR inside it cannot escape
		// the deleted filter. For example, "status = ?" becomes "deleted = 0 AND (status = ?)".
		String where = COLUMN_DELETED + " = 0 AND (" + selection + ")";
		String[] args = selectionArgs;
		if (!mAccessAllDownloads) {
			where += " AND " + COLUMN_NOTIFICATION_PACKAGE + " = ?";
			// selectionArgs must be non-null in this branch because its length is read. The
			// package name is appended last so that it lines up with the last placeholder.
			args = new String[selectionArgs.length + 1];
			System.arraycopy(selectionArgs, 0, args, 0, selectionArgs.length);
			args[selectionArgs.length] = mPackageName;
		}
		// Ids are AUTOINCREMENT in the provider's table, so descending id puts the most recently
		// added rows first.
		return mResolver.query(mBaseUri, null, where, args, COLUMN_ID + " DESC");
	}

	private static String whereIds(long[] ids) {
		// Builds one placeholder per id, for example "_id IN (?, ?, ?)" for three ids. idArgs must
		// be given the same ids in the same order.
		StringBuilder sb = new StringBuilder(COLUMN_ID + " IN (");
		for (int i = 0; i < ids.length; i++) {
			sb.append(i == 0 ? "?" : ", ?");
		}
		return sb.append(")").toString();
	}

	private static String[] idArgs(long[] ids, String... more) {
		// Id arguments come first and the extra arguments follow them, matching where the extra
		// placeholders appear after the IN list in the selection.
		String[] args = new String[ids.length + more.length];
		for (int i = 0; i < ids.length; i++) {
			args[i] = String.valueOf(ids[i]);
		}
		System.arraycopy(more, 0, args, ids.length, more.length);
		return args;
	}

	/**
	 * 一个下载请求。
	 */
	public static class Request {
		/** 只在 Wi-Fi 下下载 */
		public static final int NETWORK_WIFI = 2;

		private Uri mUri;
		private String mDirType;
		private String mSubPath;
		private String mTitle;
		private String mDescription;
		/**
		 * ~0 sets every bit. The provider pauses a download for lack of Wi-Fi only when this value
		 * equals NETWORK_WIFI exactly, so the default never waits for Wi-Fi.
		 */
		private int mAllowedNetworkTypes = ~0;

		public Request(Uri uri) {
			mUri = uri;
		}

		/**
		 * 存到外部存储的 dirType 目录下的 subPath；subPath 以 "/" 结尾时文件名取下载地址的最后一段。
		 */
		public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			mDirType = dirType;
			mSubPath = subPath;
			return this;
		}

		public Request setTitle(CharSequence title) {
			// title must be non-null because toString is called on it; the same holds for
			// setDescription.
			mTitle = title.toString();
			return this;
		}

		public Request setDescription(CharSequence description) {
			mDescription = description.toString();
			return this;
		}

		public Request setAllowedNetworkTypes(int flags) {
			mAllowedNetworkTypes = flags;
			return this;
		}

		/** 本下载管理器不发通知栏通知，调用方也只传 false */
		public Request setShowRunningNotification(boolean show) {
			return this;
		}

		ContentValues toContentValues(String packageName) {
			// setDestinationInExternalPublicDir must be called before enqueue, because mSubPath is
			// read here. For example, subPath "videos/" with a Uri ending in "a.mp4" stores
			// "videos/a.mp4" under the public directory.
			String subPath = mSubPath.endsWith("/") ? mSubPath + mUri.getLastPathSegment() : mSubPath;
			File file = new File(Environment.getExternalStoragePublicDirectory(mDirType), subPath);
			ContentValues values = new ContentValues();
			values.put(COLUMN_URI, mUri.toString());
			values.put(COLUMN_TITLE, mTitle);
			values.put(COLUMN_DESCRIPTION, mDescription);
			values.put(COLUMN_LOCAL_FILENAME, file.getAbsolutePath());
			values.put(COLUMN_ALLOWED_NETWORK_TYPES, mAllowedNetworkTypes);
			values.put(COLUMN_NOTIFICATION_PACKAGE, packageName);
			// Every new row starts as PENDING, which is the status the provider's scheduler looks
			// for right after the insert.
			values.put(COLUMN_STATUS, STATUS_PENDING);
			return values;
		}
	}
}
