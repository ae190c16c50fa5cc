/*
 * Null-safe check where text made only of characters trimmed away counts as blank: "  " is false
 * and " a " is true.
 */
package com.brisato.mobile.platform.omi.utils;

/**
 * 字符串判断。
 */
public class StringUtils {

	/**
	 * 非null且不全是空白字符时为true。
	 */
	public static boolean isNotBlank(String str) {
		return str != null && str.trim().length() > 0;
	}
}
