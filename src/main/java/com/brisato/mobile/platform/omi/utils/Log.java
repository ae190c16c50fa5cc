/*
 * Wraps android.util.Log behind the IS_SHOW_LOG switch. Each method returns without logging when
 * msg is null or empty, puts a space before the message, and replaces a null or empty tag with
 * "errorLog". The one-argument v always logs under TAG, "SERVER".
 */
package com.brisato.mobile.platform.omi.utils;

/**
 * Log日志输出类 for android mobile phone.
 */
public final class Log {

	/** 标示向服务器请求的消息 **/
	public static final String TAG = "SERVER";

	/** log 开关 **/
	public static final boolean IS_SHOW_LOG = true;

	/**
	 * Takes no tag, so output always goes under SERVER: v("ok") logs " ok".
	 */
	public static void v(String msg) {
		if (IS_SHOW_LOG) {
			if (null == msg || "".equals(msg)) {
				return;
			}
			android.util.Log.v(TAG, " " + msg);
		}

	}

	/**
	 * e.g. v("", "x") logs " x" under errorLog, while v("t", "") logs nothing. Because the tag
	 * falls back but msg does not, an empty message is always dropped.
	 */
	public static void v(String tag, String msg) {
		if (IS_SHOW_LOG) {
			if (null == msg || "".equals(msg)) {
				return;
			}

			if (null == tag || "".equals(tag)) {
				tag = "errorLog";
			}

			android.util.Log.v(tag, " " + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (IS_SHOW_LOG) {

			if (null == msg || "".equals(msg)) {
				return;
			}

			if (null == tag || "".equals(tag)) {
				tag = "errorLog";
			}
			android.util.Log.i(tag, " " + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (IS_SHOW_LOG) {

			if (null == msg || "".equals(msg)) {
				return;
			}
			if (null == tag || "".equals(tag)) {
				tag = "errorLog";
			}

			android.util.Log.e(tag, " " + msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (IS_SHOW_LOG) {

			if (null == msg || "".equals(msg)) {
				return;
			}

			if (null == tag || "".equals(tag)) {
				tag = "errorLog";
			}

			android.util.Log.e(tag, " " + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (IS_SHOW_LOG) {

			if (null == msg || "".equals(msg)) {
				return;
			}

			if (null == tag || "".equals(tag)) {
				tag = "errorLog";
			}

			android.util.Log.w(tag, " " + msg);
		}
	}

	public static void d(String tag, String msg) {
		if (IS_SHOW_LOG) {

			if (null == msg || "".equals(msg)) {
				return;
			}

			if (null == tag || "".equals(tag)) {
				tag = "errorLog";
			}

			android.util.Log.d(tag, " " + msg);
		}
	}

}
