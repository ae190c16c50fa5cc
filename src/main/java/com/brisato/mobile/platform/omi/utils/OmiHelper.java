/*
 * Holds stateless helpers: whole-string regular-expression checks and an MD5 hex digest.
 */
package com.brisato.mobile.platform.omi.utils;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * 注册、登录用的校验与MD5。
 */
public class OmiHelper {

	/**
	 * 文本按charset编码后的MD5，32位小写十六进制。
	 */
	public static String MD5Encoder(String text, String charset) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff maps a negative byte to 0–255 so %02x prints two digits; byte -1
				// becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// An unknown charset name also ends up here and is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 用户名、密码格式：6~16位字母、数字或下划线。
	 */
	public static boolean RegistCheck(String str) {
		return Pattern.matches("^[A-Za-z0-9_]{6,16}$", str);
	}

	public static boolean isEmail(String email) {
		return Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email);
	}

	/**
	 * 手机号：1开头的11位数字，第二位3~9。
	 */
	public static boolean isMobileNO(String mobile) {
		// "13812345678" passes; "12812345678" fails on the second digit.
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}
}
