/*
 * Keeps the logged-in user's details in one SharedPreferences file named by PREFS_NAME, with one
 * set of keys for the doctor user and a parallel set for the sale user. Every getter reopens the
 * file and returns a default when the key is absent: "" for strings, true for isFirstLogOn and
 * false for WIFIStatus. Every setter opens an editor, writes one key and returns the result of a
 * synchronous commit. Several setters reject blank input, while others store whatever they
 * receive. Because the class extends FragmentActivity, all preference access goes through the
 * activity's own Context.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

/**
 * @ClassName: LoggingOnUserInSPImpl
 * @Description: The logging on doctor-user's infomations and meeting
 *               information are maintained by this class(Android
 *               SharePreferences).
 * 
 */
public class LoggingOnUserInSPImpl extends FragmentActivity implements ILoggingOnUserInSP {

    /**
     * Name of the preference file shared by every getter and setter; changing it leaves previously
     * stored values unreachable through this class.
     */
    public static final String PREFS_NAME = "CURRENT_USER_INFO";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * @Description: get the current user's name.
     * @output: String
     */
    @Override
    public String getUserName() {
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // Returns "" when no name has been stored, so an unset name and an empty one look the same
        // to callers.
        String userName = settings.getString("userName", "");
        return userName;
    }

    /**
     * @Description: update the current user's name.
     * @input: String userName
     */
    @Override
    public boolean updateUserName(String userName) {
        // trim() runs before the emptiness test, so a null name throws NullPointerException and a
        // whitespace-only name throws RuntimeException. The untrimmed value is what gets stored.
        if(TextUtils.isEmpty(userName.trim())){
            throw new RuntimeException("要更新的用户姓名不能为空！");
        }
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // commit() writes synchronously and returns false if the write fails; that result is
        // passed back to the caller.
        editor.putString("userName", userName);
        // Commit the edits!
        return editor.commit();
    }

