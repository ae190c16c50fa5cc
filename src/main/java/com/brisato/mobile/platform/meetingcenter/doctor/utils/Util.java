/*
 * Holds helpers for network state, screen metrics, date parsing, bitmaps and click debouncing,
 * plus mutable static values shared across screens. deleteDBData clears the cached meeting tables
 * in the shared GlobalVariable database and the image cache folder.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;

import java.util.Calendar;

/**
 * 会议中心的公共方法与全局状态
 */
public class Util {

	/** 进入方式：1为销售会议（营销大本营），其他值为会议中心 */
	public static int enterByWhich = 0;

	/** 今日会议数 */
	public static int todayMeetingNum = 0;

	/** 取会议详情时上送的设备类型 */
	public static String deviceType = "004";

	/** 外部存储上的应用目录，以"/"结尾 */
	public static String sd_url = Const.sdCardUrl + "/";

	/** 当前会议主题 */
	private static String meetingTheme = "";

	/**
	 * Time of the last click that isFastDoubleClick accepted; it starts at 0, so the first click
	 * always passes.
	 */
	private static long lastClickTime = 0;

	// 清空缓存时清除的会议数据表（都是服务器数据的本地副本）
	private static final String[] CACHE_TABLES = { "MEETING_DATA", "MEETINGINFO",
			"MEETINGHOMEPAGEBI", "MEETINGUSER", "MEETINGDOCTOR", "MEETINGSCHEDULE",
			"MEETINGDATA", "HOMEPAGEICONS", "SUBMEETINGLIST", "OBUMEETINGHOMEPAGEBI",
			"OBUSUBMEETINGITEM", "MEETINGNEWSDATA", "MEETINGNEWSDETAIL",
			"REVIEWQUESTION", "USERMESSAGE" };

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as unavailable.
		return info != null && info.isConnected();
	}

	public static String getVersionName(Context context)
			throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionName;
	}

	/**
	 * 设备信息，写入操作日志
	 */
	public static String acquireDeviceDetail() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android "
				+ Build.VERSION.RELEASE;
	}

	/**
	 * 距上次点击不到500毫秒时返回true
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// E.g. clicks at 1000, 1300 and 1600 ms: 1300 is rejected and leaves lastClickTime at
		// 1000, so 1600 is accepted, because the window runs from the last accepted click.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel; e.g. 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * "yyyy-MM-dd"（月、日可以不补零）转为当天零点的Calendar
	 */
	public static Calendar getDateFromStr(String dateStr) {
		String[] parts = dateStr.split("-");
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is midnight in the default time zone.
		calendar.clear();
		// E.g. "2024-3-5" sets year 2024, month index 2 (March) and day 5; fewer than three parts,
		// or a part that is not a number, throws.
		calendar.set(Integer.parseInt(parts[0].trim()),
				Integer.parseInt(parts[1].trim()) - 1,
				Integer.parseInt(parts[2].trim()));
		return calendar;
	}

	public static boolean isValidString(String str) {
		// A whitespace-only string counts as invalid.
		return str != null && str.trim().length() > 0;
	}

	public static void setMeetingTheme(String theme) {
		meetingTheme = theme;
	}

	public static String getMeetingTheme() {
		return meetingTheme;
	}

	/**
	 * 关闭网络请求的加载框
	 */
	public static void hideProcessDialog() {
		HttpRequest.getInstance().dismissProgress();
	}

	/**
	 * 图片转为灰色（会议过期时使用）
	 */
	public static Drawable changeBitmapToGrey(Bitmap bitmap) {
		Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 maps every pixel to its gray level and keeps alpha.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
		return new BitmapDrawable(grey);
	}

	/**
	 * 清空缓存：删除缓存的会议数据和图片（视频在公共的 Movies 目录里，不整个删除）
	 */
	public static boolean deleteDBData() {
		try {
			for (String table : CACHE_TABLES) {
				// Each table is looked up in sqlite_master first, because DELETE FROM a missing
				// table throws and would end the loop with false; the names come only from
				// CACHE_TABLES.
				Cursor cursor = GlobalVariable.sqLiteDatabase.rawQuery(
						"SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
						new String[] { table });
				boolean exists = cursor.moveToFirst();
				cursor.close();
				if (exists) {
					GlobalVariable.sqLiteDatabase.execSQL("DELETE FROM " + table);
				}
			}
			// Runs only after every table has been cleared; an exception above skips it and
			// returns false, and tables already emptied stay empty.
			GlobalVariable.deleteDirectory(Const.sdCardUrl + "/image");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
