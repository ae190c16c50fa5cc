/*
 * Caches staff records per logged-in user, meeting and sub-meeting in the CACHED_SIGNIN_STAFF
 * table through the DB open helper. findAllSigninStaff reads rows of SIGNIN_TYPE 0 and
 * findAllMealTicketStaff reads rows of type 1. Writes go through addSiginStaff, which first asks
 * isCachedSiginStaffExists whether the same signed-in person is already stored for that meeting,
 * sub-meeting and type; the check is skipped for type 1, so those rows can repeat. Rows are
 * removed one at a time by ID or all at once. Both queries map cursor columns by position into
 * CachedSiginStaff objects.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.db;

import android.content.Context;
import android.database.Cursor;

import com.brisato.mobile.platform.meetingcenter.doctor.signin.CachedSiginStaff;

import java.util.ArrayList;
import java.util.List;

public class CachedSigninStaffDaoImpl implements ICachedSigninStaffDao {

    /**
     * One helper per DAO instance, created in the constructor; each call opens the database
     * through it again.
     */
    private DB dbOpenHelper = null;
    
    public CachedSigninStaffDaoImpl(Context context) {
        dbOpenHelper = new DB(context);
    }
    
    @Override
    public List<CachedSiginStaff> findAllSigninStaff(String userId, String meetingId, String subMeetingId) {
        List<CachedSiginStaff> _list = new ArrayList<CachedSiginStaff>();
        // Columns are read by index from SELECT *, so the table's column order must match the
        // indexes below. Positions 1, 7 and 8 are not read because user, meeting and sub-meeting
        // come from the arguments that the WHERE clause has already matched.
        Cursor _cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM CACHED_SIGNIN_STAFF WHERE USERID = ? AND MEETINGID = ? AND SUB_MEETINGID = ? AND SIGNIN_TYPE = '0' ", new String[]{ userId, meetingId, subMeetingId });
        while (_cursor.moveToNext()){ 
            int id = _cursor.getInt(0);
            int signinType = _cursor.getInt(2);
            String signinUserId = _cursor.getString(3);
            String signinUserType = _cursor.getString(4);
            String signinName = _cursor.getString(5);
            String signinPingyinName = _cursor.getString(6);
            String department = _cursor.getString(9);
            String recordTime = _cursor.getString(10);

            CachedSiginStaff cachedSiginStaff = new CachedSiginStaff(id, userId, signinType, signinUserId, signinUserType, signinName, signinPingyinName, meetingId, subMeetingId, department, recordTime);
            _list.add(cachedSiginStaff);
        }
        _cursor.close();
        // An empty result returns an empty list, never null.
        return _list;
    }

    @Override
    public List<CachedSiginStaff> findAllMealTicketStaff(String userId, String meetingId, String subMeetingId) {
        List<CachedSiginStaff> _list = new ArrayList<CachedSiginStaff>();
        // Same mapping as findAllSigninStaff; only the SIGNIN_TYPE filter differs.
        Cursor _cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM CACHED_SIGNIN_STAFF WHERE USERID = ? AND MEETINGID = ? AND SUB_MEETINGID = ? AND SIGNIN_TYPE = '1' ", new String[]{ userId, meetingId, subMeetingId });
        while (_cursor.moveToNext()){ 
            int id = _cursor.getInt(0);
            int signinType = _cursor.getInt(2);
            String signinUserId = _cursor.getString(3);
            String signinUserType = _cursor.getString(4);
            String signinName = _cursor.getString(5);
            String signinPingyinName = _cursor.getString(6);
            String department = _cursor.getString(9);
            String recordTime = _cursor.getString(10);

            CachedSiginStaff cachedSiginStaff = new CachedSiginStaff(id, userId, signinType, signinUserId, signinUserType, signinName, signinPingyinName, meetingId, subMeetingId, department, recordTime);
            _list.add(cachedSiginStaff);
        }
        _cursor.close();
        return _list;
    }

    @Override
    public void addSiginStaff(CachedSiginStaff cachedSiginStaff) {
        // A null argument is ignored with no error.
        if (cachedSiginStaff != null){
            // The duplicate test uses the signed-in person's ID and does not filter on the
            // logged-in USERID. A row for the same person, meeting, sub-meeting and type under any
            // USERID therefore blocks this insert.
            if (!isCachedSiginStaffExists(cachedSiginStaff.getSigninUserId(), cachedSiginStaff.getMeetingId(), cachedSiginStaff.getSubMeetingId(), cachedSiginStaff.getSigninType())){
                String userId = cachedSiginStaff.getUserId();
                int signinType = cachedSiginStaff.getSigninType();
                String signinUserId = cachedSiginStaff.getSigninUserId();
                String signinUserType = cachedSiginStaff.getSigninUserType();
                String signinName = cachedSiginStaff.getSigninName();
                String signinPingyinName = cachedSiginStaff.getSigninPingyinName();
                String meetingId = cachedSiginStaff.getMeetingId();
                String subMeetingId = cachedSiginStaff.getSubMeetingId();
                String department = cachedSiginStaff.getDepartment();
                String recordTime = cachedSiginStaff.getRecordTime();
                // ID is not written here; the row's ID, read back at index 0 by the find methods,
                // is what deleteSigninStaff takes.
                dbOpenHelper.getWritableDatabase().execSQL("INSERT INTO CACHED_SIGNIN_STAFF(USERID,SIGNIN_TYPE,SIGNIN_USERID,SIGNIN_USER_TYPE,NAME,PINYINNAME,MEETINGID,SUB_MEETINGID,DEPARTMENT,RECORD_TIME) values (?,?,?,?,?,?,?,?,?,?)", new Object[] { userId, signinType, signinUserId, signinUserType, signinName, signinPingyinName, meetingId, subMeetingId, department, recordTime });
            }
        }
    }

    @Override
    public void deleteSigninStaff(int cachedSiginStaffId) {
        // Deletes the rows whose ID matches; an ID with no row changes nothing.
        dbOpenHelper.getWritableDatabase().execSQL("DELETE FROM CACHED_SIGNIN_STAFF WHERE ID=?", new Object[]{ cachedSiginStaffId });
    }
    
    
    /**
     * @return 签到过则返回true;否则返回false;
     */
    private boolean isCachedSiginStaffExists(String userId, String meetingId, String subMeetingId, int signinType){
        boolean isSiginExists = false;
        // Type 1 always reports false, so addSiginStaff inserts every type-1 record. For example,
        // the same person added twice as type 1 yields two rows.
        if (signinType != 1){
            // 赠券不需要判断是否存在
            Cursor _cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM CACHED_SIGNIN_STAFF WHERE SIGNIN_USERID = ? AND MEETINGID = ? AND SUB_MEETINGID = ? AND SIGNIN_TYPE = ? ", new String[]{ userId, meetingId, subMeetingId, String.valueOf(signinType) });
            // Only whether a first row exists matters, and the cursor is closed on both branches.
            if (_cursor.moveToNext()){
                isSiginExists = true;
                _cursor.close();
            }else{
                _cursor.close();
            }
        }

        return isSiginExists;
    }

    /**
     * Not part of ICachedSigninStaffDao, so only callers holding this class can clear the table;
     * it removes rows of every user and meeting.
     */
    public void deleteAll(){
        dbOpenHelper.getWritableDatabase().execSQL("DELETE FROM CACHED_SIGNIN_STAFF ");
    };
}
