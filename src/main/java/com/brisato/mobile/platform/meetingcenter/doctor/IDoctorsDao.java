/*
 * Declares the local doctor cache behind offline login. After each online login a record is added
 * or its last-login time updated; offline logins later find the record by encrypted auth code and
 * test that time. Most operations come as a plain and a Sale-prefixed pair, which
 * DoctorLoginActivity chooses by Util.enterByWhich.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

public interface IDoctorsDao {
    /**
     * 根据userId查询Doctor
     * @param userId
     */
    public Doctor findDoctorByUserId(String userId);
    
    public Doctor findDoctorBySaleUserId(String userId);
    
    /**
     * 根据authCode查询Doctor
     */
    public Doctor findDoctorByAuthCode(String authCode);
    
    public Doctor findDoctorByAuthCodeWithID(String authCode);

    /**
     * 添加新的Doctor
     * @param doctor
     */
    public void addNewDoctor(Doctor doctor);
    
    public void undateLastLoginTime(String userId, String lastLoginTime);
    public void undateLastLoginTimeSale(String userId, String lastLoginTime);
    

    /**
     * 根据userId删除医生
     * @param userId
     */
    public void deleteDoctorByUserId(String userId);
    public void deleteDoctorBySaleUserId(String userId);

    /**
     * 根据authCode获取最后登录时间
     * @param authCode
     */
    public String getLastLoginTimeByAuthCode(String authCode);
    /**
     * A null or empty result makes DoctorLoginActivity's offline login stop silently; a value is
     * parsed as yyyy-MM-dd HH:mm:ss.
     */
    public String getLastLoginTimeBySaleAuthCode(String authCode);
}
