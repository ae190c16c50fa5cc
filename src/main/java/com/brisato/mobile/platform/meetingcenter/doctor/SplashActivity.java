/*
 * Runs at launch and routes to the next screen from the user data saved by the
 * LoggingOnUserInSPImpl getters. When Util.enterByWhich is 1, the "sale" set of stored values
 * replaces the normal set. For a known user type it first copies that set into the LoginUserInfo
 * singleton. It then starts DoctorLoginActivity, MeetingMainActivity2 or MainActivity, forwards
 * the whereFrom flag, and always finishes itself so the splash is not kept on the back stack.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

public class SplashActivity extends LoggingOnUserInSPImpl {
	public static final String PREFS_NAME = "CURRENT_USER_INFO";
	/**
	 * Defaults to true, is replaced by the "whereFrom" extra when present, and is passed unchanged
	 * to whichever screen is started.
	 */
	boolean from = true;
	/**
	 * Set from the "meetingId" extra and may become null when that key is absent. When it is
	 * non-empty, the meeting is opened with setFromNotification(true).
	 */
	String meetingIdSave = "";
	/**
	 * Only filled when enterByWhich is 1, otherwise it stays "".
	 */
	String saleMeetingId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent tempIntent1 = getIntent();
		Bundle bundle = tempIntent1.getExtras();
		if (bundle != null) {
			from = bundle.getBoolean("whereFrom", true);
			meetingIdSave = bundle.getString("meetingId");
		}
		String userId = getUserId_2();
		if(Util.enterByWhich == 1){
			userId = getSaleUserId();
			saleMeetingId = getSaleMeetingId();
		}
		// Without a stored user id in the chosen set, the login screen is always shown.
		if (TextUtils.isEmpty(userId)) {
			Intent tempIntent = new Intent();
			Bundle tempBundle = new Bundle();
			tempBundle.putBoolean("whereFrom", from);
			tempIntent.putExtras(tempBundle);
			tempIntent.setClass(this, DoctorLoginActivity.class);
			startActivity(tempIntent);
			finish();
		} else {
			String userType = getUserType();
			String meetingId = getMeetingId();
			if(Util.enterByWhich == 1){
				userType = getSaleUserType();
				meetingId = getSaleMeetingId();
			}
			// A "003" user goes straight to the meeting only with a stored meeting id. A "003"
			// user with an empty id fails both tests and ends at the login screen below.
			if (("003".equals(userType))  && !TextUtils.isEmpty(meetingId)) {
				if (Util.enterByWhich == 1) {
					// Copies the stored profile into the singleton so later screens can build
					// requests from it; the engine id is set from the stored password.
					LoginUserInfo appStateGlobal = LoginUserInfo
							.getLoginUserInfoInstance();
					appStateGlobal.setUserId(getSaleUserId());
					appStateGlobal.setName(getSaleUserName());
					appStateGlobal.setUserType(getSaleUserType());
					appStateGlobal.setEngineId(getSaleUserPassword());
					appStateGlobal.setHospital(getSaleHospital());
					appStateGlobal.setTelNo(getSaleUserTelNo());
					appStateGlobal.setMeetingId(getSaleMeetingId());
				} else {
					LoginUserInfo appStateGlobal = LoginUserInfo
							.getLoginUserInfoInstance();
					appStateGlobal.setUserId(getUserId_2());
					appStateGlobal.setName(getUserName());
					appStateGlobal.setUserType(getUserType());
					appStateGlobal.setEngineId(getUserPassword());
					appStateGlobal.setHospital(getHospital());
					appStateGlobal.setTelNo(getUserTelNo());
					appStateGlobal.setMeetingId(getMeetingId());
				}
				Intent tempIntent = new Intent();
				Bundle tempBundle = new Bundle();
				tempBundle.putBoolean("whereFrom", from);
				tempIntent.putExtras(tempBundle);
				tempIntent.setClass(this, MeetingMainActivity2.class);
				startActivity(tempIntent);
				finish();
			} else if ("002".equals(userType)) {
				if (Util.enterByWhich == 1) {

					LoginUserInfo appStateGlobal = LoginUserInfo
							.getLoginUserInfoInstance();
					appStateGlobal.setUserId(getSaleUserId());
					appStateGlobal.setName(getSaleUserName());
					appStateGlobal.setUserType(getSaleUserType());
					appStateGlobal.setEngineId(getSaleUserPassword());
					appStateGlobal.setHospital(getSaleHospital());
					appStateGlobal.setTelNo(getSaleUserTelNo());
					appStateGlobal.setMeetingId(getSaleMeetingId());
				} else {
					LoginUserInfo appStateGlobal = LoginUserInfo
							.getLoginUserInfoInstance();
					appStateGlobal.setUserId(getUserId_2());
					appStateGlobal.setName(getUserName());
					appStateGlobal.setUserType(getUserType());
					appStateGlobal.setEngineId(getUserPassword());
					appStateGlobal.setHospital(getHospital());
					appStateGlobal.setTelNo(getUserTelNo());
					appStateGlobal.setMeetingId(getMeetingId());
				}
				// With no meeting id in the extras, a non-empty saleMeetingId (possible only when
				// enterByWhich is 1) opens that meeting, otherwise MainActivity.
				if (meetingIdSave == null || "".equals(meetingIdSave)) {
					if(TextUtils.isEmpty(saleMeetingId)){
						Intent tempIntent = new Intent();
						Bundle tempBundle = new Bundle();
						tempBundle.putBoolean("whereFrom", from);
						tempIntent.setClass(this, MainActivity.class);
						tempIntent.putExtras(tempBundle);
						startActivity(tempIntent);
						finish();
					}else{
						Intent tempIntent = new Intent();
						Bundle tempBundle = new Bundle();
						tempBundle.putBoolean("whereFrom", from);
						// meetingIdSave is known to be empty here, so the else branch always runs:
						// the sale meeting id is used and fromNotification is false.
						if (meetingIdSave != null && !"".equals(meetingIdSave)) {
							LoginUserInfo.getLoginUserInfoInstance().setMeetingId(
									meetingIdSave);
							LoginUserInfo.getLoginUserInfoInstance().setFromNotification(true);
						} else {
							LoginUserInfo.getLoginUserInfoInstance().setMeetingId(saleMeetingId);
							LoginUserInfo.getLoginUserInfoInstance().setFromNotification(false);
						}
						
						tempIntent.putExtras(tempBundle);
						tempIntent.setClass(this, MeetingMainActivity2.class);
						startActivity(tempIntent);
						finish();
					}
				} else {
					Intent tempIntent = new Intent();
					Bundle tempBundle = new Bundle();
					tempBundle.putBoolean("whereFrom", from);
					// meetingIdSave is known to be non-empty here, so the first branch always
					// runs: the id from the extra is used and fromNotification is true.
					if (meetingIdSave != null && !"".equals(meetingIdSave)) {
						LoginUserInfo.getLoginUserInfoInstance().setMeetingId(
								meetingIdSave);
						LoginUserInfo.getLoginUserInfoInstance().setFromNotification(true);
					} else {
						LoginUserInfo.getLoginUserInfoInstance().setMeetingId(saleMeetingId);
						LoginUserInfo.getLoginUserInfoInstance().setFromNotification(false);
					}
					
					tempIntent.putExtras(tempBundle);
					tempIntent.setClass(this, MeetingMainActivity2.class);
					startActivity(tempIntent);
					finish();
				}
			} else {
				// Any other user type, and "003" without a meeting id, is sent back to login.
				Intent tempIntent = new Intent();
				Bundle tempBundle = new Bundle();
				tempBundle.putBoolean("whereFrom", from);
				tempIntent.putExtras(tempBundle);
				tempIntent.setClass(this, DoctorLoginActivity.class);
				startActivity(tempIntent);
				finish();
			}
		}
	}
}