    /**
     * @Description: get the current user's telNo.
     * @output: String
     */
    @Override
    public String getUserTelNo() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        String telNo = settings.getString("telNo", "");
        return telNo;
    }

    /**
     * @Description: update the current user's telNo.
     * @input: String telNo
     */
    @Override
    public boolean updateUserTelNo(String telNo) {
        // Unlike the name and hospital setters, nothing is checked here, so an empty or null telNo
        // is accepted and written.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("telNo", telNo);
        // Commit the edits!
        return editor.commit();
    }

    /**
     * @Description: get the current user's hospital.
     * @output: String
     */
    @Override
    public String getHospital() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        String hospital = settings.getString("hospital", "");
        return hospital;
    }

    /**
     * @Description: update the current user's hospital.
     * @input: String hospital
     */
    @Override
    public boolean updateHospital(String hospital) {
        // Same trim-then-check rule as updateUserName.
        if(TextUtils.isEmpty(hospital.trim())){
            throw new RuntimeException("要更新的用户医院名字不能为空！");
        }
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("hospital", hospital);
        // Commit the edits!
        return editor.commit();
    }

    /**
     * @Description: get the current user's userId.
     * @output: String
     */
    @Override
    public String getUserId_2() {
        // Reads the doctor userId, which clearAllLoggingOnUserInfo resets to "".
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        String userId = settings.getString("userId", "");
        return userId;
    }

    /**
     * @Description: set the current user's userId.
     * @input: String userId
     * @output: boolean. true: success.
     * 
     *          false: false to set.
     */
    @Override
    public boolean setUserId(String userId) {
        // Blank ids are refused, so this key becomes "" only through clearAllLoggingOnUserInfo.
        if(TextUtils.isEmpty(userId.trim())){
            throw new RuntimeException("要设置的用userId不能为空！");
        }
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userId", userId);
        return editor.commit();
    }

    /**
     * @Description: get the current user's password.
     * @output: String
     */
    @Override
    public String getUserPassword() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        String password = settings.getString("password", "");
        return password;
    }

    /**
     * @Description: set the current user's password.
     * @input: String password
     * @output: boolean. true: success.
     * 
     *          false: false to set.
     */
    @Override
    public boolean setUserPassword(String password) {
        // The password is stored exactly as passed, including any surrounding spaces; only null or
        // blank input is refused.
        if(TextUtils.isEmpty(password.trim())){
            throw new RuntimeException("要设置的用password不能为空！");
        }
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("password", password);
        return editor.commit();
    }

    @Override
    public boolean getIsFirstLogOn() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // Defaults to true, so a fresh install reports a first log-on until updateIsFirstLogOn has
        // committed false.
        boolean isFirstLogOn = settings.getBoolean("isFirstLogOn", true);
        return isFirstLogOn;
    }

    @Override
    public boolean updateIsFirstLogOn() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // The flag can only be set to false; nothing in this class sets it back to true.
        editor.putBoolean("isFirstLogOn", false);
        return editor.commit();
    }

    @Override
    public boolean getWIFIStatus() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // Defaults to false until updateWIFIStatus stores a value.
        boolean WIFIStatus = settings.getBoolean("WIFIStatus", false);
        return WIFIStatus;
    }

    @Override
    public boolean updateWIFIStatus(boolean WIFIstatus) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("WIFIStatus", WIFIstatus);
        // Commit the edits!
        return editor.commit();
    }

    @Override
    public String getUserType() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        String userType = settings.getString("userType", "");
        return userType;
    }

    /**
     * Same trim-then-check rule. The key is "userType", separate from the sale user's
     * "SaleuserType".
     */
    @Override
    public boolean setUsertype(String userType) {
        if(TextUtils.isEmpty(userType.trim())){
            throw new RuntimeException("要设置的userType不能为空！");
        }
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userType", userType);
        return editor.commit();
    }

    /**
     * Stores any value without a check, so an empty meetingId is kept as "".
     */
    @Override
    public boolean setMeetingId(String meetingId) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("meetingId", meetingId);
        return editor.commit();
    }

    @Override
    public String getMeetingId() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        String meetingId = settings.getString("meetingId", "");
        return meetingId;
    }

    /**
     * @Description: clear the user ids of the current logged-in doctor
     *               and sale users.
     * @input: int flag.
     */
    @Override
    public void clearAllLoggingOnUserInfo(int flag) {
        // Clears only the two user ids and leaves names, passwords, meeting ids and flags in
        // place.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // Writing "" rather than removing the keys gives getUserId_2 and getSaleUserId the same
        // result as if the ids had never been set. The commit result is ignored here.
        editor.putString("userId", "");
        editor.putString("saleUserId", "");
        editor.commit();
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // On the back key the activity finishes first. The event still reaches the superclass, and
        // its result is returned.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * There is no blank check, unlike setUserId, so an empty engineId is stored as given.
     */
    @Override
    public boolean setEngineId(String engineId) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("engineId", engineId);
        return editor.commit();
    }

    @Override
    public String getEngineId() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        String engineId = settings.getString("engineId", "");
        return engineId;
    }

    /**
     * Sale-user values live under their own keys, prefixed "Sale" or "sale" with differing case.
     * Keys are case-sensitive, so each getter must use exactly the key its setter writes.
     */
    @Override
    public String getSaleUserPassword() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        String password = settings.getString("salePassword", "");
        return password;
    }

    /**
     * Writes "salePassword", separate from the doctor's "password" key, so the two logins can hold
     * different passwords.
     */
    @Override
    public boolean setSaleUserPassword(String password) {
        if(TextUtils.isEmpty(password.trim())){
            throw new RuntimeException("要设置的用password不能为空！");
        }
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("salePassword", password);
        return editor.commit();
    }

    @Override
    public String getSaleUserId() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        String userId = settings.getString("saleUserId", "");
        return userId;
    }

    /**
     * Writes "saleUserId", the other key that clearAllLoggingOnUserInfo resets.
     */
    @Override
    public boolean setSaleUserId(String userId) {
        if(TextUtils.isEmpty(userId.trim())){
            throw new RuntimeException("要设置的用userId不能为空！");
        }
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("saleUserId", userId);
        return editor.commit();
    }

    @Override
    public String getSaleUserName() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        String userName = settings.getString("SaleuserName", "");
        return userName;
    }

    /**
     * Stored under "SaleuserName", the same spelling getSaleUserName reads.
     */
    @Override
    public boolean updateSaleUserName(String userName) {
        if(TextUtils.isEmpty(userName.trim())){
            throw new RuntimeException("要更新的用户姓名不能为空！");
        }
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("SaleuserName", userName);
        // Commit the edits!
        return editor.commit();
    }

    @Override
    public String getSaleUserTelNo() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        String telNo = settings.getString("SaletelNo", "");
        return telNo;
    }

    /**
     * Like updateUserTelNo, accepts any value without a check.
     */
    @Override
    public boolean updateSaleUserTelNo(String telNo) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("SaletelNo", telNo);
        // Commit the edits!
        return editor.commit();
    }

    @Override
    public String getSaleHospital() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        String hospital = settings.getString("Salehospital", "");
        return hospital;
    }

    /**
     * Same trim-then-check rule as updateHospital, writing the "Salehospital" key.
     */
    @Override
    public boolean updateSaleHospital(String hospital) {
        if(TextUtils.isEmpty(hospital.trim())){
            throw new RuntimeException("要更新的用户医院名字不能为空！");
        }
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Salehospital", hospital);
        // Commit the edits!
        return editor.commit();
    }

    @Override
    public String getSaleUserType() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        String userType = settings.getString("SaleuserType", "");
        return userType;
    }

    /**
     * Same trim-then-check rule as setUsertype, writing the "SaleuserType" key.
     */
    @Override
    public boolean setSaleUsertype(String userType) {
        if(TextUtils.isEmpty(userType.trim())){
            throw new RuntimeException("要设置的userType不能为空！");
        }
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("SaleuserType", userType);
        return editor.commit();
    }

    /**
     * Stored under "SalemeetingId" with no check, independent of the doctor's "meetingId".
     */
    @Override
    public boolean setSaleMeetingId(String meetingId) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("SalemeetingId", meetingId);
        return editor.commit();
    }

    /**
     * Returns "" until setSaleMeetingId has stored a value.
     */
    @Override
    public String getSaleMeetingId() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        String meetingId = settings.getString("SalemeetingId", "");
        return meetingId;
    }
}
