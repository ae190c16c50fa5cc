/*
 * Converts a Gregorian date into a lunar year, month, day and leap flag when constructed, using a
 * packed per-year table that starts at 1900, and formats the result as Chinese text. The
 * constructor counts whole days since 1900-01-31, subtracts full lunar years, then walks the
 * months until fewer days remain than the current month holds. Every helper reads the table entry
 * at index year - 1900.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历日期转农历日期（1900-01-31 至 2100 年）
 */
public class NongLi {

	public static SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

	// 每个农历年一项：低4位为闰月月份(0为无闰月)，第5到16位依次为正月到腊月是否为大月(30天)，
	// 第17位为闰月是否为大月
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65, 0x0d520,
			0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
			0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
			0x0d520
	};

	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] MONTH_NAME = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DAY_NAME = { "初", "十", "廿", "三" };
	private static final String[] NUMBER = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private int year;
	private int month;
	private int day;
	private boolean leap;

	public NongLi(Calendar cal) {
		// 只取年月日，按UTC计算天数，避免时区和夏令时的影响
		Calendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// clear() zeroes the time fields, so both calendars sit at midnight UTC and their
		// difference is a whole number of days.
		base.clear();
		base.set(1900, 0, 31);
		Calendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		date.clear();
		date.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
		// E.g. 1900-02-01 gives offset 1: no full year is subtracted, the first month is longer
		// than 1 day, so the result is day 2 of the first lunar month of 1900.
		int offset = (int) ((date.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);

		// 1900年正月初一为1900-01-31
		int iYear = 1900;
		// Removes whole lunar years until the remainder fits inside year iYear.
		while (offset >= yearDays(iYear)) {
			offset -= yearDays(iYear);
			iYear++;
		}
		year = iYear;

		// 闰月排在同名月份之后
		int leapMonth = leapMonth(iYear);
		int iMonth = 1;
		leap = false;
		while (true) {
			int daysOfMonth = leap ? leapDays(iYear) : monthDays(iYear, iMonth);
			if (offset < daysOfMonth) {
				break;
			}
			offset -= daysOfMonth;
			// After the regular month that has a leap month, the next pass is the leap month with
			// the same number, and only after it does the number advance; e.g. with leapMonth 4
			// the order is 4, leap 4, 5.
			if (!leap && iMonth == leapMonth) {
				leap = true;
			} else {
				leap = false;
				iMonth++;
			}
		}
		month = iMonth;
		day = offset + 1;
	}

	// 农历某年的总天数
	private static int yearDays(int y) {
		// Starts from twelve 29-day months (12 * 29 = 348) and adds one day for each 30-day month
		// flag.
		int sum = 348;
		// The mask steps from 0x8000 down to 0x10, twelve bits, one per month; the low four bits
		// hold the leap month and are skipped.
		for (int i = 0x8000; i > 0x8; i >>= 1) {
			if ((LUNAR_INFO[y - 1900] & i) != 0) {
				sum += 1;
			}
		}
		return sum + leapDays(y);
	}

	// 农历某年闰月的天数，无闰月为0
	private static int leapDays(int y) {
		if (leapMonth(y) != 0) {
			return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
		}
		return 0;
	}

	// 农历某年闰哪个月，无闰月为0
	private static int leapMonth(int y) {
		return LUNAR_INFO[y - 1900] & 0xf;
	}

	// 农历某年某月的天数
	private static int monthDays(int y, int m) {
		// Month m is tested at bit 0x10000 >> m, so month 1 uses 0x8000 and month 12 uses 0x10,
		// the same bits yearDays counts.
		return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) == 0 ? 29 : 30;
	}

	private static String dayName(int d) {
		if (d == 10) {
			return "初十";
		}
		if (d == 20) {
			return "二十";
		}
		if (d == 30) {
			return "三十";
		}
		// E.g. d = 25 gives DAY_NAME[2] + NUMBER[4] = 廿五 and d = 3 gives 初三; 10 and 20 are handled
		// above because this formula would give 十十 and 廿十.
		return DAY_NAME[d / 10] + NUMBER[(d - 1) % 10];
	}

	/**
	 * 例如 "农历甲辰年正月廿五"，闰月写作 "闰四月"
	 */
	@Override
	public String toString() {
		// Subtracting 1864 makes both indices 0 at a 甲子 year; e.g. 2024 gives num 160, and 160 %
		// 10 = 0 (甲), 160 % 12 = 4 (辰).
		int num = year - 1864;
		return "农历" + GAN[num % 10] + ZHI[num % 12] + "年" + (leap ? "闰" : "")
				+ MONTH_NAME[month - 1] + "月" + dayName(day);
	}
}
