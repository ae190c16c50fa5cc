/*
 * SQLite-backed contact storage over the CONTACTS table through the DB open helper. Each method
 * gets a database from the helper, runs one parameterised statement or query, and closes any
 * cursor it opens. Adding, listing and both existence checks are scoped by USERID. Lookups, edits
 * and deletion use the row ID. deleteContactById first checks through findContactById that the row
 * exists.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;

import java.util.ArrayList;
import java.util.List;

public class OBUMeetingContactDaoImpl implements IOBUMeetingContactDao {
	
	private DB dbOpenHelper = null;
	
	public OBUMeetingContactDaoImpl(Context context){
		dbOpenHelper = new DB(context);
	}

	@Override
	public void addContact(Contact contact,String userid) {
		// A null contact is ignored without error. PINYINNAME is not inserted here; the
		// two-argument editContact sets it later.
		if( contact != null ) {
			String _name = contact.getName();
            String _phoneNumber = contact.getPhoneNumber();
            String _hospital = contact.getHospital();
            String _department = contact.getDepartment();
			SQLiteDatabase _database = dbOpenHelper.getWritableDatabase();
			_database.execSQL("insert into CONTACTS(NAME, PHONENUMBER, HOSPITAL, DEPARTMENT, USERID) values (?, ?, ?, ?, ?)",
					new Object[] { _name, _phoneNumber,_hospital,_department,userid });
		}
	}

	@Override
	public void editContact(int id, String name, String hospital, String department) {
		SQLiteDatabase _database = dbOpenHelper.getWritableDatabase();
		_database.execSQL("UPDATE CONTACTS SET NAME=?, HOSPITAL=?, DEPARTMENT=? WHERE ID=?", new Object[] { name, hospital, department, id });
	}
	
	/**
	 * Overload outside the interface, so callers need the concrete type to reach it.
	 */
	public void editContact(int id, String pinyinName) {
		SQLiteDatabase _database = dbOpenHelper.getWritableDatabase();
		_database.execSQL("UPDATE CONTACTS SET PINYINNAME=? WHERE ID=?", new Object[] { pinyinName, id });
	}

	@Override
	public void deleteContactById(int id) {
		Contact _contact = findContactById(id);
		// An unknown id throws before any delete runs, so each deletion costs one query plus one
		// statement.
		if( _contact == null ) throw new RuntimeException("该id："+id+"不存在！ ");
		SQLiteDatabase _database = dbOpenHelper.getWritableDatabase();
		_database.execSQL("DELETE FROM CONTACTS WHERE ID=?", new Object[] { id });
	}

	@Override
	public List<Contact> findAllContact(String userid) {
		List<Contact> _list = new ArrayList<Contact>();
		SQLiteDatabase _database = dbOpenHelper.getReadableDatabase();
		// Reads columns by position, relying on the table order ID, NAME, PINYINNAME, PHONENUMBER,
		// HOSPITAL, DEPARTMENT; any later column such as USERID is skipped. An unknown user yields
		// an empty list.
		Cursor _cursor = _database.rawQuery("SELECT * FROM CONTACTS WHERE USERID = ? ", new String[]{userid});
		while(_cursor.moveToNext()) {
			int _id = _cursor.getInt(0);
			String _name = _cursor.getString(1);
			String _pinyinName = _cursor.getString(2);
			String _phoneNumber = _cursor.getString(3);
			String _hospital = _cursor.getString(4);
			String _department = _cursor.getString(5);
			_list.add(new Contact(_id, _name, _pinyinName, _phoneNumber, _hospital, _department));
		}
		_cursor.close();
		return _list;
	}

	@Override
	public Contact findContactById(int id) {
		SQLiteDatabase _database = dbOpenHelper.getReadableDatabase();
		// rawQuery takes only string arguments, so the int id is converted to text.
		Cursor _cursor = _database.rawQuery("SELECT * FROM CONTACTS WHERE ID=? ", new String[] { String.valueOf(id) });
		Contact _contact = null;
		// Only the first matching row is read; null is returned when no row matches.
		if( _cursor.moveToNext() ) {
			_contact = new Contact(_cursor.getInt(_cursor.getColumnIndex("ID")),  
	            		_cursor.getString(_cursor.getColumnIndex("NAME")),  
	            		_cursor.getString(_cursor.getColumnIndex("PINYINNAME")),  
	            		_cursor.getString(_cursor.getColumnIndex("PHONENUMBER")),  
	            		_cursor.getString(_cursor.getColumnIndex("HOSPITAL")),
	            		_cursor.getString(_cursor.getColumnIndex("DEPARTMENT")));  
			_cursor.close();
		}
		else {
			_cursor.close();
		}
		return _contact;
	}

	@Override
	public boolean isContactExistsBytelNo(String userId, String telNo) {
		boolean _flag = false;
		// A null or empty phone number returns false without touching the database.
		if(!TextUtils.isEmpty(telNo)){
			SQLiteDatabase _database = dbOpenHelper.getReadableDatabase();
			Cursor _cursor = _database.rawQuery("SELECT * FROM CONTACTS WHERE PHONENUMBER=? AND USERID=?", new String[] { telNo,userId });
			if( _cursor.moveToNext() ) {
				_cursor.close();
				_flag = true;
			} else {
				_cursor.close();
			}
		}		
		return _flag;
	}

	@Override
	public boolean isContactExist(String userId, String userName, String telNo, String hospital) {
		SQLiteDatabase _database = dbOpenHelper.getReadableDatabase();
		boolean _flag = false;
		// True only when all four values match one row exactly.
		Cursor _cursor = _database.rawQuery("SELECT * FROM CONTACTS WHERE PHONENUMBER=? AND USERID=? AND NAME=? AND HOSPITAL=?", new String[] { telNo, userId, userName, hospital });
		if( _cursor.moveToNext() ) {
			_flag = true;
			_cursor.close();
		} else {
			_cursor.close();
		}
		return _flag;
	}

}
