/*
 * Declares the preference-backed store of the signed-in user, with a plain set of fields and a
 * parallel Sale-prefixed set. Through LoggingOnUserInSPImpl, DoctorLoginActivity writes one set
 * after each login according to Util.enterByWhich. It then reads the matching password back to
 * prefill its code field. Setters report a boolean result.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

public interface ILoggingOnUserInSP {
	String getUserId_2();

	/**
	 * 获取用户type
	 */
	String getUserType();

	/**
	 * 获取用户hospital
	 */
	String getHospital();

	/**
	 * 获取用户name
	 */
	String getUserName();

	/**
	 * 获取用户手机号码
	 */
	String getUserTelNo();

	/**
	 * 获取用户密码
	 */
	String getUserPassword();
	
	
	
	/**
	 * Sale counterparts of the getters above. getSaleUserPassword returns the DES-encrypted code
	 * that DoctorLoginActivity decrypts with DES.jieMi for its prefill.
	 */
	String getSaleUserId();

	/**
	 * 获取用户type
	 */
	String getSaleUserType();

	/**
	 * 获取用户hospital
	 */
	String getSaleHospital();

	/**
	 * 获取用户name
	 */
	String getSaleUserName();

	/**
	 * 获取用户手机号码
	 */
	String getSaleUserTelNo();

	/**
	 * 获取用户密码
	 */
	String getSaleUserPassword();

	/**
	 * 更新用户name
	 *
	 * @param userName
	 */
	boolean updateUserName(String userName);

	/**
	 * 更新用户hospital
	 *
	 * @param hospital
	 */
	boolean updateHospital(String hospital);

	/**
	 * 更新用户手机号码
	 *
	 * @param userTelNo
	 */
	boolean updateUserTelNo(String userTelNo);

	/**
	 * 更新用户Type
	 *
	 * @param userType
	 */
	boolean setUsertype(String userType);

	/**
	 * 更新用户Password
	 *
	 * @param userPassword
	 */
	boolean setUserPassword(String userPassword);
	
	/**
	 * 更新用户id
	 *
	 * @param userId
	 */
	boolean setUserId(String userId);
	
	/**
	 * 更新用户name
	 *
	 * @param userName
	 */
	boolean updateSaleUserName(String userName);

	/**
	 * 更新用户hospital
	 *
	 * @param hospital
	 */
	boolean updateSaleHospital(String hospital);

	/**
	 * 更新用户手机号码
	 *
	 * @param userTelNo
	 */
	boolean updateSaleUserTelNo(String userTelNo);

	/**
	 * 更新用户Type
	 *
	 * @param userType
	 */
	boolean setSaleUsertype(String userType);

	/**
	 * 更新用户Password
	 *
	 * @param userPassword
	 */
	boolean setSaleUserPassword(String userPassword);
	
	/**
	 * 更新用户id
	 *
	 * @param userId
	 */
	boolean setSaleUserId(String userId);

	/**
	 * 清理所有信息
	 */
	void clearAllLoggingOnUserInfo(int FLAG);

	/**
	 * 获取所在会议ID
	 */
	String getMeetingId();

	/**
	 * 设置所在会议ID
	 */
	boolean setMeetingId(String meetingId);

	/**
	 * 获取所在会议ID
	 */
	String getSaleMeetingId();

	/**
	 * 设置所在会议ID
	 */
	boolean setSaleMeetingId(String meetingId);

	/**
	 * 获取人员ID
	 */
	String getEngineId();

	/**
	 * 设置人员ID
	 */
	boolean setEngineId(String engineId);

	/**
	 * 获取Wifi开关状态
	 */
	boolean getWIFIStatus();

	/**
	 * 更新Wifi开关状态
	 * @param isOpen
	 */
	boolean updateWIFIStatus(boolean isOpen);

	/**
	 * 更新第一次登录状态
	 */
	boolean updateIsFirstLogOn();

	/**
	 * Read side of the flag changed by updateIsFirstLogOn, which takes no argument, so the value
	 * it writes is fixed by the implementation.
	 */
	boolean getIsFirstLogOn();
}
