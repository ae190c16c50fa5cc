/*
 * Caches meeting data per user in local SQLite tables: the schedule, the meeting summary, the
 * detail header, hosts, navigation bar, brand news and news details, questions, notices, theme
 * logo and meeting-expiry info. Most tables have three methods. A save inserts one row from a
 * HashMap, a select reads rows matching the user (and usually the meeting) back into HashMaps with
 * nulls turned into "", and a delete removes the rows matching the same keys. Every statement runs
 * on the shared GlobalVariable.sqLiteDatabase with values bound through bindArgs, and each
 * instance method calls close on the db field in its finally block. Saves only insert, so
 * replacing a cached set means calling the matching delete before saving the new rows.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.brisato.mobile.platform.meetingcenter.doctor.utils.GlobalVariable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Instance methods return a boolean for writes or HashMaps for reads, and catch every exception
 * themselves. The only exception that can reach a caller is a NullPointerException from a null map
 * passed to a save, because the map lookups run before the try.
 */
public class DB_CiDian {

	/**
	 * Built once in the constructor and used only through its close call in each instance method's
	 * finally block. Queries and writes never go through this field; they use
	 * GlobalVariable.sqLiteDatabase.
	 */
	private DB db = null;
	
	/**
	 * Only the instance methods use this object. The static delete_huanCun needs no instance and
	 * never touches the db field.
	 */
	public DB_CiDian(Context context) {
		db = new DB(context);
	}

