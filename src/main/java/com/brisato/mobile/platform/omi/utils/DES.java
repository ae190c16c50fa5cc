/*
 * Builds a DES key from the UTF-8 bytes of the key constant, encrypts the UTF-8 bytes of the text
 * and Base64-encodes the result. Every failure reaches the caller as an Exception.
 */
package com.brisato.mobile.platform.omi.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 登录密码的DES加密：DES/ECB/PKCS5Padding，密钥KEY，明文UTF-8，密文Base64（不换行）。
 * 服务器用同一密钥解密。
 */
public class DES {

	private static final String KEY = "OmiLogin";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	public static String DESEncode(String text) throws Exception {
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// DESKeySpec takes the first 8 key bytes and throws if fewer are given.
		cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		// PKCS5 padding always adds 1 to 8 bytes, so a 6-byte password gives 8 cipher bytes and 12
		// Base64 characters, and an 8-byte one gives 16 and 24.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
