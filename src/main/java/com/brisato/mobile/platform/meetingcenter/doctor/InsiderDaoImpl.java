/*
 * Stores and looks up insider records in the local SQLite table INSIDERS through a DB helper
 * created once per instance. Lookups by engineId or userId run a parameterized SELECT *, map the
 * fifteen columns by position into an Insider, and return null when no row matches. The update,
 * delete and last-login-time methods first call one of these lookups and throw a RuntimeException
 * if the record is missing. addNewInsider uses engineId as the key, updating an existing row or
 * inserting a new one, and isInsiderExists checks an engineId and password pair.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;

/**
 * @ClassName: InsiderDaoImpl
 * @Description: The insider Data Access Object implementation.
 * 
 */
public class InsiderDaoImpl implements IInsidersDao {
    /**
     * Set once in the constructor; every method asks it for a readable or writable database on
     * each call instead of holding one open here.
     */
    private DB dbOpenHelper = null;

    /**
     * 
     * @input: Context context : context is the context.
     */
    public InsiderDaoImpl(Context context){
        dbOpenHelper = new DB(context);
    }

    /**
     * @Description: find the insider by engineId.
     * @input: String engineId : the engineId to find insider.
     * @output: Insider : insider.
     */
    @Override
    public Insider findInsiderByEngineId(String engineId) {
        // Stays null unless the query yields a row, so an unknown engineId gives null rather than
        // an exception.
        Insider insider = null;
        // A null or empty engineId is rejected before any query, and callers such as
        // getLastLoginTimeByEngineId pass this RuntimeException on to their own callers.
        if(TextUtils.isEmpty(engineId)){
            throw new RuntimeException("查询内部人员的域账号不能为空！");
        }
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String sql = "SELECT * FROM INSIDERS WHERE ENGINEID = ? ";
        // The engineId is bound as a parameter, so its text is never spliced into the SQL.
        Cursor cursor = db.rawQuery(sql, new String[] {engineId});
        // Each matching row replaces the previous Insider, so if several rows share an engineId,
        // the last one the cursor returns is the result.
        while (cursor.moveToNext()) {
            // Columns are read by position from SELECT *, so indices 0 to 14 must follow the
            // INSIDERS column order, and adding or reordering table columns shifts every value
            // here. Id and role are read as ints and the rest as strings.
            int id = cursor.getInt(0);
            String engineId_db = cursor.getString(1);
            String password_db = cursor.getString(2);
            String userId_db = cursor.getString(3);
            String name = cursor.getString(4);
            String userType = cursor.getString(5);
            String hospital = cursor.getString(6);
            String department = cursor.getString(7);
            String telNo = cursor.getString(8);
            String meetingId = cursor.getString(9);
            String sex = cursor.getString(10);
            String workId = cursor.getString(11);
            String email = cursor.getString(12);
            String lastLoginTime = cursor.getString(13);
            int role = cursor.getInt(14);
            insider = new Insider(id, engineId_db, password_db, userId_db, name, userType,
                    hospital, department, telNo, meetingId, sex, workId, email, lastLoginTime,
                    role);
        }
        // Closed only after the loop, once every matching row has been read.
        cursor.close();
        return insider;
    }

    /**
     * @Description: update the insider's last loggining in time by user_id.
     * @input: String userId : the userId to identify the insider.
     * @input: String currentLoginTime : the currentLoginTime to update the
     *         insider's last loggining in time.
     */
    @Override
    public void undateLastLoginTime(String userId, String currentLoginTime) {
        // Looking up first makes an empty userId throw inside findInsiderByUserId and an unknown
        // userId throw here, instead of running an UPDATE that would change no rows.
        Insider insider = findInsiderByUserId(userId);
        if(insider == null){
            throw new RuntimeException("该userid：" + userId + "对应的内部人员不存在！");
        }
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String update_sql = "UPDATE INSIDERS SET LASTLOGINTIME=? WHERE USERID=?";
        // Every row with this USERID gets the new time, which is stored as given without any
        // parsing.
        db.execSQL(update_sql, new Object[] {currentLoginTime, userId});
    }