	/**
	 * 把参数转成SQL绑定值，null按字符串"null"绑定
	 * @param values 参数
	 * @return 绑定值
	 */
	private static String[] bindArgs(Object... values) {
		// One output slot per argument, in the same order as the '?' placeholders in the SQL that
		// receives the array.
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// String.valueOf turns a null into the four-letter text "null" rather than SQL NULL.
			// For example, bindArgs("u1", null) gives {"u1", "null"}. A save with a missing map
			// key therefore stores the text "null", and a later select returns "null" for it, not
			// "". A select with a null id matches only rows whose column holds that same text.
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	/**
	 * 获取会议日程
	 * @param user_id 用户ID
	 * @param meeting_id 会议ID
	 * @return 无数据或出错时返回null
	 */
	public ArrayList<HashMap<String, String>> select_hyrc(String user_id,String meeting_id) {
		// Collects one HashMap per matching row. It is returned only when at least one row
		// matched; otherwise the method returns null.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try {
			String sql = "select * from hyrc where USER_ID = ? and MEETING_ID = ?";
			// Both ids are bound as strings, so a row matches only when USER_ID and MEETING_ID
			// both equal the given values.
			cursor = GlobalVariable.sqLiteDatabase.rawQuery(sql, bindArgs(user_id, meeting_id));
			int count = cursor.getCount();
			// No matching rows gives null rather than an empty list, so callers must null-check
			// before iterating. The ppzx, wttz and ztLogo selects behave differently and return an
			// empty list.
			if (count == 0) {
				return null;
			} else {
				// moveToNext starts before the first row, so this loop visits every row once and
				// stops when it returns false.
				while (cursor.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					String USER_ID = "";
					// Each column is read twice, once for the null test and once for the value, so
					// a SQL NULL becomes "". If the column is missing, getColumnIndex returns -1,
					// the read throws, and control jumps to the catch, which returns null.
					if (cursor.getString(cursor.getColumnIndex("USER_ID")) == null) {
						USER_ID = "";
					} else {
						USER_ID = cursor.getString(cursor.getColumnIndex("USER_ID"));
					}
					String DATA_CONTENT = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_CONTENT")) == null) {
						DATA_CONTENT = "";
					} else {
						DATA_CONTENT = cursor.getString(cursor.getColumnIndex("DATA_CONTENT"));
					}
					String DATA_CLS_ID = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_CLS_ID")) == null) {
						DATA_CLS_ID = "";
					} else {
						DATA_CLS_ID = cursor.getString(cursor.getColumnIndex("DATA_CLS_ID"));
					}
					String SCHEDULE_DATE = "";
					if (cursor.getString(cursor.getColumnIndex("SCHEDULE_DATE")) == null) {
						SCHEDULE_DATE = "";
					} else {
						SCHEDULE_DATE = cursor.getString(cursor.getColumnIndex("SCHEDULE_DATE"));
					}
					String DATA_TYPE = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_TYPE")) == null) {
						DATA_TYPE = "";
					} else {
						DATA_TYPE = cursor.getString(cursor.getColumnIndex("DATA_TYPE"));
					}
					String DATA_PATH = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_PATH")) == null) {
						DATA_PATH = "";
					} else {
						DATA_PATH = cursor.getString(cursor.getColumnIndex("DATA_PATH"));
					}
					String DATA_NM = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_NM")) == null) {
						DATA_NM = "";
					} else {
						DATA_NM = cursor.getString(cursor.getColumnIndex("DATA_NM"));
					}
					String DATA_PATH_LIXIAN = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_PATH_LIXIAN")) == null) {
						DATA_PATH_LIXIAN = "";
					} else {
						DATA_PATH_LIXIAN = cursor.getString(cursor.getColumnIndex("DATA_PATH_LIXIAN"));
					}
					// MEETING_ID is not copied into the map, because every row already matched the
					// meeting id the caller passed in.
					map.put("USER_ID",USER_ID);
					map.put("DATA_CONTENT",DATA_CONTENT);
					map.put("DATA_CLS_ID",DATA_CLS_ID);
					map.put("SCHEDULE_DATE",SCHEDULE_DATE);
					map.put("DATA_TYPE",DATA_TYPE);
					map.put("DATA_PATH",DATA_PATH);
					map.put("DATA_NM",DATA_NM);
					map.put("DATA_PATH_LIXIAN",DATA_PATH_LIXIAN);
					list.add(map);
				}
				return list;
			}
		} catch (Exception e) {
			// Any failure while querying or reading is only logged. The method then returns null,
			// so callers see the same value for an error as for no rows.
			Log.i("TAG", "error" + e.toString());
			return null;
		} finally {
			// Cursor is still null if rawQuery itself threw, hence the check before closing it.
			if (cursor != null) {
				cursor.close();

			}
			// Runs on every exit path, including the early null return for zero rows.
			db.close();
		}
	}
	
	/**
	 * 保存会议日程
	 * @param hm 会议日程数据
	 * @param USER_ID 用户ID
	 * @param MEETING_ID 会议ID
	 */
	public boolean save_hyrc(HashMap<String, String> hm,String USER_ID,String MEETING_ID) {
		// The nine placeholders follow this column order, and the args array below must list its
		// values in exactly the same order.
		String sql = "insert into hyrc (USER_ID ,MEETING_ID ,DATA_CONTENT ,DATA_CLS_ID ,SCHEDULE_DATE ,DATA_TYPE ,DATA_PATH ,DATA_NM ,DATA_PATH_LIXIAN) values(?,?,?,?,?,?,?,?,?)";
		// The lookups run outside the try. A null hm throws a NullPointerException to the caller,
		// and neither the catch nor the finally runs. A missing key is bound as the text "null".
		String[] args = bindArgs(USER_ID, MEETING_ID,
				hm.get("DATA_CONTENT"), hm.get("DATA_CLS_ID"), hm.get("SCHEDULE_DATE"), hm.get("DATA_TYPE"), hm.get("DATA_PATH"), hm.get("DATA_NM"),
				hm.get("DATA_PATH_LIXIAN"));
		try {
			// Inserts exactly one row with no duplicate check. Calling save twice with the same
			// data stores two rows unless the table itself forbids it.
			GlobalVariable.sqLiteDatabase.execSQL(sql, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any SQL failure is printed and reported only as false; the caller gets no details.
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 删除会议日程
	 * @param USER_ID 用户ID
	 * @param MEETING_ID 会议ID
	 */
	public boolean delete_hyrc(String USER_ID,String MEETING_ID) {
		// Removes every schedule row for this user and meeting. It returns true even when no row
		// matched.
		String sql_deleteString = "delete from hyrc where USER_ID = ? and MEETING_ID = ?";
		try {
			GlobalVariable.sqLiteDatabase.execSQL(sql_deleteString, bindArgs(USER_ID, MEETING_ID));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	
	
	/**
	 * 获取会议简介
	 * @param user_id 用户ID
	 * @param meeting_id 会议ID
	 */
	public HashMap<String, String> select_hyxq_hyjj(String user_id,String meeting_id) {
		Cursor cursor = null;
		// A single map is filled instead of a list, so the method returns at most one summary
		// however many rows match.
		HashMap<String, String> map = new HashMap<>();
		try {
			String sql = "select * from hyxq_hyjj where USER_ID = ? and MEETING_ID = ?";
			// Prints the SQL with its '?' placeholders; the bound ids are not part of the printed
			// text.
			System.out.println("hyxq_hyjj---sql---->"+sql);
			cursor = GlobalVariable.sqLiteDatabase.rawQuery(sql, bindArgs(user_id, meeting_id));
			int count = cursor.getCount();
			if (count == 0) {
				// Unlike select_hyrc, an empty result gives an empty map, not null. Callers can
				// read keys directly and get null back for each one.
				return map;
			} else {
				// Every row writes the same twenty keys into the one map, so with two matching
				// rows the values from the last row visited are the ones returned.
				while (cursor.moveToNext()) {
					String BEGIN_DATE = "";
					// A NULL column becomes "" here, so all twenty keys are present whenever at
					// least one row was read.
					if (cursor.getString(cursor.getColumnIndex("BEGIN_DATE")) == null) {
						BEGIN_DATE = "";
					} else {
						BEGIN_DATE = cursor.getString(cursor.getColumnIndex("BEGIN_DATE"));
					}
					
					String BEGIN_TIME = "";
					if (cursor.getString(cursor.getColumnIndex("BEGIN_TIME")) == null) {
						BEGIN_TIME = "";
					} else {
						BEGIN_TIME = cursor.getString(cursor.getColumnIndex("BEGIN_TIME"));
					}
					
					String BRAND_LOGO = "";
					if (cursor.getString(cursor.getColumnIndex("BRAND_LOGO")) == null) {
						BRAND_LOGO = "";
					} else {
						BRAND_LOGO = cursor.getString(cursor.getColumnIndex("BRAND_LOGO"));
					}
					
					String END_DATE = "";
					if (cursor.getString(cursor.getColumnIndex("END_DATE")) == null) {
						END_DATE = "";
					} else {
						END_DATE = cursor.getString(cursor.getColumnIndex("END_DATE"));
					}
					
					String END_TIME = "";
					if (cursor.getString(cursor.getColumnIndex("END_TIME")) == null) {
						END_TIME = "";
					} else {
						END_TIME = cursor.getString(cursor.getColumnIndex("END_TIME"));
					}
					
					String MCC = "";
					if (cursor.getString(cursor.getColumnIndex("MCC")) == null) {
						MCC = "";
					} else {
						MCC = cursor.getString(cursor.getColumnIndex("MCC"));
					}
					
					String MEETING_LINK_ADDRESS = "";
					if (cursor.getString(cursor.getColumnIndex("MEETING_LINK_ADDRESS")) == null) {
						MEETING_LINK_ADDRESS = "";
					} else {
						MEETING_LINK_ADDRESS = cursor.getString(cursor.getColumnIndex("MEETING_LINK_ADDRESS"));
					}
					
					String MEETING_LOGO_PATH = "";
					if (cursor.getString(cursor.getColumnIndex("MEETING_LOGO_PATH")) == null) {
						MEETING_LOGO_PATH = "";
					} else {
						MEETING_LOGO_PATH = cursor.getString(cursor.getColumnIndex("MEETING_LOGO_PATH"));
					}
					
					String MEETING_PLACE = "";
					if (cursor.getString(cursor.getColumnIndex("MEETING_PLACE")) == null) {
						MEETING_PLACE = "";
					} else {
						MEETING_PLACE = cursor.getString(cursor.getColumnIndex("MEETING_PLACE"));
					}
					
					String MEETING_SUMMARY = "";
					if (cursor.getString(cursor.getColumnIndex("MEETING_SUMMARY")) == null) {
						MEETING_SUMMARY = "";
					} else {
						MEETING_SUMMARY = cursor.getString(cursor.getColumnIndex("MEETING_SUMMARY"));
					}
					
					String MEETING_THEME = "";
					if (cursor.getString(cursor.getColumnIndex("MEETING_THEME")) == null) {
						MEETING_THEME = "";
					} else {
						MEETING_THEME = cursor.getString(cursor.getColumnIndex("MEETING_THEME"));
					}
					
					String MEETING_TYPE = "";
					if (cursor.getString(cursor.getColumnIndex("MEETING_TYPE")) == null) {
						MEETING_TYPE = "";
					} else {
						MEETING_TYPE = cursor.getString(cursor.getColumnIndex("MEETING_TYPE"));
					}
					
					String MEETING_TITLE_BG = "";
					if (cursor.getString(cursor.getColumnIndex("MEETING_TITLE_BG")) == null) {
						MEETING_TITLE_BG = "";
					} else {
						MEETING_TITLE_BG = cursor.getString(cursor.getColumnIndex("MEETING_TITLE_BG"));
					}
					
					String NAVIGATION_BAR_BG = "";
					if (cursor.getString(cursor.getColumnIndex("NAVIGATION_BAR_BG")) == null) {
						NAVIGATION_BAR_BG = "";
					} else {
						NAVIGATION_BAR_BG = cursor.getString(cursor.getColumnIndex("NAVIGATION_BAR_BG"));
					}
					
					String NOTICE_BAR_BC = "";
					if (cursor.getString(cursor.getColumnIndex("NOTICE_BAR_BC")) == null) {
						NOTICE_BAR_BC = "";
					} else {
						NOTICE_BAR_BC = cursor.getString(cursor.getColumnIndex("NOTICE_BAR_BC"));
					}
					
					String NUM_PEOPLE = "";
					if (cursor.getString(cursor.getColumnIndex("NUM_PEOPLE")) == null) {
						NUM_PEOPLE = "";
					} else {
						NUM_PEOPLE = cursor.getString(cursor.getColumnIndex("NUM_PEOPLE"));
					}
					
					String THEME_COLOR = "";
					if (cursor.getString(cursor.getColumnIndex("THEME_COLOR")) == null) {
						THEME_COLOR = "";
					} else {
						THEME_COLOR = cursor.getString(cursor.getColumnIndex("THEME_COLOR"));
					}
					
					String THEME_ID = "";
					if (cursor.getString(cursor.getColumnIndex("THEME_ID")) == null) {
						THEME_ID = "";
					} else {
						THEME_ID = cursor.getString(cursor.getColumnIndex("THEME_ID"));
					}
					
					String THEME_NAME = "";
					if (cursor.getString(cursor.getColumnIndex("THEME_NAME")) == null) {
						THEME_NAME = "";
					} else {
						THEME_NAME = cursor.getString(cursor.getColumnIndex("THEME_NAME"));
					}
					
					String NAVIGATION_BAR_BG_LIXIAN = "";
					if (cursor.getString(cursor.getColumnIndex("NAVIGATION_BAR_BG_LIXIAN")) == null) {
						NAVIGATION_BAR_BG_LIXIAN = "";
					} else {
						NAVIGATION_BAR_BG_LIXIAN = cursor.getString(cursor.getColumnIndex("NAVIGATION_BAR_BG_LIXIAN"));
					}
					// MCC and the other keys copy the column names unchanged; save_hyxq_hyjj
					// expects the same names as map keys.
					map.put("BEGIN_DATE",BEGIN_DATE);map.put("BEGIN_TIME",BEGIN_TIME);map.put("BRAND_LOGO",BRAND_LOGO);
					map.put("END_DATE",END_DATE);map.put("END_TIME",END_TIME);map.put("MCC",MCC);
					map.put("MEETING_LINK_ADDRESS",MEETING_LINK_ADDRESS);map.put("MEETING_LOGO_PATH",MEETING_LOGO_PATH);map.put("MEETING_PLACE",MEETING_PLACE);
					map.put("MEETING_SUMMARY",MEETING_SUMMARY);map.put("MEETING_THEME",MEETING_THEME);map.put("MEETING_TYPE",MEETING_TYPE);
					map.put("MEETING_TITLE_BG",MEETING_TITLE_BG);map.put("NAVIGATION_BAR_BG",NAVIGATION_BAR_BG);map.put("NOTICE_BAR_BC",NOTICE_BAR_BC);
					map.put("NUM_PEOPLE",NUM_PEOPLE);map.put("THEME_COLOR",THEME_COLOR);map.put("THEME_ID",THEME_ID);
					map.put("THEME_NAME",THEME_NAME);map.put("NAVIGATION_BAR_BG_LIXIAN",NAVIGATION_BAR_BG_LIXIAN);
				}
				return map;
			}
		} catch (Exception e) {
			Log.i("TAG", "error" + e.toString());
			// On a failure the map is returned as it stood. If the error happened partway through
			// a row, the keys written before it keep their values, so a non-empty map does not
			// prove that every field was read.
			return map;
		} finally {
			if (cursor != null) {
				cursor.close();

			}
			// Closes the db field on every path, including the empty-result return.
			db.close();
		}
	}
	
	/**
	 * 保存会议简介
	 * @param hm
	 * @param USER_ID
	 * @param MEETING_ID
	 */
	public boolean save_hyxq_hyjj(HashMap<String, String> hm,String USER_ID,String MEETING_ID) {
		// Twenty-two columns: the two ids followed by the twenty summary fields, matching the
		// twenty-two placeholders.
		String sql = "insert into hyxq_hyjj (USER_ID ,MEETING_ID ,BEGIN_DATE ,BEGIN_TIME ,BRAND_LOGO " +
				",END_DATE ,END_TIME ,MCC ,MEETING_LINK_ADDRESS ,MEETING_LOGO_PATH " +
				",MEETING_PLACE ,MEETING_SUMMARY ,MEETING_THEME ,MEETING_TYPE " +
				",MEETING_TITLE_BG ,NAVIGATION_BAR_BG ,NOTICE_BAR_BC ,NUM_PEOPLE " +
				",THEME_COLOR ,THEME_ID ,THEME_NAME ,NAVIGATION_BAR_BG_LIXIAN " +
				") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// The order of values here must match the column list above; swapping two lookups would
		// silently store each value in the other's column.
		String[] args = bindArgs(USER_ID, MEETING_ID,
				hm.get("BEGIN_DATE"), hm.get("BEGIN_TIME"), hm.get("BRAND_LOGO"),
				hm.get("END_DATE"), hm.get("END_TIME"), hm.get("MCC"),
				hm.get("MEETING_LINK_ADDRESS"), hm.get("MEETING_LOGO_PATH"),
				hm.get("MEETING_PLACE"), hm.get("MEETING_SUMMARY"),
				hm.get("MEETING_THEME"), hm.get("MEETING_TYPE"),
				hm.get("MEETING_TITLE_BG"), hm.get("NAVIGATION_BAR_BG"),
				hm.get("NOTICE_BAR_BC"), hm.get("NUM_PEOPLE"),
				hm.get("THEME_COLOR"), hm.get("THEME_ID"),
				hm.get("THEME_NAME"), hm.get("NAVIGATION_BAR_BG_LIXIAN"));
		try {
			// Inserts without replacing, so calling delete_hyxq_hyjj first keeps a single summary
			// row; the select then reads whichever row comes last.
			GlobalVariable.sqLiteDatabase.execSQL(sql, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 删除会议简介
	 * @param USER_ID 用户ID
	 * @param MEETING_ID 会议ID
	 */
	public boolean delete_hyxq_hyjj(String USER_ID,String MEETING_ID) {
		// Clears the summary for one user and meeting, which is needed before saving a fresh one
		// since saves only append.
		String sql_deleteString = "delete from hyxq_hyjj where USER_ID = ? and MEETING_ID = ?";
		try {
			GlobalVariable.sqLiteDatabase.execSQL(sql_deleteString, bindArgs(USER_ID, MEETING_ID));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 删除会议详情顶部
	 * @param USER_ID 用户ID
	 * @param MEETING_ID 会议ID
	 */
	public boolean delete_hyxq_top(String USER_ID,String MEETING_ID) {
		// Deletes from hyxq_top, the same table that save_hyxq_top writes and select_hyrc_top
		// reads.
		String sql_deleteString = "delete from hyxq_top where USER_ID = ? and MEETING_ID = ?";
		try {
			GlobalVariable.sqLiteDatabase.execSQL(sql_deleteString, bindArgs(USER_ID, MEETING_ID));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 保存会议详情顶部
	 * @param USER_ID
	 * @param MEETING_ID
	 * @param hm
	 */
	public boolean save_hyxq_top(String USER_ID,String MEETING_ID,HashMap<String, String> hm) {
		// Eight columns. DATA_CLS_NM appears here and in hyxq_daoHangLan, but not in the hyrc
		// schedule table.
		String sql = "insert into hyxq_top (USER_ID ,MEETING_ID ,DATA_CLS_ID ,DATA_CONTENT ,DATA_NM " +
				",DATA_PATH ,DATA_TYPE ,DATA_CLS_NM " +
				") values(?,?,?,?,?,?,?,?)";
		// Note the parameter order of this method: the ids come first and the map last, the
		// opposite of the other save methods.
		String[] args = bindArgs(USER_ID, MEETING_ID,
				hm.get("DATA_CLS_ID"), hm.get("DATA_CONTENT"), hm.get("DATA_NM"),
				hm.get("DATA_PATH"), hm.get("DATA_TYPE"), hm.get("DATA_CLS_NM"));
		try {
			GlobalVariable.sqLiteDatabase.execSQL(sql, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 获取会议详情顶部
	 * @param user_id
	 * @param meeting_id
	 * @return 无数据或出错时返回null
	 */
	public ArrayList<HashMap<String, String>> select_hyrc_top(String user_id,String meeting_id) {
		// Filled from hyxq_top despite the hyrc in this method's name.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try {
			String sql = "select * from hyxq_top where USER_ID = ? and MEETING_ID = ?";
			cursor = GlobalVariable.sqLiteDatabase.rawQuery(sql, bindArgs(user_id, meeting_id));
			int count = cursor.getCount();
			if (count == 0) {
				// Returns null for no rows and also for any error in the catch below. The existing
				// comment describes both cases.
				return null;
			} else {
				while (cursor.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					String DATA_CLS_ID = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_CLS_ID")) == null) {
						DATA_CLS_ID = "";
					} else {
						DATA_CLS_ID = cursor.getString(cursor.getColumnIndex("DATA_CLS_ID"));
					}
					String DATA_CONTENT = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_CONTENT")) == null) {
						DATA_CONTENT = "";
					} else {
						DATA_CONTENT = cursor.getString(cursor.getColumnIndex("DATA_CONTENT"));
					}
					String DATA_NM = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_NM")) == null) {
						DATA_NM = "";
					} else {
						DATA_NM = cursor.getString(cursor.getColumnIndex("DATA_NM"));
					}
					String DATA_PATH = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_PATH")) == null) {
						DATA_PATH = "";
					} else {
						DATA_PATH = cursor.getString(cursor.getColumnIndex("DATA_PATH"));
					}
					String DATA_TYPE = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_TYPE")) == null) {
						DATA_TYPE = "";
					} else {
						DATA_TYPE = cursor.getString(cursor.getColumnIndex("DATA_TYPE"));
					}
					String DATA_CLS_NM = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_CLS_NM")) == null) {
						DATA_CLS_NM = "";
					} else {
						DATA_CLS_NM = cursor.getString(cursor.getColumnIndex("DATA_CLS_NM"));
					}
					map.put("DATA_CLS_ID",DATA_CLS_ID);
					map.put("DATA_CONTENT",DATA_CONTENT);
					map.put("DATA_NM",DATA_NM);
					map.put("DATA_PATH",DATA_PATH);
					map.put("DATA_TYPE",DATA_TYPE);
					map.put("DATA_CLS_NM",DATA_CLS_NM);
					// Each row gets its own map, so unlike the summary select, several header
					// entries can come back in stored order.
					list.add(map);
				}
				return list;
			}
		} catch (Exception e) {
			Log.i("TAG", "error" + e.toString());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}
	
	/**
	 * 保存会场主持人信息
	 * @param hm
	 * @param USERID
	 * @param MEETING_ID
	 */
	public boolean save_hyxq_hyjj_zcr(HashMap<String, String> hm,String USERID,String MEETING_ID) {
		// This table has two user columns. USERID holds the owner passed as a parameter and is the
		// key for select and delete. USER_ID holds the host's own id taken from the map.
		String sql = "insert into hyxq_hyjj_zcr (USERID ,MEETING_ID ,USER_ID ,USER_NM ,ROLE_TYPE" +
				") values(?,?,?,?,?)";
		// The host's USER_ID, USER_NM and ROLE_TYPE come from the map. A missing key is stored as
		// the text "null".
		String[] args = bindArgs(USERID, MEETING_ID,
				hm.get("USER_ID"), hm.get("USER_NM"), hm.get("ROLE_TYPE"));
		try {
			GlobalVariable.sqLiteDatabase.execSQL(sql, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 删除会场主持人信息
	 * @param USERID 用户ID
	 * @param MEETING_ID 会议ID
	 */
	public boolean delete_hyxq_hyjj_zcr(String USERID,String MEETING_ID) {
		// Filters on USERID, the owner column. Passing a host's USER_ID here would match nothing.
		String sql_deleteString = "delete from hyxq_hyjj_zcr where USERID = ? and MEETING_ID = ?";
		try {
			GlobalVariable.sqLiteDatabase.execSQL(sql_deleteString, bindArgs(USERID, MEETING_ID));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 获取会场主持人信息
	 * @param userid 用户ID
	 * @param meeting_id 会议ID
	 * @return 无数据或出错时返回null
	 */
	public ArrayList<HashMap<String, String>> select_hyxq_hyjj_zcr(String userid,String meeting_id) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try {
			// Matches on the owner column USERID, the same key used when saving and deleting.
			String sql = "select * from hyxq_hyjj_zcr where USERID = ? and MEETING_ID = ?";
			cursor = GlobalVariable.sqLiteDatabase.rawQuery(sql, bindArgs(userid, meeting_id));
			int count = cursor.getCount();
			if (count == 0) {
				// No hosts gives null. Callers must null-check, as with select_hyrc.
				return null;
			} else {
				while (cursor.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					String USER_ID = "";
					if (cursor.getString(cursor.getColumnIndex("USER_ID")) == null) {
						USER_ID = "";
					} else {
						USER_ID = cursor.getString(cursor.getColumnIndex("USER_ID"));
					}
					String USER_NM = "";
					if (cursor.getString(cursor.getColumnIndex("USER_NM")) == null) {
						USER_NM = "";
					} else {
						USER_NM = cursor.getString(cursor.getColumnIndex("USER_NM"));
					}
					String ROLE_TYPE = "";
					if (cursor.getString(cursor.getColumnIndex("ROLE_TYPE")) == null) {
						ROLE_TYPE = "";
					} else {
						ROLE_TYPE = cursor.getString(cursor.getColumnIndex("ROLE_TYPE"));
					}
					// Only the host fields are returned; the owner USERID and MEETING_ID are left
					// out.
					map.put("USER_ID",USER_ID);
					map.put("USER_NM",USER_NM);
					map.put("ROLE_TYPE",ROLE_TYPE);
					list.add(map);
				}
				return list;
			}
		} catch (Exception e) {
			Log.i("TAG", "error" + e.toString());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}
	
	/**
	 * 保存导航栏
	 * @param hm
	 * @param USER_ID
	 * @param MEETING_ID
	 */
	public boolean save_hyxq_daoHangLan(HashMap<String, String> hm,String USER_ID,String MEETING_ID) {
		// Nine columns. PATH_LIXIAN is the only column here that hyxq_top does not also have.
		String sql = "insert into hyxq_daoHangLan (USER_ID ,MEETING_ID ,DATA_CLS_ID ,DATA_CONTENT ,DATA_NM " +
				",DATA_PATH ,DATA_TYPE ,DATA_CLS_NM ,PATH_LIXIAN " +
				") values(?,?,?,?,?,?,?,?,?)";
		// The argument order mirrors the column list, with PATH_LIXIAN last.
		String[] args = bindArgs(USER_ID, MEETING_ID,
				hm.get("DATA_CLS_ID"), hm.get("DATA_CONTENT"), hm.get("DATA_NM"),
				hm.get("DATA_PATH"), hm.get("DATA_TYPE"), hm.get("DATA_CLS_NM"), hm.get("PATH_LIXIAN"));
		try {
			GlobalVariable.sqLiteDatabase.execSQL(sql, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 获取导航栏
	 * @param user_id 用户ID
	 * @param meeting_id 会议ID
	 * @return 无数据时返回null
	 */
	public ArrayList<HashMap<String, String>> select_hyxq_daoHangLan(String user_id,String meeting_id) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try {
			String sql = "select * from hyxq_daoHangLan where USER_ID = ? and MEETING_ID = ?";
			cursor = GlobalVariable.sqLiteDatabase.rawQuery(sql, bindArgs(user_id, meeting_id));
			int count = cursor.getCount();
			if (count == 0) {
				// An empty result gives null, as the existing comment says.
				return null;
			} else {
				while (cursor.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					String DATA_CLS_ID = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_CLS_ID")) == null) {
						DATA_CLS_ID = "";
					} else {
						DATA_CLS_ID = cursor.getString(cursor.getColumnIndex("DATA_CLS_ID"));
					}
					String DATA_CONTENT = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_CONTENT")) == null) {
						DATA_CONTENT = "";
					} else {
						DATA_CONTENT = cursor.getString(cursor.getColumnIndex("DATA_CONTENT"));
					}
					String DATA_NM = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_NM")) == null) {
						DATA_NM = "";
					} else {
						DATA_NM = cursor.getString(cursor.getColumnIndex("DATA_NM"));
					}
					String DATA_PATH = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_PATH")) == null) {
						DATA_PATH = "";
					} else {
						DATA_PATH = cursor.getString(cursor.getColumnIndex("DATA_PATH"));
					}
					String DATA_TYPE = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_TYPE")) == null) {
						DATA_TYPE = "";
					} else {
						DATA_TYPE = cursor.getString(cursor.getColumnIndex("DATA_TYPE"));
					}
					String DATA_CLS_NM = "";
					if (cursor.getString(cursor.getColumnIndex("DATA_CLS_NM")) == null) {
						DATA_CLS_NM = "";
					} else {
						DATA_CLS_NM = cursor.getString(cursor.getColumnIndex("DATA_CLS_NM"));
					}
					String PATH_LIXIAN = "";
					if (cursor.getString(cursor.getColumnIndex("PATH_LIXIAN")) == null) {
						PATH_LIXIAN = "";
					} else {
						PATH_LIXIAN = cursor.getString(cursor.getColumnIndex("PATH_LIXIAN"));
					}
					map.put("DATA_CLS_ID",DATA_CLS_ID);
					map.put("DATA_CONTENT",DATA_CONTENT);
					map.put("DATA_NM",DATA_NM);
					map.put("DATA_PATH",DATA_PATH);
					map.put("DATA_TYPE",DATA_TYPE);
					map.put("DATA_CLS_NM",DATA_CLS_NM);
					map.put("PATH_LIXIAN",PATH_LIXIAN);
					list.add(map);
				}
				return list;
			}
		} catch (Exception e) {
			Log.i("TAG", "error" + e.toString());
			// An error, by contrast, returns the list rather than null. It may already hold the
			// rows read before the failure, so null means no rows and a list may be partial.
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();

			}
			db.close();
		}
	}
	
	/**
	 * 保存品牌资讯
	 * @param hm
	 * @param USER_ID
	 * @param MEETING_ID
	 */
	public boolean save_ppzx(HashMap<String, String> hm,String USER_ID,String MEETING_ID) {
		// Eleven columns. VALID_BIGEN_DATE keeps this spelling everywhere, so map keys and reads
		// must use it exactly.
		String sql = "insert into ppzx (USER_ID ,MEETING_ID ,ID ,INTRO_CONTENT ,INTRO_PIC_PATH " +
				",NEWS_TITLE ,NEWS_TYPE ,PUBLISH_DATE ,VALID_BIGEN_DATE ,VALID_END_DATE ,PATH_LIXIAN " +
				") values(?,?,?,?,?,?,?,?,?,?,?)";
		// The bound values follow the column list: the two ids first, then nine map values.
		String[] args = bindArgs(USER_ID, MEETING_ID,
				hm.get("ID"), hm.get("INTRO_CONTENT"), hm.get("INTRO_PIC_PATH"),
				hm.get("NEWS_TITLE"), hm.get("NEWS_TYPE"), hm.get("PUBLISH_DATE"),
				hm.get("VALID_BIGEN_DATE"), hm.get("VALID_END_DATE"), hm.get("PATH_LIXIAN"));
		try {
			GlobalVariable.sqLiteDatabase.execSQL(sql, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 删除品牌资讯
	 * @param USER_ID 用户ID
	 * @param MEETING_ID 会议ID
	 */
	public boolean delete_ppzx(String USER_ID,String MEETING_ID) {
		String sql_deleteString = "delete from ppzx where USER_ID = ? and MEETING_ID = ?";
		try {
			// Deletes all news rows for the user and meeting. The detail rows in ppzx_xiang_qing
			// are left alone and need delete_ppzx_xiang_qing or delete_huanCun.
			GlobalVariable.sqLiteDatabase.execSQL(sql_deleteString, bindArgs(USER_ID, MEETING_ID));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 获取品牌资讯
	 * @param USER_ID 用户ID
	 * @param MEETING_ID 会议ID
	 */
	public ArrayList<HashMap<String, String>> select_ppzx(String USER_ID,String MEETING_ID) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try {
			String sql = "select * from ppzx where USER_ID = ? and MEETING_ID = ?";
			cursor = GlobalVariable.sqLiteDatabase.rawQuery(sql, bindArgs(USER_ID, MEETING_ID));
			int count = cursor.getCount();
			if (count == 0) {
				// An empty result gives an empty list, not null, so callers can iterate without a
				// null check.
				return list;
			} else {
				while (cursor.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					String ID = "";
					if (cursor.getString(cursor.getColumnIndex("ID")) == null) {
						ID = "";
					} else {
						ID = cursor.getString(cursor.getColumnIndex("ID"));
					}
					String INTRO_CONTENT = "";
					if (cursor.getString(cursor.getColumnIndex("INTRO_CONTENT")) == null) {
						INTRO_CONTENT = "";
					} else {
						INTRO_CONTENT = cursor.getString(cursor.getColumnIndex("INTRO_CONTENT"));
					}
					String INTRO_PIC_PATH = "";
					if (cursor.getString(cursor.getColumnIndex("INTRO_PIC_PATH")) == null) {
						INTRO_PIC_PATH = "";
					} else {
						INTRO_PIC_PATH = cursor.getString(cursor.getColumnIndex("INTRO_PIC_PATH"));
					}
					String NEWS_TITLE = "";
					if (cursor.getString(cursor.getColumnIndex("NEWS_TITLE")) == null) {
						NEWS_TITLE = "";
					} else {
						NEWS_TITLE = cursor.getString(cursor.getColumnIndex("NEWS_TITLE"));
					}
					String NEWS_TYPE = "";
					if (cursor.getString(cursor.getColumnIndex("NEWS_TYPE")) == null) {
						NEWS_TYPE = "";
					} else {
						NEWS_TYPE = cursor.getString(cursor.getColumnIndex("NEWS_TYPE"));
					}
					String PUBLISH_DATE = "";
					if (cursor.getString(cursor.getColumnIndex("PUBLISH_DATE")) == null) {
						PUBLISH_DATE = "";
					} else {
						PUBLISH_DATE = cursor.getString(cursor.getColumnIndex("PUBLISH_DATE"));
					}
					String VALID_BIGEN_DATE = "";
					if (cursor.getString(cursor.getColumnIndex("VALID_BIGEN_DATE")) == null) {
						VALID_BIGEN_DATE = "";
					} else {
						VALID_BIGEN_DATE = cursor.getString(cursor.getColumnIndex("VALID_BIGEN_DATE"));
					}
					String VALID_END_DATE = "";
					if (cursor.getString(cursor.getColumnIndex("VALID_END_DATE")) == null) {
						VALID_END_DATE = "";
					} else {
						VALID_END_DATE = cursor.getString(cursor.getColumnIndex("VALID_END_DATE"));
					}
					String PATH_LIXIAN = "";
					if (cursor.getString(cursor.getColumnIndex("PATH_LIXIAN")) == null) {
						PATH_LIXIAN = "";
					} else {
						PATH_LIXIAN = cursor.getString(cursor.getColumnIndex("PATH_LIXIAN"));
					}
					map.put("ID",ID);
					map.put("INTRO_CONTENT",INTRO_CONTENT);
					map.put("INTRO_PIC_PATH",INTRO_PIC_PATH);
					map.put("NEWS_TITLE",NEWS_TITLE);
					map.put("NEWS_TYPE",NEWS_TYPE);
					map.put("PUBLISH_DATE",PUBLISH_DATE);
					map.put("VALID_BIGEN_DATE",VALID_BIGEN_DATE);
					map.put("VALID_END_DATE",VALID_END_DATE);
					map.put("PATH_LIXIAN",PATH_LIXIAN);
					list.add(map);
				}
				return list;
			}
		} catch (Exception e) {
			Log.i("TAG", "error" + e.toString());
			// An error also returns the list, which may hold the rows read before the failure.
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();

			}
			db.close();
		}
	}
	
	/**
	 * 保存资讯详情
	 * @param hm 资讯详情数据
	 * @param USER_ID 用户ID
	 * @param MEETING_ID 会议ID
	 */
	public boolean save_ppzx_xiang_qing(HashMap<String, String> hm,String USER_ID,String MEETING_ID) {
		// Stores one news detail keyed by user, meeting and the news ID from the map. Some fields
		// duplicate ppzx, while PUBLISH_ADDRESS and NEWS_CONTENT exist only here.
		String sql = "insert into ppzx_xiang_qing (USER_ID ,MEETING_ID ,ID ,INTRO_CONTENT ,PUBLISH_DATE " +
				",NEWS_TYPE ,PUBLISH_ADDRESS ,VALID_BIGEN_DATE ,NEWS_CONTENT " +
				") values(?,?,?,?,?,?,?,?,?)";
		String[] args = bindArgs(USER_ID, MEETING_ID,
				hm.get("ID"), hm.get("INTRO_CONTENT"), hm.get("PUBLISH_DATE"),
				hm.get("NEWS_TYPE"), hm.get("PUBLISH_ADDRESS"), hm.get("VALID_BIGEN_DATE"),
				hm.get("NEWS_CONTENT"));
		try {
			GlobalVariable.sqLiteDatabase.execSQL(sql, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 删除资讯详情
	 * @param USER_ID 用户ID
	 * @param MEETING_ID 会议ID
	 * @param ID ID
	 */
	public boolean delete_ppzx_xiang_qing(String USER_ID,String MEETING_ID,String ID) {
		// The third key, ID, narrows the delete to one news item's details instead of every item
		// in the meeting.
		String sql_deleteString = "delete from ppzx_xiang_qing where USER_ID = ? and MEETING_ID = ? and ID = ?";
		try {
			GlobalVariable.sqLiteDatabase.execSQL(sql_deleteString, bindArgs(USER_ID, MEETING_ID, ID));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 获取资讯详情
	 * @param USER_ID
	 * @param MEETING_ID
	 * @param ID
	 * @return 无数据或出错时返回null
	 */
	public ArrayList<HashMap<String, String>> select_ppzx_xiang_qing(String USER_ID,String MEETING_ID,String ID) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try {
			// Three bound values, in placeholder order: user, meeting, news ID.
			String sql = "select * from ppzx_xiang_qing where USER_ID = ? and MEETING_ID = ? and ID = ?";
			cursor = GlobalVariable.sqLiteDatabase.rawQuery(sql, bindArgs(USER_ID, MEETING_ID, ID));
			int count = cursor.getCount();
			if (count == 0) {
				// No detail rows for this item gives null, so callers must null-check before
				// reading the first element.
				return null;
			} else {
				while (cursor.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Named ID2 because the parameter ID is already in scope. It is stored back
					// under the key "ID", so callers see the usual column name.
					String ID2 = "";
					if (cursor.getString(cursor.getColumnIndex("ID")) == null) {
						ID2 = "";
					} else {
						ID2 = cursor.getString(cursor.getColumnIndex("ID"));
					}
					String INTRO_CONTENT = "";
					if (cursor.getString(cursor.getColumnIndex("INTRO_CONTENT")) == null) {
						INTRO_CONTENT = "";
					} else {
						INTRO_CONTENT = cursor.getString(cursor.getColumnIndex("INTRO_CONTENT"));
					}
					String PUBLISH_DATE = "";
					if (cursor.getString(cursor.getColumnIndex("PUBLISH_DATE")) == null) {
						PUBLISH_DATE = "";
					} else {
						PUBLISH_DATE = cursor.getString(cursor.getColumnIndex("PUBLISH_DATE"));
					}
					String NEWS_TYPE = "";
					if (cursor.getString(cursor.getColumnIndex("NEWS_TYPE")) == null) {
						NEWS_TYPE = "";
					} else {
						NEWS_TYPE = cursor.getString(cursor.getColumnIndex("NEWS_TYPE"));
					}
					String PUBLISH_ADDRESS = "";
					if (cursor.getString(cursor.getColumnIndex("PUBLISH_ADDRESS")) == null) {
						PUBLISH_ADDRESS = "";
					} else {
						PUBLISH_ADDRESS = cursor.getString(cursor.getColumnIndex("PUBLISH_ADDRESS"));
					}
					String VALID_BIGEN_DATE = "";
					if (cursor.getString(cursor.getColumnIndex("VALID_BIGEN_DATE")) == null) {
						VALID_BIGEN_DATE = "";
					} else {
						VALID_BIGEN_DATE = cursor.getString(cursor.getColumnIndex("VALID_BIGEN_DATE"));
					}
					String NEWS_CONTENT = "";
					if (cursor.getString(cursor.getColumnIndex("NEWS_CONTENT")) == null) {
						NEWS_CONTENT = "";
					} else {
						NEWS_CONTENT = cursor.getString(cursor.getColumnIndex("NEWS_CONTENT"));
					}
					map.put("ID",ID2);
					map.put("INTRO_CONTENT",INTRO_CONTENT);
					map.put("PUBLISH_DATE",PUBLISH_DATE);
					map.put("NEWS_TYPE",NEWS_TYPE);
					map.put("PUBLISH_ADDRESS",PUBLISH_ADDRESS);
					map.put("VALID_BIGEN_DATE",VALID_BIGEN_DATE);
					map.put("NEWS_CONTENT",NEWS_CONTENT);
					list.add(map);
				}
				return list;
			}
		} catch (Exception e) {
			Log.i("TAG", "error" + e.toString());
			// Errors also give null, so callers cannot tell a failure from a missing detail.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();

			}
			db.close();
		}
	}
	
	/**
	 * 保存问题数据
	 * @param hm
	 * @param USER_ID
	 * @param MEETING_ID
	 */
	public boolean save_wttz_wt(HashMap<String, String> hm,String USER_ID,String MEETING_ID) {
		// Eleven columns. The asker and reviewer fields come from the map, and USER_ID is the
		// owner passed in, not ASK_USER.
		String sql = "insert into wttz_wt (USER_ID ,MEETING_ID ,ASK_USER ,ASK_USER_NM ,USER_TYPE" +
				",ASK_DATE ,QUESTION ,REVIEW_STATUS ,REVIEW_USER ,REVIEW_USER_NM ,REVIEW_DATE" +
				") values(?,?,?,?,?,?,?,?,?,?,?)";
		// Every value passes through bindArgs, so a missing REVIEW_DATE, for example, is stored as
		// "null" and read back as that text.
		String[] args = bindArgs(USER_ID, MEETING_ID, hm.get("ASK_USER"), hm.get("ASK_USER_NM"), hm.get("USER_TYPE"),
				hm.get("ASK_DATE"), hm.get("QUESTION"), hm.get("REVIEW_STATUS"), hm.get("REVIEW_USER"), hm.get("REVIEW_USER_NM"),
				hm.get("REVIEW_DATE"));
		try {
			GlobalVariable.sqLiteDatabase.execSQL(sql, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 删除问题数据
	 * @param USER_ID 用户ID
	 * @param MEETING_ID 会议ID
	 */
	public boolean delete_wttz_wt(String USER_ID,String MEETING_ID) {
		// Clears every stored question for the user and meeting before a fresh set is saved.
		String sql_deleteString = "delete from wttz_wt where USER_ID = ? and MEETING_ID = ?";
		try {
			GlobalVariable.sqLiteDatabase.execSQL(sql_deleteString, bindArgs(USER_ID, MEETING_ID));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 获取问题数据
	 * @param USER_ID 用户ID
	 * @param MEETING_ID 会议ID
	 */
	public ArrayList<HashMap<String, String>> select_wttz_wt(String USER_ID,String MEETING_ID) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try {
			String sql = "select * from wttz_wt where USER_ID = ? and MEETING_ID = ?";
			cursor = GlobalVariable.sqLiteDatabase.rawQuery(sql, bindArgs(USER_ID, MEETING_ID));
			int count = cursor.getCount();
			if (count == 0) {
				// An empty result gives an empty list, the same as the ppzx select.
				return list;
			} else {
				while (cursor.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					String ASK_USER = "";
					if (cursor.getString(cursor.getColumnIndex("ASK_USER")) == null) {
						ASK_USER = "";
					} else {
						ASK_USER = cursor.getString(cursor.getColumnIndex("ASK_USER"));
					}
					String ASK_USER_NM = "";
					if (cursor.getString(cursor.getColumnIndex("ASK_USER_NM")) == null) {
						ASK_USER_NM = "";
					} else {
						ASK_USER_NM = cursor.getString(cursor.getColumnIndex("ASK_USER_NM"));
					}
					String USER_TYPE = "";
					if (cursor.getString(cursor.getColumnIndex("USER_TYPE")) == null) {
						USER_TYPE = "";
					} else {
						USER_TYPE = cursor.getString(cursor.getColumnIndex("USER_TYPE"));
					}
					String ASK_DATE = "";
					if (cursor.getString(cursor.getColumnIndex("ASK_DATE")) == null) {
						ASK_DATE = "";
					} else {
						ASK_DATE = cursor.getString(cursor.getColumnIndex("ASK_DATE"));
					}
					String QUESTION = "";
					if (cursor.getString(cursor.getColumnIndex("QUESTION")) == null) {
						QUESTION = "";
					} else {
						QUESTION = cursor.getString(cursor.getColumnIndex("QUESTION"));
					}
					String REVIEW_STATUS = "";
					if (cursor.getString(cursor.getColumnIndex("REVIEW_STATUS")) == null) {
						REVIEW_STATUS = "";
					} else {
						REVIEW_STATUS = cursor.getString(cursor.getColumnIndex("REVIEW_STATUS"));
					}
					String REVIEW_USER = "";
					if (cursor.getString(cursor.getColumnIndex("REVIEW_USER")) == null) {
						REVIEW_USER = "";
					} else {
						REVIEW_USER = cursor.getString(cursor.getColumnIndex("REVIEW_USER"));
					}
					String REVIEW_USER_NM = "";
					if (cursor.getString(cursor.getColumnIndex("REVIEW_USER_NM")) == null) {
						REVIEW_USER_NM = "";
					} else {
						REVIEW_USER_NM = cursor.getString(cursor.getColumnIndex("REVIEW_USER_NM"));
					}
					String REVIEW_DATE = "";
					if (cursor.getString(cursor.getColumnIndex("REVIEW_DATE")) == null) {
						REVIEW_DATE = "";
					} else {
						REVIEW_DATE = cursor.getString(cursor.getColumnIndex("REVIEW_DATE"));
					}
					
					map.put("ASK_USER",ASK_USER);
					map.put("ASK_USER_NM",ASK_USER_NM);
					map.put("USER_TYPE",USER_TYPE);
					map.put("ASK_DATE",ASK_DATE);
					map.put("QUESTION",QUESTION);
					map.put("REVIEW_STATUS",REVIEW_STATUS);
					map.put("REVIEW_USER",REVIEW_USER);
					map.put("REVIEW_USER_NM",REVIEW_USER_NM);
					map.put("REVIEW_DATE",REVIEW_DATE);
					list.add(map);
				}
				return list;
			}
		} catch (Exception e) {
			Log.i("TAG", "error" + e.toString());
			// An error returns the list as it stood, possibly holding the rows read before the
			// failure.
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();

			}
			db.close();
		}
	}
	
	/**
	 * 保存通知数据
	 * @param hm
	 * @param USER_ID
	 * @param MEETING_ID
	 */
	public boolean save_wttz_tz(HashMap<String, String> hm,String USER_ID,String MEETING_ID) {
		// Seven columns: the two ids, then the notice's own ID, the message, the send date and the
		// sender's id and name.
		String sql = "insert into wttz_tz (USER_ID ,MEETING_ID ,ID ,MESSAGE ,SEND_DATE " +
				",SEND_USER_ID ,SEND_USER_NM" +
				") values(?,?,?,?,?,?,?)";
		// SEND_USER_ID is the sender from the map, separate from the owning USER_ID bound first.
		String[] args = bindArgs(USER_ID, MEETING_ID, hm.get("ID"), hm.get("MESSAGE"), hm.get("SEND_DATE"),
				hm.get("SEND_USER_ID"), hm.get("SEND_USER_NM"));
		try {
			GlobalVariable.sqLiteDatabase.execSQL(sql, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 获取通知数据
	 * @param USER_ID 用户ID
	 * @param MEETING_ID 会议ID
	 */
	public ArrayList<HashMap<String, String>> select_wttz_tz(String USER_ID,String MEETING_ID) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try {
			String sql = "select * from wttz_tz where USER_ID = ? and MEETING_ID = ?";
			cursor = GlobalVariable.sqLiteDatabase.rawQuery(sql, bindArgs(USER_ID, MEETING_ID));
			int count = cursor.getCount();
			if (count == 0) {
				// No notices gives an empty list. This table has no separate delete method, so its
				// rows are removed only through delete_huanCun.
				return list;
			} else {
				while (cursor.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					String ID = "";
					if (cursor.getString(cursor.getColumnIndex("ID")) == null) {
						ID = "";
					} else {
						ID = cursor.getString(cursor.getColumnIndex("ID"));
					}
					String MESSAGE = "";
					if (cursor.getString(cursor.getColumnIndex("MESSAGE")) == null) {
						MESSAGE = "";
					} else {
						MESSAGE = cursor.getString(cursor.getColumnIndex("MESSAGE"));
					}
					String SEND_DATE = "";
					if (cursor.getString(cursor.getColumnIndex("SEND_DATE")) == null) {
						SEND_DATE = "";
					} else {
						SEND_DATE = cursor.getString(cursor.getColumnIndex("SEND_DATE"));
					}
					String SEND_USER_ID = "";
					if (cursor.getString(cursor.getColumnIndex("SEND_USER_ID")) == null) {
						SEND_USER_ID = "";
					} else {
						SEND_USER_ID = cursor.getString(cursor.getColumnIndex("SEND_USER_ID"));
					}
					String SEND_USER_NM = "";
					if (cursor.getString(cursor.getColumnIndex("SEND_USER_NM")) == null) {
						SEND_USER_NM = "";
					} else {
						SEND_USER_NM = cursor.getString(cursor.getColumnIndex("SEND_USER_NM"));
					}
					
					map.put("ID",ID);
					map.put("MESSAGE",MESSAGE);
					map.put("SEND_DATE",SEND_DATE);
					map.put("SEND_USER_ID",SEND_USER_ID);
					map.put("SEND_USER_NM",SEND_USER_NM);
					list.add(map);
				}
				return list;
			}
		} catch (Exception e) {
			Log.i("TAG", "error" + e.toString());
			// An error returns the list, possibly partial.
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();

			}
			db.close();
		}
	}
	
	/**
	 * 删除主题logo
	 * @param USER_ID
	 * @param MEETING_ID
	 */
	public boolean delete_ztLogo(String USER_ID,String MEETING_ID) {
		// Removes every logo row for the user and meeting; used to replace a stored logo path,
		// since saves only append.
		String sql_deleteString = "delete from ztLogo where USER_ID = ? and MEETING_ID = ?";
		try {
			GlobalVariable.sqLiteDatabase.execSQL(sql_deleteString, bindArgs(USER_ID, MEETING_ID));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 保存主题logo
	 * @param USER_ID
	 * @param MEETING_ID
	 * @param path
	 */
	public boolean save_ztLogo(String USER_ID,String MEETING_ID,String path) {
		// Only three columns: the ids and the path string passed in directly, not taken from a
		// map.
		String sql = "insert into ztLogo (USER_ID ,MEETING_ID ,path " +
				") values(?,?,?)";
		try {
			// A null path is bound as the text "null", like every other value.
			GlobalVariable.sqLiteDatabase.execSQL(sql, bindArgs(USER_ID, MEETING_ID, path));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 获取主题logo
	 * @param USER_ID
	 * @param MEETING_ID
	 */
	public ArrayList<HashMap<String, String>> select_ztLogo(String USER_ID,String MEETING_ID) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try {
			// With more than one row stored, every stored path is returned in its own map under
			// the key "PATH".
			String sql = "select * from ztLogo where USER_ID = ? and MEETING_ID = ?";
			cursor = GlobalVariable.sqLiteDatabase.rawQuery(sql, bindArgs(USER_ID, MEETING_ID));
			int count = cursor.getCount();
			if (count == 0) {
				return list;
			} else {
				while (cursor.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					String PATH = "";
					if (cursor.getString(cursor.getColumnIndex("PATH")) == null) {
						PATH = "";
					} else {
						PATH = cursor.getString(cursor.getColumnIndex("PATH"));
					}
					map.put("PATH",PATH);
					list.add(map);
				}
				return list;
			}
		} catch (Exception e) {
			// This select prints the stack trace instead of using Log, but it still returns the
			// list.
			e.printStackTrace();
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();

			}
			db.close();
		}
	}
	
	/**
	 * 获取会议过期信息
	 * @param USER_ID
	 */
	public ArrayList<HashMap<String, String>> select_hygq(String USER_ID) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try {
			// This table is keyed by user only. One user's expiry rows cover every meeting, so no
			// meeting id is bound.
			String sql = "select * from hygq where USER_ID = ?";
			cursor = GlobalVariable.sqLiteDatabase.rawQuery(sql, bindArgs(USER_ID));
			int count = cursor.getCount();
			// An empty result gives an empty list.
			if (count == 0) {
				return list;
			} else {
					while (cursor.moveToNext()) {
						HashMap<String, String> map = new HashMap<String, String>();
						String CODE = "";
						if (cursor.getString(cursor.getColumnIndex("CODE")) == null) {
							CODE = "";
						} else {
							CODE = cursor.getString(cursor.getColumnIndex("CODE"));
						}
						String NAME = "";
						if (cursor.getString(cursor.getColumnIndex("NAME")) == null) {
							NAME = "";
						} else {
							NAME = cursor.getString(cursor.getColumnIndex("NAME"));
						}
						String MEETING_OVER_DAY = "";
						if (cursor.getString(cursor.getColumnIndex("MEETING_OVER_DAY")) == null) {
							MEETING_OVER_DAY = "";
						} else {
							MEETING_OVER_DAY = cursor.getString(cursor.getColumnIndex("MEETING_OVER_DAY"));
						}
						String SYSTEM_DATE = "";
						if (cursor.getString(cursor.getColumnIndex("SYSTEM_DATE")) == null) {
							SYSTEM_DATE = "";
						} else {
							SYSTEM_DATE = cursor.getString(cursor.getColumnIndex("SYSTEM_DATE"));
						}
						
						map.put("CODE",CODE);
						map.put("NAME",NAME);
						map.put("MEETING_OVER_DAY",MEETING_OVER_DAY);
						map.put("SYSTEM_DATE",SYSTEM_DATE);
						list.add(map);
					}
					return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Errors return the list as it stood, possibly partial.
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();

			}
			db.close();
		}
	}
	
	/**
	 * 保存会议过期信息
	 * @param hm
	 * @param USER_ID
	 */
	public boolean save_hygq(HashMap<String, String> hm,String USER_ID) {
		// Five columns: the owner USER_ID followed by four values from the map.
		String sql = "insert into hygq (USER_ID ,CODE ,NAME ,MEETING_OVER_DAY " +
				",SYSTEM_DATE " +
				") values(?,?,?,?,?)";
		// Only USER_ID is a parameter; CODE, NAME, MEETING_OVER_DAY and SYSTEM_DATE come from hm,
		// and a missing key becomes "null".
		String[] args = bindArgs(USER_ID, hm.get("CODE"), hm.get("NAME"), hm.get("MEETING_OVER_DAY"),
				hm.get("SYSTEM_DATE"));
		try {
			GlobalVariable.sqLiteDatabase.execSQL(sql, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 删除会议过期信息
	 * @param USER_ID
	 */
	public boolean delete_hygq(String USER_ID) {
		// Removes all expiry rows for the user. delete_huanCun does not touch hygq, so this is the
		// only method here that clears it.
		String sql_deleteString = "delete from hygq where USER_ID = ?";
		try {
			GlobalVariable.sqLiteDatabase.execSQL(sql_deleteString, bindArgs(USER_ID));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
	}

	/**
	 * 清空缓存
	 * @param USER_ID 用户ID
	 */
	public static void delete_huanCun(String USER_ID) {
		// Static, so it can run without an instance, and it never calls close on a db field. It
		// runs ten separate deletes with no transaction. If one throws, the later deletes are
		// skipped while the earlier ones stay done, and the caller is not told.
		try {
			// One array serves all ten statements because each has a single '?' placeholder bound
			// to the user id.
			String[] args = bindArgs(USER_ID);
			String sql_hyrc = "delete from hyrc where USER_ID = ?";
			GlobalVariable.sqLiteDatabase.execSQL(sql_hyrc, args);
			String sql_hyxq_hyjj = "delete from hyxq_hyjj where USER_ID = ?";
			GlobalVariable.sqLiteDatabase.execSQL(sql_hyxq_hyjj, args);
			String sql_hyxq_top = "delete from hyxq_top where USER_ID = ?";
			GlobalVariable.sqLiteDatabase.execSQL(sql_hyxq_top, args);
			// This table's owner column is USERID, so the statement uses that name; the other
			// tables use USER_ID.
			String sql_hyxq_hyjj_zcr = "delete from hyxq_hyjj_zcr where USERID = ?";
			GlobalVariable.sqLiteDatabase.execSQL(sql_hyxq_hyjj_zcr, args);
			String sql_hyxq_hyxq_daoHangLan = "delete from hyxq_daoHangLan where USER_ID = ?";
			GlobalVariable.sqLiteDatabase.execSQL(sql_hyxq_hyxq_daoHangLan, args);
			// Clears news lists; ppzx_xiang_qing is cleared on the next statement, so both news
			// tables empty for the user.
			String sql_hyxq_ppzx = "delete from ppzx where USER_ID = ?";
			GlobalVariable.sqLiteDatabase.execSQL(sql_hyxq_ppzx, args);
			String sql_ppzx_xiang_qing = "delete from ppzx_xiang_qing where USER_ID = ?";
			GlobalVariable.sqLiteDatabase.execSQL(sql_ppzx_xiang_qing, args);
			String sql_wttz_wt = "delete from wttz_wt where USER_ID = ?";
			GlobalVariable.sqLiteDatabase.execSQL(sql_wttz_wt, args);
			String sql_wttz_tz = "delete from wttz_tz where USER_ID = ?";
			GlobalVariable.sqLiteDatabase.execSQL(sql_wttz_tz, args);
			// The last of the ten tables. The hygq expiry table is not cleared here.
			String sql_ztLogo = "delete from ztLogo where USER_ID = ?";
			GlobalVariable.sqLiteDatabase.execSQL(sql_ztLogo, args);
		}catch (Exception e){
			// A failure is only printed, and no result reports which deletes completed.
			e.printStackTrace();
		}

	}
	
}
