/*
 * Saves and loads a MeetingDataDictionary for each user in two tables. MEETINGDATADICTIONARY holds
 * one row (userId, overDay, systemDate) per user, and STANDARDDEPARTMENT holds (userId, code,
 * name) rows. Saving checks whether a row exists, then updates it or inserts one, and in both
 * cases rewrites that user's departments. Loading rebuilds the object from both tables.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import android.content.Context;
import android.database.Cursor;

import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDataDictionary.StandardDepartment;

import java.util.ArrayList;
import java.util.List;

public class MeetingDataDictionaryDao {

	private DB dbOpenHelper = null;

	/**
	 * 构造方法，创建数据库帮助对象
	 * 
	 * @param context
	 *            上下文
	 */
	public MeetingDataDictionaryDao(Context context) {
		// Every query below goes through this helper, asking for a writable or readable database
		// at each call.
		dbOpenHelper = new DB(context);
	}

	/**
	 * 添加或者更新会议数据字典
	 * 
	 * @param userId
	 * @param meetingDataDictionary
	 */
	public void addMeetingDataDictionary(String userId,
			MeetingDataDictionary meetingDataDictionary) {
		// A null dictionary is ignored, so nothing is written or deleted.
		if (meetingDataDictionary != null) {
			List<StandardDepartment> standardDepartments = meetingDataDictionary
					.getStandardDepartments();
			int meetingOverDay = meetingDataDictionary.getMeetingOverDay();
			String systemDate = meetingDataDictionary.getSystemDate();
			if (isMeetingDataDictionaryExists(userId)) {
				dbOpenHelper
						.getWritableDatabase()
						.execSQL(
								"UPDATE MEETINGDATADICTIONARY SET MEETINGOVERDAY=?,SYSTEMDATE=? WHERE USERID = ?",
								new Object[] { meetingOverDay, systemDate,
										userId });

				// 删除标准科室
				deleteAllStandardDepartment(userId);

				// Departments are deleted first and then re-inserted, so an update replaces the
				// list instead of adding to it. An empty or null list leaves the user with no
				// departments.
				addAllStandardDepartment(userId, standardDepartments);
			} else {
				// Positional VALUES require the table's column order to be userId, overDay,
				// systemDate, which is the order the reader below uses by index.
				addAllStandardDepartment(userId, standardDepartments);
				dbOpenHelper.getWritableDatabase().execSQL(
						"INSERT INTO MEETINGDATADICTIONARY"
								+ " VALUES (?,?,?)",
						new Object[] { userId, meetingOverDay, systemDate });
			}
		}
	}

	// 删除userId 有关的标准科室信息
	private void deleteAllStandardDepartment(String userId) {
		dbOpenHelper
				.getWritableDatabase()
				.execSQL("DELETE FROM STANDARDDEPARTMENT WHERE USERID=?",
						new Object[] { userId });
	}

	/*
	 * 批量添加标准科室
	 */
	private void addAllStandardDepartment(String userId,
			List<StandardDepartment> standardDepartments) {
		// A null or empty list inserts nothing. This is not an error.
		if (null == standardDepartments || standardDepartments.size() <= 0) {
			return;
		}
		String name, code;
		for (StandardDepartment standardDepartment : standardDepartments) {
			name = standardDepartment.getName();
			code = standardDepartment.getCode();
			// The values go in as userId, code, name. findAllStandardDepartments reads code from
			// column 1 and name from column 2, so both depend on this order.
			dbOpenHelper.getWritableDatabase().execSQL(
					"INSERT INTO STANDARDDEPARTMENT values (?,?,?)",
					new Object[] { userId, code, name });
		}
	}

	/**
	 * The dictionary passed in serves only as the enclosing instance for the inner class. An
	 * unknown user gets an empty list, never null.
	 */
	private List<StandardDepartment> findAllStandardDepartments(String userId,
			MeetingDataDictionary meetingDataDictionary) {
		List<StandardDepartment> standardDepartments = new ArrayList<MeetingDataDictionary.StandardDepartment>();
		StandardDepartment standardDepartment;
		Cursor cursor;
		cursor = dbOpenHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM STANDARDDEPARTMENT WHERE USERID = ?",
				new String[] { userId });
		while (cursor.moveToNext()) {
			standardDepartment = meetingDataDictionary.new StandardDepartment();
			standardDepartment.setCode(cursor.getString(1));
			standardDepartment.setName(cursor.getString(2));
			standardDepartments.add(standardDepartment);
		}
		cursor.close();
		return standardDepartments;
	}

	/**
	 * 查找会议数据字典
	 * 
	 * @param userId
	 * @return
	 */
	public MeetingDataDictionary findMeetingDataDictionary(String userId) {
		// Always returns an object. If the user has no row, meetingOverDay stays 30, systemDate
		// stays null and the department list is empty.
		MeetingDataDictionary meetingDataDictionary = new MeetingDataDictionary();
		meetingDataDictionary.setStandardDepartments(findAllStandardDepartments(
				userId, meetingDataDictionary));
		Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM MEETINGDATADICTIONARY WHERE USERID = ? ",
				new String[] { userId });
		// Only the first matching row is read. Column 1 is the day count and column 2 is the date,
		// matching the insert order.
		if (cursor.moveToNext()) {
			meetingDataDictionary.setMeetingOverDay(cursor.getInt(1));
			meetingDataDictionary.setSystemDate(cursor.getString(2));
		}
		cursor.close();
		return meetingDataDictionary;
	}

	/**
	 * True when at least one dictionary row exists for the user. The cursor is closed before
	 * returning.
	 */
	private boolean isMeetingDataDictionaryExists(String userId) {
		Cursor cursor;
		cursor = dbOpenHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM MEETINGDATADICTIONARY WHERE USERID = ? ",
				new String[] { userId });
		boolean exists = cursor.moveToNext();
		cursor.close();
		return exists;
	}
}
