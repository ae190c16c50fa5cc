/*
 * Encrypts and decrypts short strings: the text is UTF-8 encoded, enciphered with a fixed key and
 * carried as single-line Base64, and jieMi reverses each step.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 授权码、密码的DES加解密，密文为Base64文本（服务器使用同一密钥）
 */
public class DES {

	private static final String KEY = "OBUMtg15";

	/**
	 * PKCS5 padding rounds each ciphertext up to the next multiple of 8 bytes; e.g. 5 bytes of
	 * text become 8, and 8 become 16.
	 */
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	/**
	 * 加密
	 */
	public static String jiaMi(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/**
	 * 解密
	 */
	public static String jieMi(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}
}
