/*
 * Holds app-wide constants: a storage folder path, thresholds, a separator string, the server root
 * address, integer return statuses for server replies, further integer codes, phone and email
 * patterns, and the name of a downloaded package file. Every member is a static final field, so no
 * instance is ever needed.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.utils;

import android.os.Environment;

public class Const {

	public static final boolean DEBUG_ENABLE = true;

	/**
	 * Built once when the class is first loaded, so a later change in the external storage
	 * location is not picked up.
	 */
	public static final String sdCardUrl = Environment
			.getExternalStorageDirectory().getPath() + "/OBUMeeting";
	public final static double MIN_STORE_SIZE = 10d;

	public final static int MAX_DELETE_SIZE = 20;

	public final static String SPLIT_STR = "&_";

	/** 网络连接Url */
	public static final String RootUrl = "http://203.0.113.6/api/";

	/** 返回状态,1 表示功能正常 */
	public static final int RET_FAIL = 0;
	public static final int RET_SUCCESS = 1;

	/** 2表示用户名已存在，3表示用户名不存在 */
	public static final int RET_ALREADY_EXIST = 2;
	public static final int RET_USERNAME_NOT_EXIST = 3;

	public static final int RET_NO_RESULT = 4;

	public static final int RET_PARAM_ERROR = 5;
	
	public static final int RET_HOUSEHOLD_EXIST= 32;

	/** 业务主界面标识号 **/
	public static final int SALEMANAGE = 1;

	/** 判断是否是符合标准的手机号码 */
	public static final String MOBILE_PHONENUMBERREGULAR = "^(13[0-9]|15[0|1|2|3|5|6|7|8|9]|18[0|5|6|7|8|9])\\d{8}$";
	/** 判断是否是符合标准的邮箱号码 */
	public static final String EMAIL_EMAILNUMBERREGULAR = "^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";

	/**
	 * The codes from here down are all different from each other and from every RET_ status value.
	 */
	public static final int CONNECTING_NETWORK = 6;

	public static final int GET_COUPON_COUNT = 10;

	public static final int CONNECTION_TIMEOUT = 12;

	public static final int GET_QUERYTYPE = 13;

	public static final int FILE_EMPTY = 14;

	public static final int NO_SD_CARD = 15;

	public static final int DOWNLOADING_FILE = 16;

	public static final int UPDATE_PROGRESS = 17;

	public static final int UPGRADE_SUCCESS = 18;

	public static final int PHONENUM_FORMAT_ERROR = 19;

	public static final int GET_ITEM_COUNT = 20;

	public static final int NETWORK_CONNECT_FAIL = 22;
	
	/** 下载的安装包文件名 */
	public static final String DOWNLOAD_APK_FILE_NAME = "sqtclient.apk";
}
