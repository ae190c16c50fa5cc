/*
 * Maps a header column to a Calendar weekday constant, given the week's first day.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.calendar;

/**
 * 星期计算
 */
public class WeekHelp {

	/**
	 * 每周第一天为 iFirstDayOfWeek 时，第 index 列（从0开始）是星期几（Calendar.SUNDAY..SATURDAY）
	 */
	public static int getWeekDay(int index, int iFirstDayOfWeek) {
		// Example: with MONDAY (2) first, index 6 gives (1 + 6) % 7 + 1 = 1, which is SUNDAY.
		return (iFirstDayOfWeek - 1 + index) % 7 + 1;
	}
}