    /**
     * @Description: if the insider exists then update else save a new one.
     * @input: Insider insider : insider.
     */
    @Override
    public void addNewInsider(Insider insider) {
        if(insider == null){
            throw new RuntimeException("内部人员对象不能为空！");
        }
        // The fields are copied out once so that both branches bind the same values.
        String engineId = insider.getEngineId();
        String password = insider.getPassword();
        String userId = insider.getUserId();
        String name = insider.getName();
        String userType = insider.getUserType();
        String hospital = insider.getHospital();
        String department = insider.getDepartment();
        String telNo = insider.getTelNo();
        String meetingId = insider.getMeetingId();
        String sex = insider.getSex();
        String workId = insider.getWorkId();
        String email = insider.getEmail();
        String lastLoginTime = insider.getLastLoginTime();
        int role = insider.getRole();
        // Existence is decided by engineId alone. An empty or null engineId counts as absent, so
        // such an insider always takes the insert branch.
        if(isInsiderExistsByEngineId(engineId)){
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            // Only password, name, hospital, department, telNo, sex, last login time and role are
            // rewritten. USERID, USERTYPE, MEETINGID, WORKID and EMAIL keep their stored values
            // even when the passed Insider differs. The bind order must match the placeholders,
            // with engineId last for the WHERE clause.
            String update_sql = "UPDATE INSIDERS SET PASSWORD=?, NAME=?, HOSPITAL=?, DEPARTMENT=? , TELNO=?, SEX=?, LASTLOGINTIME=?, ROLE = ? WHERE ENGINEID=? ";
            db.execSQL(update_sql, new Object[] {password, name, hospital, department, telNo, sex, lastLoginTime, role, engineId});
        }else{
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            // The id column is left out of the column list, so the database assigns it; the
            // fourteen values are bound in the listed column order.
            String insert_sql = "insert into INSIDERS(ENGINEID, PASSWORD, USERID, NAME, USERTYPE, HOSPITAL, DEPARTMENT, TELNO, MEETINGID, SEX, WORKID, EMAIL, LASTLOGINTIME, ROLE) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            db.execSQL(insert_sql,
                    new Object[] {engineId, password, userId, name, userType, hospital, department, telNo, meetingId, sex, workId, email, lastLoginTime, role});
        }
    }

    /**
     * @Description: delete the insider by user_id.
     * @input: String userId : the user_id to identify the deleted insider.
     */
    @Override
    public void deleteInsiderByUserId(String userId) {
        // The lookup throws for an empty userId and for a userId with no row, so the delete runs
        // only when at least one matching row exists.
        Insider insider = findInsiderByUserId(userId);
        if(insider == null){
            throw new RuntimeException("该userid对应的内部人员不存在！");
        }
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Removes every row with this USERID, not only the one the lookup returned.
        db.execSQL("DELETE FROM INSIDERS WHERE USERID=?", new Object[] {userId});
    }

    /**
     * @Description: find the insider by user_id.
     * @input: String userId : the user_id to identify the insider.
     * @output: Insider : insider.
     */
    @Override
    public Insider findInsiderByUserId(String userId) {
        Insider insider = null;
        // Same rule as findInsiderByEngineId: a null or empty userId throws before querying.
        if(TextUtils.isEmpty(userId)){
            throw new RuntimeException("查询内部人员的用户id不能为空！");
        }
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String sql = "SELECT * FROM INSIDERS WHERE USERID = ? ";
        Cursor cursor = db.rawQuery(sql, new String[] {userId});
        // As in findInsiderByEngineId, columns map by position and the last matching row wins;
        // with no match, insider stays null.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String engineId_db = cursor.getString(1);
            String password_db = cursor.getString(2);
            String userId_db = cursor.getString(3);
            String name = cursor.getString(4);
            String userType = cursor.getString(5);
            String hospital = cursor.getString(6);
            String department = cursor.getString(7);
            String telNo = cursor.getString(8);
            String meetingId = cursor.getString(9);
            String sex = cursor.getString(10);
            String workId = cursor.getString(11);
            String email = cursor.getString(12);
            String lastLoginTime = cursor.getString(13);
            int role = cursor.getInt(14);
            insider = new Insider(id, engineId_db, password_db, userId_db, name, userType,
                    hospital, department, telNo, meetingId, sex, workId, email, lastLoginTime,
                    role);
        }
        cursor.close();
        return insider;
    }

    /**
     * @Description: find the insider's last login time by engineId.
     * @input: String engineId : the engineId to identify the insider.
     * @output: String : the last login time.
     */
    @Override
    public String getLastLoginTimeByEngineId(String engineId) {
        String lastLoginTime = "";
        // This lookup throws for an empty or unknown engineId, so the query below runs only for a
        // known insider.
        Insider insider = findInsiderByEngineId(engineId);
        if(insider == null){
            throw new RuntimeException("该域账号：" + engineId + "对应的内部人员不存在！");
        }
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String sql = "SELECT LASTLOGINTIME FROM INSIDERS WHERE ENGINEID = ? ";
        Cursor cursor = db.rawQuery(sql, new String[] {engineId});
        // Only the first matching row is read. The value stays "" only if the row has gone between
        // the two queries, and a NULL column yields null from getString.
        if (cursor.moveToNext()) {
            lastLoginTime = cursor.getString(0);
        }
        cursor.close();
        return lastLoginTime;
    }

    
    /**
     * @Description: find whether there is an insider with the given engineId
     *               and password.
     * @input: String engineId, String password.
     * @output: boolean. true: the insider exists.
     * 
     *          false: either value is empty or no such insider exists.
     */
    @Override
    public boolean isInsiderExists(String engineId, String password) {
        boolean isexists = true;
        // Empty or null values return false without touching the database.
        if(TextUtils.isEmpty(engineId) || TextUtils.isEmpty(password)){
            isexists = false;
        }else{
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            // Both values must match the stored column text exactly for a row to be returned.
            String sql = "SELECT * FROM INSIDERS WHERE ENGINEID = ? and PASSWORD = ?";
            Cursor cursor = db.rawQuery(sql, new String[] {engineId, password});
            // Only whether a row exists matters; its columns are never read. The cursor is closed
            // on both branches.
            if(cursor.moveToNext()){
                isexists = true;
                cursor.close();
            }else{
                isexists = false;
                cursor.close();
            }
        }
        return isexists;
    }

    /**
     * @Description: whether the engineId exists in the database.
     * @input: String engineId.
     * @output: true: the engineId exists in the database.
     * 
     *          false: the engineId doesn't exist in the database.
     */
    private boolean isInsiderExistsByEngineId(String engineId) {
        boolean isExist = false;
        // Unlike the public lookups, an empty engineId returns false here instead of throwing,
        // which lets addNewInsider fall through to an insert.
        if(!TextUtils.isEmpty(engineId)){
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            String sql = "SELECT * FROM INSIDERS WHERE ENGINEID = ? ";
            Cursor cursor = db.rawQuery(sql, new String[] {engineId});
            if(cursor.moveToNext()){
                isExist = true;
                cursor.close();
            }else{
                cursor.close();
            }
        }
        return isExist;
    }
}
