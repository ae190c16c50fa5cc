/*
 * Builds pinyin forms of names with pinyin4j, using one shared output format: uppercase, no tone
 * marks, and ü written as v. convertName2Pinyin maps each character through
 * convertSingleCharacter2Pinyin and keeps characters without a reading as they are.
 * getIndexCharacter returns the first character of that result. getNameInitals instead takes the
 * first letter of each character's reading. For a character with several readings, the first one
 * returned is used.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.contacts;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
	/**
	 * Configured once in the static block and shared by every call.
	 */
	private static HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();
	static {
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
		mFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
	}

	/**
	 * 获得给定姓名的首字母。如果首字符为汉字，则返回大写拼音首字母；否则返回该字符本身。
	 * 名字为空时按"aa"处理。
	 * @param name 名字
	 * @return 如果首字符为汉字，则返回大写拼音首字母；否则返回该字符本身
	 * 
	 */
	public static char getIndexCharacter(String name) {
		// A null or empty name becomes "aa", so the index is the lowercase 'a'. Only
		// whitespace-only names such as "  " reach the exception in isValidateName.
		if(TextUtils.isEmpty(name)){
			name = "aa";
		}
		isValidateName(name);
		String _pinyin = convertName2Pinyin(name);
		return _pinyin.charAt(0);
	}

	/**
	 * 获得给定名字的全拼。<br>
	 * <tt>返回结果中，汉字之外的其它字符，一律不变。</tt>
	 * @param name
	 * @return 返回giving姓名的全拼
	 */
	public static String convertName2Pinyin(String name) {
		if (TextUtils.isEmpty(name)) {
			name = "aa";
		}
		isValidateName(name);
		StringBuilder _sb = new StringBuilder();
		String _tempPinyin = null;
		// Characters with no pinyin reading are appended unchanged, so "A1" stays "A1".
		for (int i = 0; i < name.length(); i++) {
			_tempPinyin = convertSingleCharacter2Pinyin(name.charAt(i));
			if (_tempPinyin == null) {
				_sb.append(name.charAt(i));
			} else {
				_sb.append(_tempPinyin);
			}
		}
		return _sb.toString();
	}

	/**
	 * 获得给定名字的姓名首字母，即：汉字取其大写拼音首字母，汉字之外的其它字符一律不变。
	 * @param name giving姓名
	 * @return 返回giving姓名的姓名首字母
	 */
	public static String getNameInitals(String name) {
		String initals = "";
		char ch;
		String[] pinyin = null;
		// There is no null or empty guard here: an empty name returns "", while null fails on
		// name.length().
		for (int j = 0; j < name.length(); j++) {
			ch = name.charAt(j);
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, mFormat);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin != null) {
				// Takes the first letter of the first reading.
				initals += pinyin[0].charAt(0);
			} else {
				initals += ch;
			}
		}
		return initals;
	}

	/**
	 * @param ch 给定一个汉字，返回拼音大写形式，不带声调；如果是其它字符，则返回null
	 * @return 汉字的拼音，其它字符返回null
	 */
	private static String convertSingleCharacter2Pinyin(char ch) {
		String[] _pinyin = null;
		try {
			_pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, mFormat);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		// A null result or an empty array both count as no reading.
		if (_pinyin == null || _pinyin.length == 0) {
			return null;
		}
		return _pinyin[0];
	}

	private static void isValidateName(String name) {
		// Trims before testing, so whitespace-only names are rejected along with null and empty
		// ones.
		if (name == null || "".equals(name.trim()))
			throw new RuntimeException("名字不能为空");
	}
}
