/*
 * Stores download rows in one SQLite table and runs the downloads itself. Every insert, update and
 * delete ends with startPending, which stops threads whose row is no longer RUNNING and then
 * starts PENDING rows, oldest first, while fewer than three threads are alive. Each DownloadThread
 * streams its Uri into the row's file, writes progress to the row and broadcasts it about every
 * 500 ms, then records the final status and calls finished, which frees its slot and schedules
 * again. Pausing or deleting reaches a thread only through its volatile flag, which the thread
 * checks between buffer reads.
 */
package com.brisato.mobile.platform.omi.mozillaonline.providers.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.brisato.mobile.platform.omi.mozillaonline.providers.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载记录的 ContentProvider（表 downloads），同时负责下载：每次记录变动后，把等待中的下载
 * 在后台线程里开始，同时最多三个；下载中发进度广播，结束时发 DOWNLOAD_COMPLETE 广播。
 */
public class DownloadProvider extends ContentProvider {

	private static final String TABLE = "downloads";
	/**
	 * This cap is enforced by the size of mRunning, not by row statuses.
	 */
	private static final int MAX_RUNNING = 3;
	/** 进度写库和广播的间隔(ms) */
	private static final long PROGRESS_INTERVAL = 500;

	private SQLiteOpenHelper mOpenHelper;
	/**
	 * Maps a download id to its live thread. It is changed only inside the synchronized
	 * startPending and finished methods. An entry stays until that thread's run() ends, so a
	 * thread that has been told to stop still holds a slot until it exits.
	 */
	private final Map<Long, DownloadThread> mRunning = new HashMap<Long, DownloadThread>();

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Schema version 1, and onUpgrade does nothing.
			super(context, "omi_downloads.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " ("
					+ DownloadManager.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DownloadManager.COLUMN_URI + " TEXT, "
					+ DownloadManager.COLUMN_TITLE + " TEXT, "
					+ DownloadManager.COLUMN_DESCRIPTION + " TEXT, "
					+ DownloadManager.COLUMN_LOCAL_FILENAME + " TEXT, "
					+ DownloadManager.COLUMN_STATUS + " INTEGER, "
					+ DownloadManager.COLUMN_TOTAL_SIZE_BYTES + " INTEGER DEFAULT -1, "
					+ DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR + " INTEGER DEFAULT 0, "
					+ DownloadManager.COLUMN_ALLOWED_NETWORK_TYPES + " INTEGER, "
					+ DownloadManager.COLUMN_NOTIFICATION_PACKAGE + " TEXT, "
					+ DownloadManager.COLUMN_DELETED + " INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		// 上次进程结束时没下完的下载已没有线程，改为暂停，由用户点一下继续
		ContentValues values = new ContentValues();
		values.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_PAUSED);
		mOpenHelper.getWritableDatabase().update(TABLE, values, DownloadManager.COLUMN_STATUS + " IN (?, ?)",
				new String[] { String.valueOf(DownloadManager.STATUS_PENDING), String.valueOf(DownloadManager.STATUS_RUNNING) });
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The Uri is ignored and the selection goes to the table unchanged; DownloadManager.query
		// adds the deleted and package filters.
		return mOpenHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// If the insert fails, SQLiteDatabase returns -1, and the Uri returned to the caller then
		// ends in -1.
		long id = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
		startPending();
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Pause, resume and delete flags reach running threads only through this call to
		// startPending.
		int count = mOpenHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
		startPending();
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
		startPending();
		return count;
	}

