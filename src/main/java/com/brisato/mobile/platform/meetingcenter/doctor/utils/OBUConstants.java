/*
 * Fixed user-facing messages, one for an empty result and one asking the user to check the network
 * after a connection error.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.utils;

public class OBUConstants {

	public static final String NO_DATA = "无数据";
	public static final String CONN_ERR = "网络异常，请检查网络";
}
