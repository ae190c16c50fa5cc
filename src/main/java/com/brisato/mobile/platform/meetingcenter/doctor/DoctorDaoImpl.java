/*
 * Keeps doctor records in the DOCTORS table of the SQLite database opened by DB, and finds,
 * inserts, updates and deletes them. Rows are split by MEETINGID: the methods without Sale in the
 * name work on rows whose MEETINGID is the empty string, while the Sale methods and
 * findDoctorByAuthCodeWithID work on rows with any other value; findDoctorByAuthCode ignores
 * MEETINGID. Update and delete first look the record up through the matching finder and throw a
 * RuntimeException if none exists. Lookups map columns by position, expecting id, auth code, user
 * id, name, user type, hospital, department, phone, meeting id and last login time.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;

/**
 * 医生数据库
 * 
 */
public class DoctorDaoImpl implements IDoctorsDao {

	/**
	 * Gives the readable and writable databases; each method asks it for a database per statement.
	 */
	private DB dbOpenHelper = null;
	public DoctorDaoImpl(Context context){
		dbOpenHelper  = new DB(context);
	}
	
	@Override
	public Doctor findDoctorByAuthCode(String authCode) {
		// A null or empty code throws before any query runs.
		if(TextUtils.isEmpty(authCode)){
			throw new RuntimeException("查询医生的授权码不能为空！");
		}
		
		Cursor _cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM DOCTORS WHERE AUTHCODE = ? ", new String[]{authCode});
		Doctor doctor = null;
		// If several rows match, each is read in turn and the last one wins; with no match, null
		// is returned.
		while (_cursor.moveToNext()) {
			int _id = _cursor.getInt(0);
			String _authCode = _cursor.getString(1);
			String _userId = _cursor.getString(2);
			String _name = _cursor.getString(3);
			String _userType = _cursor.getString(4);
			String _hospital = _cursor.getString(5);
			String _department = _cursor.getString(6);
			String _telno = _cursor.getString(7);
			String _meetingid = _cursor.getString(8);
			String _lastlogintime = _cursor.getString(9);
			doctor = new Doctor(_id,_authCode,_userId,_name,_userType,_hospital,_department,_telno,_meetingid, _lastlogintime);
		}
		_cursor.close();
		return doctor; 
	}

	@Override
	public void undateLastLoginTime(String userId,String currentLoginTime) { 
		Doctor doctor = findDoctorByUserId(userId);
		if(doctor == null){
			throw new RuntimeException("该userid对应的医生不存在！");
		}
		
		// MEETINGID = '' limits the update to the non-sale rows; a row whose MEETINGID is NULL
		// matches neither this nor the <> form, because SQL comparisons with NULL are never true.
		dbOpenHelper.getWritableDatabase().execSQL("UPDATE DOCTORS SET LASTLOGINTIME=? WHERE USERID=? AND MEETINGID = ?",
								new Object[]{currentLoginTime,userId,""});
	}

	@Override
	public void undateLastLoginTimeSale(String userId, String currentLoginTime) {
		Doctor doctor = findDoctorBySaleUserId(userId);
		if(doctor == null){
			throw new RuntimeException("该userid对应的医生不存在！");
		}
		
		// The same update for rows with a non-empty MEETINGID; every such row of the user gets the
		// new time.
		dbOpenHelper.getWritableDatabase().execSQL("UPDATE DOCTORS SET LASTLOGINTIME=? WHERE USERID=? AND MEETINGID <> ?",
								new Object[]{currentLoginTime,userId,""});
	}
	
	@Override
	public void addNewDoctor(Doctor doctor) {
		if(doctor == null){
			throw new RuntimeException("医生对象不能为空！");
		}
		String _authCode = doctor.getAuthCode();
		String _userId = doctor.getUserId();
		String _name = doctor.getName();
		String _userType = doctor.getUserType();
		String _hospital = doctor.getHospital();
		String _department = doctor.getDepartment();
		String _telno = doctor.getTelNo();
		String _meetingid = doctor.getMeetingId();
		String _lastlogintime = doctor.getLastLoginTime();
		
		// The Doctor's id is not part of the insert, and no existing row is checked first, so
		// adding the same doctor twice stores two rows.
		dbOpenHelper.getWritableDatabase().execSQL("insert into DOCTORS(AUTHCODE, USERID, NAME, USERTYPE, HOSPITAL, DEPARTMENT, TELNO, MEETINGID, LASTLOGINTIME) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
								new Object[]{_authCode,_userId,_name,_userType,_hospital,_department,_telno,_meetingid,_lastlogintime });
	}

	@Override
	public void deleteDoctorByUserId(String userId) {
		Doctor doctor = findDoctorByUserId(userId);
		if(doctor == null){
			throw new RuntimeException("该userid对应的医生不存在！");
		}
		
		// Deletes every non-sale row of the user, not only the one the finder returned.
		dbOpenHelper.getWritableDatabase().execSQL("DELETE FROM DOCTORS WHERE USERID=? AND MEETINGID = ?",
								new Object[]{userId,""});
	}
	
