/*
 * Static helpers for the app's screens, grouped by task. Calendar pages are numbered around 500,
 * which stands for the current month or week. Date strings in yyyy-MM-dd form are reformatted or
 * compared. Images load through a lazily created Volley queue or a plain background thread. Cache
 * folders are created, measured in MB and deleted under the LiXian roots, with the per-user
 * folders keyed by the logged-in user id. Recursive deletion shares one static flag between
 * deleteDirectory and deleteFile. The remaining helpers join host names, ask DB to create its
 * tables and shorten log strings.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@SuppressLint({ "InlinedApi", "SimpleDateFormat" })
public class GlobalVariable {
	private static final String TAG = "GlobalVariable";
	// Shared database handle; nothing in this class assigns it, so it stays null until set
	// elsewhere.
	public static SQLiteDatabase sqLiteDatabase = null;
	// Built on first use by getImageQueue and reused by both Volley-based getHttpBitmap overloads.
	private static RequestQueue sImageQueue = null;

	// Synchronized so two threads cannot each build a queue; the application context keeps the
	// long-lived queue from holding on to an Activity.
	private static synchronized RequestQueue getImageQueue(Context context) {
		if (sImageQueue == null) {
			sImageQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sImageQueue;
	}
	// Result flag shared by deleteDirectory and deleteFile across recursive calls; deleteFile
	// resets it to false on entry and sets it true only for an existing regular file.
	private static boolean is_delete_wenJianJia = false;
	// One shared params object: full parent width, height wrapped to content.
	public final static LinearLayout.LayoutParams llP = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); // 线性布局参数

	/**
	 * 检测网络是否连接
	 */
	public static boolean wifi_iphone(Context context) {
		boolean result = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; no
		// manager or no networks gives false.
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true; // 网络已连接
						return result; // return后 跳出方法 不再执行后面的程序
					}
				}
			}
		}
		return result;
	}

	/**
	 * 日历裡面用，判斷日期
	 */
	public static Calendar getSelectCalendar(int mPageNumber) {

		Calendar calendar = Calendar.getInstance();
		// Page 500 is the current month and each page away moves one month. For example, page 502
		// calls setNextViewItem twice, and page 499 calls setPrevViewItem once.
		if (mPageNumber > 500) {
			for (int i = 0; i < (mPageNumber - 500); i++) {
				calendar = setNextViewItem(calendar);
			}
		} else if (mPageNumber < 500) {
			for (int i = 0; i < (500 - mPageNumber); i++) {
				calendar = setPrevViewItem(calendar);
			}
		} else {
			return calendar;
		}
		return calendar;
	}

	// 减月
	private static Calendar setPrevViewItem(Calendar calendar) {
		int iMonthViewCurrentMonth = calendar.get(Calendar.MONTH);
		int iMonthViewCurrentYear = calendar.get(Calendar.YEAR);
		if (--iMonthViewCurrentMonth == -1) {
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear--;
		}
		// The day is forced to 1 so that a 31st cannot roll into the next month when the target
		// month is shorter. The result is always the first of the month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calendar.set(Calendar.YEAR, iMonthViewCurrentYear);
		return calendar;
	}

	// 添加月
	private static Calendar setNextViewItem(Calendar calendar) {
		int iMonthViewCurrentMonth = calendar.get(Calendar.MONTH);
		int iMonthViewCurrentYear = calendar.get(Calendar.YEAR);

		// Month 11 (December) wraps to 0 (January) of the following year. setPrevViewItem mirrors
		// this, going from January back to December of the previous year.
		if (++iMonthViewCurrentMonth == 12) {
			iMonthViewCurrentMonth = 0;
			iMonthViewCurrentYear++;
		}
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calendar.set(Calendar.YEAR, iMonthViewCurrentYear);

		return calendar;
	}

	/**
	 * 日历周视图用，判断日期
	 */
	public static Calendar getSelectCalendarWeek(int mPageNumber) {
		Calendar calendar = Calendar.getInstance();
		// Same page scheme as getSelectCalendar, but one page equals one week. Because add shifts
		// the date by seven days, the weekday and time of day are kept.
		if (mPageNumber > 500) {
			for (int i = 0; i < (mPageNumber - 500); i++) {
				calendar = setNextWeekViewItem(calendar);
			}
		} else if (mPageNumber < 500) {
			for (int i = 0; i < (500 - mPageNumber); i++) {
				calendar = setPrevWeekViewItem(calendar);
			}
		} else {
			return calendar;
		}
		return calendar;
	}

	// 减周
	private static Calendar setPrevWeekViewItem(Calendar calendar) {
		calendar.add(Calendar.WEEK_OF_MONTH, -1);
		return calendar;
	}

	// 添加周
	private static Calendar setNextWeekViewItem(Calendar calendar) {
		calendar.add(Calendar.WEEK_OF_MONTH, 1);
		return calendar;
	}

	/**
	 * 将2016-05-18 转为 05月18日
	 */
	public static String Date_ZhongWen(String date) {
		// Expects at least two hyphens; with fewer parts the array index throws.
		String str[] = date.split("-");

		String yue = str[1];
		String ri = str[2];

		return yue + "月" + ri + "日";
	}

	/**
	 * 将2016-05-18 转为 2016/05/18
	 */
	public static String date_xieGang(String date) {
		String str = "";
		// Null, empty or the literal text "null" gives an empty string rather than an exception.
		if (date != null && !date.equals("") && !date.equals("null")) {
			String dd[] = date.split("-");

			String nian = dd[0];
			String yue = dd[1];
			String ri = dd[2];

			str = nian + "/" + yue + "/" + ri;
		}
		return str;
	}
	
	public static String wenJianHouZhui(String houzhui) {
		// Keeps the text after the last dot, so "a.b.pdf" gives "pdf". With no dot, lastIndexOf
		// gives -1 and the whole string is returned.
		houzhui = houzhui.substring(houzhui.lastIndexOf(".") + 1);
		return houzhui;
	}
	

	/*
	 * 从网络上获取图片
	 */
	public static void getHttpBitmap(final Context context,
			final ImageView img, String url) {
		// Instantiate the RequestQueue.
		final RequestQueue mQueue = getImageQueue(context);

		// Width and height of 0 ask Volley for the bitmap at full size. RGB_565 uses two bytes per
		// pixel and drops alpha. The listener runs on the main thread, so the view can be set
		// directly. Errors are ignored and the ImageView keeps its current image.
		ImageRequest imageRequest = new ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						img.setImageBitmap(response);
					}
				}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// 将请求添加到队列中
		mQueue.add(imageRequest);
	}

	public static Bitmap BenDiTuPian_Bitmap(String url) {
		Bitmap bitmap = null;
		try {
			// Decodes a local file path. A missing file is logged and gives null, and decodeStream
			// also gives null for data it cannot decode.
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public static void getHttpBitmap(final Context context,
			final RelativeLayout rll, String url) {
		// Instantiate the RequestQueue.
		final RequestQueue mQueue = getImageQueue(context);

		ImageRequest imageRequest = new ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@SuppressLint("NewApi")
					@Override
					public void onResponse(Bitmap response) {
						// Same queue and options as the ImageView overload, but the bitmap becomes
						// the layout's background through a BitmapDrawable.
						Drawable bd = new BitmapDrawable(context.getResources(), response);
						rll.setBackground(bd);
					}
				}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// 将请求添加到队列中
		mQueue.add(imageRequest);
	}

	/**
	 * 使用HttpURLConnection 访问网络
	 */

	public static void getHttpBitmap(final ImageView img, final String url) {
		// Runs the download on a new thread with a 6-second connect timeout. On success, img.post
		// hands the bitmap to the view's UI thread. On any exception the bitmap stays null and
		// nothing is posted.
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					URL myFileURL = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) myFileURL
							.openConnection();
					conn.setConnectTimeout(6000);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					InputStream is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					// 视图只能在主线程中更新
					final Bitmap result = bitmap;
					img.post(new Runnable() {
						@Override
						public void run() {
							img.setImageBitmap(result);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 判断是否有SD卡
	 */
	public static boolean is_sd_cunZai() {
		// True only when external storage is in the MEDIA_MOUNTED state.
		boolean is_sd = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		return is_sd;
	}

	/**
	 * 主持人 A、B 《--》拼接
	 */
	public static String zhuchiren(ArrayList<HashMap<String, String>> list_MEETING_USER) {
		String zhuChiRen_name = "";
		for (int i = 0; i < list_MEETING_USER.size(); i++) {
			// Collects USER_NM of every entry whose trimmed ROLE_TYPE is "002", in list order,
			// joined by "、". For example, [002 A, 001 B, 002 C] gives "A、C". Every map must have
			// ROLE_TYPE, or trim throws.
			if (list_MEETING_USER.get(i).get("ROLE_TYPE")
					.trim().equals("002")) {
				if (zhuChiRen_name.equals("")) {
					zhuChiRen_name = list_MEETING_USER.get(i)
							.get("USER_NM");
				} else {
					zhuChiRen_name = zhuChiRen_name + "、"
							+ list_MEETING_USER.get(i)
									.get("USER_NM");
				}
			}
		}
		return zhuChiRen_name;
	}
	
	/**
	 * 主持人 A、B 《--》拼接
	 */
	public static String zhuchiren() {
		String zhuChiRen_name = "";
		// Same join as the list version, but it reads the MeetingUser list of the MeetingDetail
		// singleton.
		for (int i = 0; i < MeetingDetail.getInstance().getMeetingUser().size(); i++) {
			MeetingUser meetingUser = MeetingDetail.getInstance().getMeetingUser().get(i) ;
			if ("002".equals(meetingUser.getRole_type().trim())) {
				if (zhuChiRen_name.equals("")) {
					zhuChiRen_name = meetingUser.getUser_nm();
				} else {
					zhuChiRen_name = zhuChiRen_name 
							+ "、" +  meetingUser.getUser_nm();
				}
			}
		}
		return zhuChiRen_name;
	}

	/**
	 * 2016-06-29 《---》2016-06-02 的时间差
	 */
	public static int date_ShiJianCha(String fuWuQi_date,
			String huiYiJieShu_date) {
		String dateString = fuWuQi_date;
		String dateString1 = huiYiJieShu_date;
		int day;
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = myFormatter.parse(dateString);
			Date mydate = myFormatter.parse(dateString1);
			// Days from the second date to the first, with division truncating toward zero;
			// "2016-06-29" and "2016-06-02" give 27. If either string fails to parse,
			// MEETING_OVER_DAY is returned instead.
			day = (int) ((date.getTime() - mydate.getTime()) / (1000 * 60 * 60 * 24));
		} catch (Exception e) {
			day = QuanJu_HyRc_Hyxq.MEETING_OVER_DAY;
		}
		return day;
	}

	/**
	 * 删除文件夹
	 */
	public static boolean deleteDirectory(String url_path) {
		boolean deleted = false;
		// A trailing separator is added so that the path is handled as a folder.
		if (!url_path.endsWith(File.separator)) {
			url_path = url_path + File.separator;
		}
		File dirFile = new File(url_path);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return deleted;
		}

		// Set true before the loop so an empty folder is still deleted. Each child overwrites the
		// flag, and the first failed child stops the loop and leaves the folder in place.
		is_delete_wenJianJia = true;

		// listFiles returns null if the folder cannot be read; the loop assumes an array.
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				// 删除子文件
				is_delete_wenJianJia = deleteFile(files[i].getAbsolutePath());
				if (!is_delete_wenJianJia) {
					break;
				}
			} else {
				// 删除子目录
				is_delete_wenJianJia = deleteDirectory(files[i]
						.getAbsolutePath());
				if (!is_delete_wenJianJia) {
					break;
				}
			}
		}

		if (!is_delete_wenJianJia) {
			return deleted;
		}
		// 删除当前目录
		if (dirFile.delete()) {
			deleted = true;
		}
		return deleted;
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile(String url_path) {
		// Returns true for an existing regular file after calling delete, and false otherwise.
		// Because it writes the shared flag, deleteDirectory reads its result from that flag as
		// well as from the return value.
		is_delete_wenJianJia = false;
		File file = new File(url_path);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (file.isFile() && file.exists()) {
			file.delete();
			is_delete_wenJianJia = true;
		}
		return is_delete_wenJianJia;
	}

	/**
	 * 删除缓存文件夹
	 */
	public static void deleteFile_HuanCun() {
		// Removes the current user's subfolder under each LiXian root. All the calls share one
		// try, so an exception stops the remaining deletions.
		try {
			GlobalVariable.deleteDirectory(LiXian.hysy_wenJianJia
					+ LoginUserInfo.getLoginUserInfoInstance().getUserId()
					+ "/");
			GlobalVariable.deleteDirectory(LiXian.hyrc_user_id_wenJian_jia
					+ LoginUserInfo.getLoginUserInfoInstance().getUserId()
					+ "/");
			GlobalVariable.deleteDirectory(LiXian.hyxq_user_id_wenJian_jia
					+ LoginUserInfo.getLoginUserInfoInstance().getUserId()
					+ "/");
			GlobalVariable.deleteDirectory(LiXian.ppzx_user_id_wenJian_jia
					+ LoginUserInfo.getLoginUserInfoInstance().getUserId()
					+ "/");
			GlobalVariable
					.deleteDirectory(LiXian.ppzx_xiang_qing_user_id_wenJian_jia
							+ LoginUserInfo.getLoginUserInfoInstance()
									.getUserId() + "/");
			GlobalVariable.deleteDirectory(LiXian.ztLogo
					+ LoginUserInfo.getLoginUserInfoInstance().getUserId()
					+ "/");
			GlobalVariable.deleteDirectory(LiXian.hyxq_hyjj
					+ LoginUserInfo.getLoginUserInfoInstance().getUserId()
					+ "/");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得文件大小
	 */
	public static long getFileSizes(File f) throws Exception {
		long s = 0;
		// For an existing file, the size is the stream's available() count. A missing file is
		// created empty and the method returns 0.
		if (f.exists()) {
			// 如果文件存在
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			s = fis.available();
		} else {
			// 如果文件不存在
			f.createNewFile();
			System.out.println("文件不存在");
		}
		return s;
	}

	/**
	 * 取得文件夹大小
	 */
	public static long getFileSize(File f) throws Exception {
		long size = 0;
		// Adds up file lengths recursively through subfolders. The argument must be a readable
		// folder, because listFiles returning null would make the loop throw.
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();

			}
		}
		return size;
	}

	/**
	 * 格式化单位（字节转为MB，保留两位小数）
	 */
	public static double FormetFileSize(long fileS) {
		// Divides by 1048576, the number of bytes in one MB, then rounds to two decimals through
		// NumberFormat. For example, 1572864 bytes gives 1.5.
		double fileSizeString = fileS / 1048576d;

		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		double dd = Double.parseDouble(nf.format(fileSizeString));
		return dd;
	}

	/**
	 * 统计文件的个数
	 */
	public static long getlist(File f) {
		long size = 0;
		// Counts only files in the whole tree. Each folder's own entry is removed by the decrement
		// after its contents are added. For example, 2 files plus 1 folder holding 3 files gives 3
		// + 3 - 1 = 5.
		File flist[] = f.listFiles();
		size = flist.length;
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getlist(flist[i]);
				size--;
			}
		}
		return size;
	}

	/**
	 * 取得文件夹的大小
	 */
	public static double wenJianJia_daXiao(String path) {
		double daXiao = 0;
		try {
			File ff = new File(path);
			// A folder is measured recursively and an existing file on its own. A missing path, or
			// any exception, gives 0.
			if (ff.isDirectory()) {
				daXiao = FormetFileSize(getFileSize(ff));
			} else if (ff.exists()) {
				daXiao = FormetFileSize(getFileSizes(ff));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return daXiao;
	}

	/**
	 * 缓存文件夹的大小
	 */
	public static double huanCunDaXiao() {
		// Each per-user folder is measured in MB with wenJianJia_daXiao. The return value adds the
		// listed folders to the size of the Util.sd_url root.
		double hysy_wenJianJia = GlobalVariable
				.wenJianJia_daXiao(LiXian.hysy_wenJianJia
						+ LoginUserInfo.getLoginUserInfoInstance().getUserId());
		double hyrc_user_id_wenJian_jia = GlobalVariable
				.wenJianJia_daXiao(LiXian.hyrc_user_id_wenJian_jia
						+ LoginUserInfo.getLoginUserInfoInstance().getUserId());
		double hyxq_user_id_wenJian_jia = GlobalVariable
				.wenJianJia_daXiao(LiXian.hyxq_user_id_wenJian_jia
						+ LoginUserInfo.getLoginUserInfoInstance().getUserId());
		double ppzx_user_id_wenJian_jia = GlobalVariable
				.wenJianJia_daXiao(LiXian.ppzx_user_id_wenJian_jia
						+ LoginUserInfo.getLoginUserInfoInstance().getUserId());
		double ppzx_xiang_qing_user_id_wenJian_jia = GlobalVariable
				.wenJianJia_daXiao(LiXian.ppzx_xiang_qing_user_id_wenJian_jia
						+ LoginUserInfo.getLoginUserInfoInstance().getUserId());
		double ztLogo = GlobalVariable.wenJianJia_daXiao(LiXian.ztLogo
				+ LoginUserInfo.getLoginUserInfoInstance().getUserId());
		double hyxq_hyjj = GlobalVariable
				.wenJianJia_daXiao(LiXian.hyxq_hyjj
						+ LoginUserInfo.getLoginUserInfoInstance().getUserId());
		double db = GlobalVariable.wenJianJia_daXiao(Util.sd_url);
		System.out.println("lala---->" + hysy_wenJianJia
				+ hyrc_user_id_wenJian_jia + hyxq_user_id_wenJian_jia
				+ ppzx_user_id_wenJian_jia
				+ ppzx_xiang_qing_user_id_wenJian_jia + ztLogo + hyxq_hyjj + db);
		double wenJianJia_daXiao = hysy_wenJianJia + hyrc_user_id_wenJian_jia
				+ hyxq_user_id_wenJian_jia + ppzx_user_id_wenJian_jia
				+ ppzx_xiang_qing_user_id_wenJian_jia + ztLogo + db;
		return wenJianJia_daXiao;
	}

	/**
	 * 创建文件夹
	 */
	public static void wenJianJia_mkdir() {
		// The root is made first because mkdir creates only the last path element, and every
		// LiXian folder sits under Util.sd_url. The per-user subfolders are not created here.
		File file = new File(Util.sd_url);
		if (!file.exists()) {
			file.mkdir();
		}
		
		/** 存放logo */
		File file_ztLogo = new File(LiXian.ztLogo);
		if (!file_ztLogo.exists()) {
			file_ztLogo.mkdir();
		}
		
		/** 存放会议首页图片 */
		File file_hysy = new File(LiXian.hysy_wenJianJia);
		if (!file_hysy.exists()) {
			file_hysy.mkdir();
		}
		/** 创建会议日程的用户ID登陆文件夹 */
		File file_hyrc = new File(LiXian.hyrc_user_id_wenJian_jia);
		if (!file_hyrc.exists()) {
			file_hyrc.mkdir();
		}
		/** 创建会议详情的用户ID登陆文件夹 */
		File file_hyxq = new File(LiXian.hyxq_user_id_wenJian_jia);
		if (!file_hyxq.exists()) {
			file_hyxq.mkdir();
		}
		/** 创建pp中心的用户ID登陆文件夹 */
		File file_ppzx = new File(LiXian.ppzx_user_id_wenJian_jia);
		if (!file_ppzx.exists()) {
			file_ppzx.mkdir();
		}
		/** 创建pp中心详情的用户ID登陆文件夹 */
		File file_ppzx_xiang_qing = new File(
				LiXian.ppzx_xiang_qing_user_id_wenJian_jia);
		if (!file_ppzx_xiang_qing.exists()) {
			file_ppzx_xiang_qing.mkdir();
		}
		/** 存放会议详情的 会议简介的文件夹 */
		File file_hyxq_hyjj = new File(LiXian.hyxq_hyjj);
		if (!file_hyxq_hyjj.exists()) {
			file_hyxq_hyjj.mkdir();
		}
	}

	// Creates every local table by calling DB's creation methods one after another on the given
	// instance.
	public static void create_db_table(DB db) {
		db.OBUMEETINGLOG_lhb();// 会议日志
		db.CONTACTS_lhb(); // 通信录
		db.DOCTORS_lhb();
		db.table_INSIDERS_llb();
		db.createCachedSigninStaff();
		db.createQUESTIONNAIRE();
		db.createQUESTIONNAIREFORSALES();
		db.createQUESTION();
		db.createQUESTIONFORSALE();
		db.createANSWERCHOICE();
		db.createANSWERCHOICEFORSALE();

		db.table_hyrc(); // 会议相关-会议日程。
		db.table_hyxq_hyjj(); // 会议相关-会议详情（会议简介）。
		db.table_hyxq_top(); // 会议相关-会议详情（top）。
		db.table_hyxq_hyjj_zcr();
		db.table_hyxq_daoHangLan();
		db.table_ppzx(); // PPT中心
		db.table_ppzx_xiang_qing(); // PPT中心详情。
		db.table_wttz_wt();
		db.table_wttz_tz();
		db.table_ztLogo(); // logo
		db.table_hygq();
		db.table_CALENDAR_MONTH_WEEK_zhudf(); // 存年月周。

		db.createSalePersonal(); // 创建销售会议入口表
		db.createMEETINGINFO(); // 创建会议属性表
		db.createMEETINGHOMEPAGEBI(); // 创建会议bi报表
		db.createMEETINGIDFORSALE(); // 创建销售会议编号表

		db.createMEETINGUSER(); // 创建与会人员表
		db.createMEETINGDOCTOR(); // 创建与会医生表
		db.createMEETINGSCHEDULE(); // 创建会议日程表

		db.createMEETINGDATA(); // 创建会议资料表
		db.createMEETINGNEWSDATA(); // 创建会议新闻表
		db.createMEETINGNEWSDETAIL(); // 创建会议新闻详情表
		db.createREVIEWQUESTION(); // 创建回顾问題表
		db.createUSERMESSAGE();// 创建用户信息表
		db.createMEETINGDATADICTIONARY();// 创建资料字典表
		db.createSTANDARDDEPARTMENT();// 创建标准科室表

		db.createHomePageIcons(); // 创建首页icon表
		db.createSubMeetingList(); // 创建子会议列表表
		db.createOBUMeetingHomepageBi();// 创建OBU会议详情bi表
		db.createSubMeetingItemList();// 创建子会议列表子项表
	}
	
	public static String log_JieQu(String str) {
		// Strings longer than 20 characters keep their first 10 and last 10 characters around
		// "...". A 25-character string becomes 23 characters, and one of 20 or fewer characters is
		// returned unchanged.
		if (str.length() > 20) {
			String str1 = str.substring(0, 10);
			String str2 = str.substring(str.length() - 10);
			str = str1 + "..." + str2;
		}
		return str;
	}
	
}
