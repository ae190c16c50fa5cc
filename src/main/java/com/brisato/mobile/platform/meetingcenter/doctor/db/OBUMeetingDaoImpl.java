/*
 * Stores operation log entries in the OBUMEETINGLOG table through the DB open helper and tracks
 * their upload state in ISCOMMITTED, which is 'n' until updateLogStatus sets it to 'y'. Reads
 * return only a user's 'n' entries, either all of them or at most a given count.
 * countAllUncommittedLogByUserId counts the same set. Entries are written by addLog, and only
 * their status changes afterwards.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class OBUMeetingDaoImpl implements IOBUMeetingLogDao {

    private DB dbOpenHelper = null;
    
    public OBUMeetingDaoImpl(Context context) {
        dbOpenHelper = new DB(context);
    }

    @Override
    public List<OBUMeetingLog> findAllUncommittedLogByUserId(
    		String userId) {
        List<OBUMeetingLog> _list = new ArrayList<OBUMeetingLog>();
        // Columns are read by index from SELECT *, so the table's column order must match. Index 2
        // is skipped because the user comes from the argument.
        Cursor _cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM OBUMEETINGLOG WHERE USERID = ? AND ISCOMMITTED = 'n' ", new String[]{ userId });
        while (_cursor.moveToNext()){ 
            int id = _cursor.getInt(0);
            String operDate = _cursor.getString(1);
            String operFun = _cursor.getString(3);
            String operKeyId = _cursor.getString(4);
            String operType = _cursor.getString(5);
            String deviceCode = _cursor.getString(6);
            String deviceDetail = _cursor.getString(7);
            String version = _cursor.getString(8);
            String operComment = _cursor.getString(9);
            String isCommitted = _cursor.getString(10);

            OBUMeetingLog mLog = new OBUMeetingLog(id, operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment, isCommitted);
            _list.add(mLog);
        }
        _cursor.close();
        return _list;
    }

    @Override
    public void addLog(OBUMeetingLog mLog) {
        // A null entry is ignored with no error.
        if (mLog != null){
            String operDate = mLog.getOperDate();
            String userId = mLog.getUserId();
            String operFun = mLog.getOperFun();
            String operKeyId = mLog.getOperKeyId();
            String operType = mLog.getOperType();
            String deviceCode = mLog.getDeviceCode();
            String deviceDetail = mLog.getDeviceDetail();
            String version = mLog.getVersion();
            String operComment = mLog.getOperComment();
            String isCommitted = mLog.getIsCommitted();

            // ID is not in the column list. ISCOMMITTED is stored as the entry holds it, so an
            // entry built with the empty constructor stores null and is never matched by the 'n'
            // queries.
            dbOpenHelper.getWritableDatabase().execSQL("INSERT INTO OBUMEETINGLOG(OPERDATE,USERID,OPERFUN,OPERKEYID,OPERTYPE,DEVICECODE,DEVICEDETAIL,VERSION,OPERCOMMENT,ISCOMMITTED) values (?,?,?,?,?,?,?,?,?,?)", new Object[] { operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment, isCommitted });
        }
    }

    @Override
    public void updateLogStatus(List<Integer> logId) {
    	// Each ID gets its own UPDATE with no surrounding transaction, and an ID with no row
    	// changes nothing. A null list throws NullPointerException at size().
    	for(int i = 0;i < logId.size();i++){
    		int id = logId.get(i);
    		dbOpenHelper.getWritableDatabase().execSQL("UPDATE OBUMEETINGLOG SET ISCOMMITTED = 'y' WHERE ID=?", new Object[]{ id });
    	}
    }

    @Override
    public int countAllUncommittedLogByUserId(String userId) {
        // A null or empty user returns 0 without querying.
        if(TextUtils.isEmpty(userId)){
        	return 0;
        }
    	int count = 0;
    	Cursor _cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM OBUMEETINGLOG WHERE USERID = ? AND ISCOMMITTED = 'n' ", new String[]{ userId });
        // COUNT(*) yields exactly one row, so the loop runs once; for example, 3 pending entries
        // give 3.
        while (_cursor.moveToNext()){ 
        	count = _cursor.getInt(0);
        }
        _cursor.close();
        return count;
    }

	@Override
	public List<OBUMeetingLog> findAllUncommittedLogByUserId(String userId,
			int limit) {
		List<OBUMeetingLog> _list = new ArrayList<OBUMeetingLog>();
        // The query has no ORDER BY, so which entries fill the limit is left to SQLite. With 120
        // pending and limit 50, 50 come back and the rest wait for a later call.
        Cursor _cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM OBUMEETINGLOG WHERE USERID = ? AND ISCOMMITTED = 'n' limit ?", new String[]{ userId, String.valueOf(limit) });
        while (_cursor.moveToNext()){ 
            int id = _cursor.getInt(0);
            String operDate = _cursor.getString(1);
            String operFun = _cursor.getString(3);
            String operKeyId = _cursor.getString(4);
            String operType = _cursor.getString(5);
            String deviceCode = _cursor.getString(6);
            String deviceDetail = _cursor.getString(7);
            String version = _cursor.getString(8);
            String operComment = _cursor.getString(9);
            String isCommitted = _cursor.getString(10);

            OBUMeetingLog mLog = new OBUMeetingLog(id, operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment, isCommitted);
            _list.add(mLog);
        }
        _cursor.close();
        return _list;
	}
    
}