	@Override
	public void deleteDoctorBySaleUserId(String userId) {
		Doctor doctor = findDoctorBySaleUserId(userId);
		if(doctor == null){
			throw new RuntimeException("该userid对应的医生不存在！");
		}
		
		// Deletes every row of the user whose MEETINGID is non-empty.
		dbOpenHelper.getWritableDatabase().execSQL("DELETE FROM DOCTORS WHERE USERID=? AND MEETINGID <> ?",
								new Object[]{userId,""});
	}

	@Override
	public Doctor findDoctorByUserId(String userId) {
		if(TextUtils.isEmpty(userId)){
			throw new RuntimeException("查询医生的授权码不能为空！");
		}
		// Same column mapping as findDoctorByAuthCode, restricted to rows with an empty MEETINGID.
		Cursor _cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM DOCTORS WHERE USERID = ? AND MEETINGID = ?", new String[]{userId,""});
		Doctor doctor = null;
		while (_cursor.moveToNext()) {
			int _id = _cursor.getInt(0);
			String _authCode = _cursor.getString(1);
			String _userId = _cursor.getString(2);
			String _name = _cursor.getString(3);
			String _userType = _cursor.getString(4);
			String _hospital = _cursor.getString(5);
			String _department = _cursor.getString(6);
			String _telno = _cursor.getString(7);
			String _meetingid = _cursor.getString(8);
			String _lastlogintime = _cursor.getString(9);
			doctor = new Doctor(_id,_authCode,_userId,_name,_userType,_hospital,_department,_telno,_meetingid, _lastlogintime);
		}
		_cursor.close();
		return doctor; 
	}

	@Override
	public Doctor findDoctorBySaleUserId(String userId) {
		if(TextUtils.isEmpty(userId)){
			throw new RuntimeException("查询医生的授权码不能为空！");
		}
		// Restricted to rows with a non-empty MEETINGID; the last match is returned, or null.
		Cursor _cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM DOCTORS WHERE USERID = ? AND  MEETINGID <> ?", new String[]{userId,""});
		Doctor doctor = null;
		while (_cursor.moveToNext()) {
			int _id = _cursor.getInt(0);
			String _authCode = _cursor.getString(1);
			String _userId = _cursor.getString(2);
			String _name = _cursor.getString(3);
			String _userType = _cursor.getString(4);
			String _hospital = _cursor.getString(5);
			String _department = _cursor.getString(6);
			String _telno = _cursor.getString(7);
			String _meetingid = _cursor.getString(8);
			String _lastlogintime = _cursor.getString(9);
			doctor = new Doctor(_id,_authCode,_userId,_name,_userType,_hospital,_department,_telno,_meetingid, _lastlogintime);
		}
		_cursor.close();
		return doctor; 
	}

	@Override
	public String getLastLoginTimeByAuthCode(String authCode) {	
		String lastLoginTime = "";
		// The existence check matches any MEETINGID, but the read below sees only empty-MEETINGID
		// rows; if the code belongs only to a sale row, the method returns "" instead of throwing.
		Doctor doctor = findDoctorByAuthCode(authCode);
		if(doctor == null){
			throw new RuntimeException("该userid对应的医生不存在！");
		}
		
		Cursor _cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT LASTLOGINTIME FROM DOCTORS WHERE AUTHCODE = ? AND MEETINGID = ?",new String[]{authCode,""});
		// Only the first matching row is read.
		if(_cursor.moveToNext()){
			lastLoginTime = _cursor.getString(0);
		}
		_cursor.close();
		return lastLoginTime;
	}
	@Override
	public String getLastLoginTimeBySaleAuthCode(String authCode) {
		String lastLoginTime = "";
		// The mirror case: a code held only by a non-sale row passes this check and yields "".
		Doctor doctor = findDoctorByAuthCode(authCode);
		if(doctor == null){
			throw new RuntimeException("该userid对应的医生不存在！");
		}
		
		Cursor _cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT LASTLOGINTIME FROM DOCTORS WHERE AUTHCODE = ? AND MEETINGID <> ?",new String[]{authCode,""});
		if(_cursor.moveToNext()){
			lastLoginTime = _cursor.getString(0);
		}
		_cursor.close();
		return lastLoginTime;
	}
	@Override
	public Doctor findDoctorByAuthCodeWithID(String authCode) {
		if(TextUtils.isEmpty(authCode)){
			throw new RuntimeException("查询医生的授权码不能为空！");
		}
		
		// Like findDoctorByAuthCode, but only over rows with a non-empty MEETINGID, returning the
		// last match or null.
		Cursor _cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM DOCTORS WHERE AUTHCODE = ? AND MEETINGID <> ?", new String[]{authCode,""});
		Doctor doctor = null;
		while (_cursor.moveToNext()) {
			int _id = _cursor.getInt(0);
			String _authCode = _cursor.getString(1);
			String _userId = _cursor.getString(2);
			String _name = _cursor.getString(3);
			String _userType = _cursor.getString(4);
			String _hospital = _cursor.getString(5);
			String _department = _cursor.getString(6);
			String _telno = _cursor.getString(7);
			String _meetingid = _cursor.getString(8);
			String _lastlogintime = _cursor.getString(9);
			doctor = new Doctor(_id,_authCode,_userId,_name,_userType,_hospital,_department,_telno,_meetingid, _lastlogintime);
		}
		_cursor.close();
		return doctor; 
	}
}
