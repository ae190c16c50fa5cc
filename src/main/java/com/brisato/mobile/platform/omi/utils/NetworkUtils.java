/*
 * Classifies the active network on each call through ConnectivityManager, returning one of the
 * three constants. The two boolean helpers derive their answers from that single classification.
 */
package com.brisato.mobile.platform.omi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetworkUtils {

	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	/**
	 * 当前连接类型：NETWORK_NONE、NETWORK_WIFI或NETWORK_MOBILE。
	 */
	public static int getNetworkState(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// No active network, or one that is not connected, counts as none.
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		// Every connected type other than Wi-Fi, Ethernet included, is reported as mobile.
		return NETWORK_MOBILE;
	}

	public static boolean isNetworkAvailable(Context context) {
		return getNetworkState(context) != NETWORK_NONE;
	}

	public static boolean isWifi(Context context) {
		return getNetworkState(context) == NETWORK_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