	/**
	 * 先让已不在下载中（被暂停、删除）的线程停下，再在有空位时把等待中的下载按加入顺序开始。
	 * 只许 Wi-Fi 而当前不是 Wi-Fi 的改为暂停。
	 */
	private synchronized void startPending() {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// The flag is recomputed on every pass. A row that was paused and then resumed is PENDING
		// rather than RUNNING, so its old thread stays stopped.
		for (DownloadThread thread : mRunning.values()) {
			thread.mStopped = !isRunning(db, thread.mId);
		}
		// Sorting by ascending id starts the oldest waiting downloads first.
		Cursor c = db.query(TABLE, null, DownloadManager.COLUMN_STATUS + " = ? AND " + DownloadManager.COLUMN_DELETED + " = 0",
				new String[] { String.valueOf(DownloadManager.STATUS_PENDING) }, null, null, DownloadManager.COLUMN_ID);
		try {
			// The loop ends when three threads are alive or when no pending rows are left.
			while (mRunning.size() < MAX_RUNNING && c.moveToNext()) {
				long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
				// 刚暂停又继续的下载，等它原来的线程结束后再开始
				if (mRunning.containsKey(id)) {
					continue;
				}
				int allowed = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ALLOWED_NETWORK_TYPES));
				ContentValues values = new ContentValues();
				// Only a row whose allowed value equals NETWORK_WIFI exactly can be held back. It
				// stays PAUSED until something sets it back to PENDING, for example
				// resumeDownload.
				if (allowed == DownloadManager.Request.NETWORK_WIFI && !isWifi()) {
					values.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_PAUSED);
					db.update(TABLE, values, DownloadManager.COLUMN_ID + " = ?", new String[] { String.valueOf(id) });
					continue;
				}
				values.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_RUNNING);
				// The row is marked RUNNING before the thread starts, so the next pass's isRunning
				// check keeps this thread going.
				db.update(TABLE, values, DownloadManager.COLUMN_ID + " = ?", new String[] { String.valueOf(id) });
				// The saved byte count and total are passed in so that the thread can continue a
				// partial file with a Range request.
				DownloadThread thread = new DownloadThread(id,
						c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)),
						new File(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME))),
						c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)),
						c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
				mRunning.put(id, thread);
				thread.start();
			}
		} finally {
			c.close();
		}
	}

	/** 记录是否还在下载中（未暂停、未删除） */
	private boolean isRunning(SQLiteDatabase db, long id) {
		Cursor c = db.query(TABLE, null, DownloadManager.COLUMN_ID + " = ? AND " + DownloadManager.COLUMN_STATUS + " = ? AND "
				+ DownloadManager.COLUMN_DELETED + " = 0",
				new String[] { String.valueOf(id), String.valueOf(DownloadManager.STATUS_RUNNING) }, null, null, null);
		try {
			// A missing row, a row that is not RUNNING and a row flagged deleted all count as not
			// running.
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Removing the entry frees the slot, and startPending then fills it. Both methods lock the
	 * provider, so the map never changes during a pass.
	 */
	private synchronized void finished(long id) {
		mRunning.remove(id);
		startPending();
	}

	private boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// false when there is no active network or when it is not connected.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 下载一个文件：HTTP GET 写入目标文件；已有部分内容时用 Range 接着下。
	 */
	private class DownloadThread extends Thread {
		private long mId;
		private String mUri;
		private File mFile;
		private long mCurrent;
		private long mTotal;
		/** 记录被暂停或删除后由 startPending 置为 true */
		private volatile boolean mStopped;

		DownloadThread(long id, String uri, File file, long current, long total) {
			mId = id;
			mUri = uri;
			mFile = file;
			mCurrent = current;
			mTotal = total;
		}

		@Override
		public void run() {
			int status;
			try {
				// An IOException from the connection or the file counts as a failed download.
				status = download();
			} catch (IOException e) {
				status = DownloadManager.STATUS_FAILED;
			}
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			String[] idArg = new String[] { String.valueOf(mId) };
			ContentValues values = new ContentValues();
			// Bytes written so far are saved on every outcome, so a later resume can continue from
			// them.
			values.put(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, mCurrent);
			if (status == DownloadManager.STATUS_RUNNING) {
				// 被暂停或删除，只记下已下载的字节数
				db.update(TABLE, values, DownloadManager.COLUMN_ID + " = ?", idArg);
			} else {
				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					// After a success, the total becomes the bytes actually written, so an unknown
					// total of -1 is replaced with the real size.
					mTotal = mCurrent;
				}
				values.put(DownloadManager.COLUMN_TOTAL_SIZE_BYTES, mTotal);
				values.put(DownloadManager.COLUMN_STATUS, status);
				// 下完了就算成功（哪怕刚被暂停）；失败只记在仍在下载中的记录上
				int count;
				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					count = db.update(TABLE, values, DownloadManager.COLUMN_ID + " = ? AND " + DownloadManager.COLUMN_DELETED + " = 0", idArg);
				} else {
					count = db.update(TABLE, values, DownloadManager.COLUMN_ID + " = ? AND " + DownloadManager.COLUMN_STATUS
							+ " = ? AND " + DownloadManager.COLUMN_DELETED + " = 0",
							new String[] { String.valueOf(mId), String.valueOf(DownloadManager.STATUS_RUNNING) });
				}
				// A count of 0 means the row was deleted, or for a failure that it was no longer
				// RUNNING, so no broadcasts are sent. setPackage limits both broadcasts to this
				// app.
				if (count > 0) {
					sendProgress(status);
					Intent intent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
					intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, mId);
					intent.setPackage(getContext().getPackageName());
					getContext().sendBroadcast(intent);
				}
			}
			// Runs on every path that reaches the end of run(), freeing this thread's slot.
			finished(mId);
		}

		/**
		 * 返回 STATUS_SUCCESSFUL，或中途被暂停、删除时返回 STATUS_RUNNING。
		 */
		private int download() throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUri).openConnection();
			// Appending requires the file on disk to be exactly the saved size. Saved 1000 with a
			// 1000-byte file sends "bytes=1000-"; a 900-byte file sends no Range and the download
			// starts again from the beginning.
			boolean append = mCurrent > 0 && mFile.length() == mCurrent;
			if (append) {
				conn.setRequestProperty("Range", "bytes=" + mCurrent + "-");
			}
			int code = conn.getResponseCode();
			long length = conn.getContentLength();
			if (code == HttpURLConnection.HTTP_PARTIAL && append) {
				// On a 206 the length covers only the remaining bytes. For example, 1000 already
				// saved plus 4000 remaining gives a total of 5000; an unknown length keeps the
				// total at -1.
				mTotal = length < 0 ? -1 : mCurrent + length;
			} else if (code == HttpURLConnection.HTTP_OK) {
				// A 200 means the whole body is coming, either because no Range was sent or
				// because the server ignored it, so the count restarts at 0 and the file is
				// overwritten.
				append = false;
				mCurrent = 0;
				mTotal = length;
			} else {
				// Any other code, including a 206 when no Range was sent, ends as FAILED without
				// touching the file.
				conn.disconnect();
				return DownloadManager.STATUS_FAILED;
			}
			mFile.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(mFile, append);
			try {
				byte[] buffer = new byte[8192];
				long lastUpdate = System.currentTimeMillis();
				int n;
				while ((n = in.read(buffer)) != -1) {
					// The flag is checked after each read. The buffer just read is dropped without
					// being written or counted, so mCurrent still equals the file length when
					// run() saves it.
					if (mStopped) {
						return DownloadManager.STATUS_RUNNING;
					}
					out.write(buffer, 0, n);
					mCurrent += n;
					long now = System.currentTimeMillis();
					// Progress is saved and broadcast at most once per interval. For reads at 0,
					// 300 and 600 ms, only the 600 ms read triggers an update.
					if (now - lastUpdate >= PROGRESS_INTERVAL) {
						lastUpdate = now;
						saveProgress();
						sendProgress(DownloadManager.STATUS_RUNNING);
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			return DownloadManager.STATUS_SUCCESSFUL;
		}

		private void saveProgress() {
			ContentValues values = new ContentValues();
			values.put(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, mCurrent);
			values.put(DownloadManager.COLUMN_TOTAL_SIZE_BYTES, mTotal);
			// This writes whatever the row's status is, because the thread only finds out about a
			// pause or delete on its next read.
			mOpenHelper.getWritableDatabase().update(TABLE, values, DownloadManager.COLUMN_ID + " = ?",
					new String[] { String.valueOf(mId) });
		}

		private void sendProgress(int status) {
			DownloadItem item = new DownloadItem();
			item.mCurrentBytes = mCurrent;
			item.mTotalBytes = mTotal;
			item.mStatus = status;
			// Each broadcast's map holds just this one download.
			HashMap<Long, DownloadItem> map = new HashMap<Long, DownloadItem>();
			map.put(mId, item);
			Intent intent = new Intent(DownloadManager.ACTION_UPDATE_PROGRESS);
			intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ITEM_MAP, map);
			intent.setPackage(getContext().getPackageName());
			getContext().sendBroadcast(intent);
		}
	}
}
