/*
 * Runs an auth-code login screen that signs the user in online through a server call or, with no
 * network, offline against a locally stored record. The entered code is passed through DES.jiaMi.
 * That value is either posted to Login/AuthCodeLogin or looked up in the doctor table.
 * Util.enterByWhich picks between two parallel sets of lookups, stored fields and layout text,
 * with 1 selecting the sale-prefixed ones. A successful login fills the LoginUserInfo singleton,
 * saves the user through the inherited setters, starts OBUMeetingLogService, writes a login log
 * row and opens MeetingMainActivity2 or MainActivity. A successful online login also refreshes the
 * stored record that later offline logins depend on.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDataDictionary;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDataDictionaryDao;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.service.OBUMeetingLogService;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.DES;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits the setters and getters for the stored user fields, in both plain and sale-prefixed
 * forms, and handles its own login button through onClick.
 */
public class DoctorLoginActivity extends LoggingOnUserInSPImpl implements View.OnClickListener {

	/**
	 * Builds the screen and prefills the auth code field from the stored value for the current
	 * entry mode. The login button is enabled only while the field holds non-blank text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(R.color.login_bg);
		setContentView(R.layout.mp_mc_activity_doctor_login);
        // When Util.enterByWhich is 1, a different logo and title are shown and the English
        // subtitle is hidden; INVISIBLE still keeps its space in the layout. Any other value only
        // sets the default logo.
        if(1 == Util.enterByWhich)
        {
        	ImageView mImageView = (ImageView)findViewById(R.id.imageView1);
        	mImageView.setBackgroundResource(R.drawable.logon_logo_sale);
        	TextView mTextView = (TextView)findViewById(R.id.titleTv);
        	mTextView.setText("世界之巅销售管理营");
        	TextView mTextView2 = (TextView)findViewById(R.id.titleTvEng);
        	mTextView2.setVisibility(View.INVISIBLE);
        	mTextView2.setPadding(0, 0, 0, 10);
        }
        else
        {
        	ImageView mImageView = (ImageView)findViewById(R.id.imageView1);
        	mImageView.setBackgroundResource(R.drawable.meeting_icon_android);
        }

        mAuthCode = (EditText)findViewById(R.id.et_authcode);
        // The stored value is passed back through DES.jieMi to prefill the field. If that throws,
        // the trace is printed and the field is left as the layout set it.
        try {
        	if(Util.enterByWhich==1)
        	{
        		mAuthCode.setText(DES.jieMi(getSaleUserPassword()));
        	}else{
        		mAuthCode.setText(DES.jieMi(getUserPassword()));
        	}
        	
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // The watcher is added after the prefill, so it does not fire for it; the initial button
        // state is set separately below.
        mAuthCode.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Trims before testing, so a field holding only spaces still disables the button and
			// greys its text.
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s.toString().trim())){
					DoctorLoginActivity.this.mBtnLogin.setEnabled(false);
					DoctorLoginActivity.this.mBtnLogin.setTextColor(getResources().getColor(R.color.btn_logintext_bg));
				}else{
					DoctorLoginActivity.this.mBtnLogin.setTextColor(getResources().getColor(R.color.btn_logintext_bg_clickable));
					DoctorLoginActivity.this.mBtnLogin.setEnabled(true);
				}
			}
		});
        // mBtnLogin is assigned here, after the watcher is registered; the watcher only touches it
        // on later edits, by which time it is set.
        mBtnLogin = (Button)findViewById(R.id.btn_login);
        if(TextUtils.isEmpty(mAuthCode.getText())){
        	mBtnLogin.setEnabled(false);
        	mBtnLogin.setTextColor(getResources().getColor(R.color.btn_logintext_bg));
        }else{
        	mBtnLogin.setTextColor(getResources().getColor(R.color.btn_logintext_bg_clickable));
			mBtnLogin.setEnabled(true);
        }
        backImage = (ImageView) findViewById(R.id.backImageDoctor);
        mBtnLogin.setOnClickListener(this);
        backImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					finish();
			}
		});

	}

	/**
	 * Views found in onCreate; mAuthCode is read again when the online response arrives.
	 */
	private Button mBtnLogin;
	private EditText mAuthCode;
	private ImageView backImage;

	private final String TAG = "DoctorLoginActivity";
	/**
	 * Login button handler. An empty field stops here with a toast, and the network check then
	 * chooses between the offline path and login().
	 */
	public void onClick(View arg0) {
		String authCode = mAuthCode.getText().toString();
		if (TextUtils.isEmpty(authCode)) {
			Toast.makeText(this,"授权码不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		String encrypedAuthCode = "";
		try {
			encrypedAuthCode = DES.jiaMi(authCode);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// With no network the local doctor table is used; otherwise the request goes to the
		// server.
		boolean isNetAvailable = Util.isNetworkAvailable(this);
		if (!isNetAvailable) {
			
			Log.i(TAG,(String.valueOf(Util.isNetworkAvailable(getApplicationContext()))));
			
			IDoctorsDao doctorsDao = new DoctorDaoImpl(this);
			Doctor doctor = null;
			// The offline lookup key is the same DES.jiaMi form that parseSearchDataList stores.
			// The table is searched with findDoctorByAuthCode, or with findDoctorByAuthCodeWithID
			// when enterByWhich is 1.
			if(Util.enterByWhich!=1){
				doctor = doctorsDao.findDoctorByAuthCode(encrypedAuthCode);
			}else{
				
				doctor = doctorsDao.findDoctorByAuthCodeWithID(encrypedAuthCode);
			}
			// No stored record means this code has never logged in online on this device, so an
			// offline login is refused.
			if (null == doctor) {
				Toast.makeText(this,"您是首次登录系统，必须联网登录",Toast.LENGTH_SHORT).show();
			} else {
				if(Util.enterByWhich==1){
					// If no last login time is stored for this code, the click ends without a
					// message or navigation.
					String lastLogineTime = doctorsDao.getLastLoginTimeBySaleAuthCode(encrypedAuthCode);
					if (!TextUtils.isEmpty(lastLogineTime)) {
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String currentTime = df.format(new Date());
						int days_between = 0;
						// 计算当前登录日期与最后一次登录日期的天数差
						try {
							days_between = daysBetween(lastLogineTime, currentTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Offline login is allowed only within five calendar days of the last
						// online login, as counted by daysBetween.
						if (days_between <= 5) {
							LoginUserInfo loginUserInfo = LoginUserInfo.getLoginUserInfoInstance();
							// 用户id
							loginUserInfo.setUserId(doctor.getUserId());
							// 用户名
							loginUserInfo.setName(doctor.getName());
							// 用户类别
							loginUserInfo.setUserType(doctor.getUserType());
							// 授权码 或者密码
							if (TextUtils.isEmpty(doctor.getAuthCode())) {
								// This RuntimeException is not caught in onClick, so it propagates
								// out of the click handler.
								throw new RuntimeException("DES加密出错！");
							}

							// engineId receives the stored auth code in the same form used for the
							// lookup; PackageParameter later sends it as "password".
							loginUserInfo.setEngineId(doctor.getAuthCode());
							// 医院
							loginUserInfo.setHospital(doctor.getHospital());
							// 科室
							loginUserInfo.setDepartment(doctor.getDepartment());
							// 联系电话
							loginUserInfo.setTelNo(doctor.getTelNo());
							// 所在会议的ID
							loginUserInfo.setMeetingId(doctor.getMeetingId());
							
							// The sale branch saves every field through the sale-prefixed setters,
							// so the other entry mode's stored values are untouched.
							setSaleUserId(doctor.getUserId());
							updateSaleUserName(doctor.getName());
							setSaleUsertype(doctor.getUserType());
							setSaleUserPassword(doctor.getAuthCode());
							updateSaleHospital(doctor.getHospital());
							updateSaleUserTelNo(doctor.getTelNo());
							setSaleMeetingId(doctor.getMeetingId());
							// 开启记录日志的服务
							Intent _serviceIntent = new Intent(this,
									OBUMeetingLogService.class);
							// The log service is started before the login row is written to the
							// local log table.
							startService(_serviceIntent);
							// 记录登陆日志
							String operDate = df.format(new Date());
							String operPerson = loginUserInfo.getUserId();
							String operFun = "001";//功能代码
							String operKeyId = operPerson;
							String operType ="001";
							String deviceCode = "003";
							String deviceDetail = Util.acquireDeviceDetail();
							String mobileVersion = "";
							try {
								mobileVersion = Util.getVersionName(this);
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							String operComment = "登录医生:" + loginUserInfo.getName() + "，登录成功";
							OBUMeetingLog log = new OBUMeetingLog(operDate,
									operPerson, operFun, operKeyId, operType, deviceCode,
									deviceDetail, mobileVersion, operComment);
							
							OBUMeetingDaoImpl logDao = new OBUMeetingDaoImpl(getApplicationContext());
							logDao.addLog(log);
									
							// In this branch routing depends only on whether a meeting ID is
							// stored. todayMeetingNum is reset only on the MainActivity path.
							if (TextUtils.isEmpty(doctor.getMeetingId())) {
								Intent _intent = new Intent();
								_intent.setClass(this, MainActivity.class);
								startActivity(_intent);
								Util.todayMeetingNum = 0;
								finish();
							} else {
								
								Intent intent = new Intent(this, MeetingMainActivity2.class);
								startActivity(intent);
								finish();
								
							} 
							
						}else{
							Toast.makeText(this,"您的离线登录有效期已经失效，请重新联网登录",Toast.LENGTH_SHORT).show();
						}
					}
					
				}else{
					// Non-sale offline path, the same as above except for the setters it calls and
					// how it routes.
					String lastLogineTime = doctorsDao.getLastLoginTimeByAuthCode(encrypedAuthCode);
					if (!TextUtils.isEmpty(lastLogineTime)) {
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String currentTime = df.format(new Date());
						int days_between = 0;
						// 计算当前登录日期与最后一次登录日期的天数差
						try {
							days_between = daysBetween(lastLogineTime, currentTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if (days_between <= 5) {
							LoginUserInfo loginUserInfo = LoginUserInfo.getLoginUserInfoInstance();
							// 用户id
							loginUserInfo.setUserId(doctor.getUserId());
							// 用户名
							loginUserInfo.setName(doctor.getName());
							// 用户类别
							loginUserInfo.setUserType(doctor.getUserType());
							// 授权码 或者密码
							if (TextUtils.isEmpty(doctor.getAuthCode())) {
								throw new RuntimeException("DES加密出错！");
							}

							loginUserInfo.setEngineId(doctor.getAuthCode());
							// 医院
							loginUserInfo.setHospital(doctor.getHospital());
							// 科室
							loginUserInfo.setDepartment(doctor.getDepartment());
							// 联系电话
							loginUserInfo.setTelNo(doctor.getTelNo());
							// 所在会议的ID
							loginUserInfo.setMeetingId(doctor.getMeetingId());
							
							if(Util.enterByWhich==1){
								setSaleUserId(doctor.getUserId());
							}else{
								setUserId(doctor.getUserId());
							}
							updateUserName(doctor.getName());
							setUsertype(doctor.getUserType());
							if(Util.enterByWhich==1){
								setSaleUserPassword(doctor.getAuthCode());
							}else{
								setUserPassword(doctor.getAuthCode());
							}
							
							updateHospital(doctor.getHospital());
							updateUserTelNo(doctor.getTelNo());
							setMeetingId(doctor.getMeetingId());
							// 开启记录日志的服务
							Intent _serviceIntent = new Intent(this,
									OBUMeetingLogService.class);
							startService(_serviceIntent);
							// 记录登陆日志
							String operDate = df.format(new Date());
							String operPerson = loginUserInfo.getUserId();
							String operFun = "001";//功能代码
							String operKeyId = operPerson;
							String operType ="001";
							String deviceCode = "003";
							String deviceDetail = Util.acquireDeviceDetail();
							String mobileVersion = "";
							try {
								mobileVersion = Util.getVersionName(this);
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							String operComment = "登录医生:" + loginUserInfo.getName() + "，登录成功";
							OBUMeetingLog log = new OBUMeetingLog(operDate,
									operPerson, operFun, operKeyId, operType, deviceCode,
									deviceDetail, mobileVersion, operComment);
							
							OBUMeetingDaoImpl logDao = new OBUMeetingDaoImpl(getApplicationContext());
							logDao.addLog(log);
							
							// User types "003" and "002" with a stored meeting ID go to
							// MeetingMainActivity2; every other case goes to MainActivity with
							// todayMeetingNum reset.
							if("003".equals(doctor.getUserType())&&!TextUtils.isEmpty(doctor.getMeetingId()))
							{
								
								Intent intent = new Intent(this, MeetingMainActivity2.class);
								startActivity(intent);
								finish();
								
							} else if("002".equals(doctor.getUserType())&&!TextUtils.isEmpty(doctor.getMeetingId())){
								
								Intent intent = new Intent(this, MeetingMainActivity2.class);
								startActivity(intent);
								finish();
							}else{
							
								Intent _intent = new Intent();
								_intent.setClass(this, MainActivity.class);
								startActivity(_intent);
								Util.todayMeetingNum = 0;
								finish();
							}
							
						}else{
							Toast.makeText(this,"您的离线登录有效期已经失效，请重新联网登录",Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}else{
			Log.i(TAG,(String.valueOf(Util.isNetworkAvailable(getApplicationContext()))));
			login(encrypedAuthCode);
		}
	}

	/**
	 * Posts the stored-form auth code to Login/AuthCodeLogin, with entryType "002" added when
	 * enterByWhich is 1. A response goes to parseSearchDataList, and a Volley error is shown as a
	 * toast of its message.
	 */
	private void login(String encrypedAuthCode) {
		String url="Login/AuthCodeLogin";
		try {
			JSONObject loginParameter=new JSONObject();
			loginParameter.put("authCode",encrypedAuthCode);
			if(Util.enterByWhich == 1 ){
		    	loginParameter.put("entryType", "002");
		    }
			HttpRequest.getInstance().post(this, url, loginParameter, true,TAG, new HttpRequestCallback<JSONObject>() {
				@Override
				public void onResult(JSONObject result) {
					parseSearchDataList(result);
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(DoctorLoginActivity.this, error.getMessage(), Toast.LENGTH_LONG)
					.show();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the login response. A null object, or a SUCCESS value other than 1 or 0, does
	 * nothing. SUCCESS 0 shows ERROR_MSG. SUCCESS 1 fills LoginUserInfo, starts the meeting
	 * dictionary fetch, replaces the stored doctor record, saves the fields, logs the login and
	 * routes.
	 */
	private void parseSearchDataList(JSONObject jsonObj) {
		if (jsonObj != null) {
			try {
				int isSuccess = Integer.valueOf(jsonObj.getString("SUCCESS"));
				
				if (isSuccess == 1) {
					// The meeting count is reset for every online login, before routing.
					Util.todayMeetingNum = 0;
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String currentTime = df.format(new Date());
					String userId = jsonObj.getString("ID");
					String name = jsonObj.getString("NAME");
					String userType = jsonObj.getString("USER_TYPE");
					String engineId = "";
					try {
						// engineId is computed again from the field's text as it is when the
						// response arrives, not from the value that was sent.
						engineId = DES.jiaMi(mAuthCode.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					String hospital = jsonObj.getString("HOSPL_NM");
					// The response has no department here, so the record and LoginUserInfo get an
					// empty department.
					String department = "";
					String telNo = jsonObj.getString("TEL_NO");
					String meetingId = jsonObj.getString("MEETING_ID");
						
					LoginUserInfo loginUserInfo = LoginUserInfo.getLoginUserInfoInstance();		
					// 用户id
					loginUserInfo.setUserId(userId);
					// 用户名
					loginUserInfo.setName(name);
					// 用户类别
					loginUserInfo.setUserType(userType);
					// 授权码 或者密码
					if (TextUtils.isEmpty(engineId)) {
						throw new RuntimeException("DES加密出错！");
					}

					loginUserInfo.setEngineId(engineId);
					// 医院
					loginUserInfo.setHospital(hospital);
					// 科室
					loginUserInfo.setDepartment(department);
					// 联系电话
					loginUserInfo.setTelNo(telNo);
					// 所在会议的ID
					loginUserInfo.setMeetingId(meetingId);
					// 最后一次登录时间
					loginUserInfo.setLastLoginTime(currentTime);
					// Must follow the LoginUserInfo setters above, because PackageParameter reads
					// userId, engineId and userType from the singleton when this call is made.
					searchTask_hygq();
						
					IDoctorsDao doctorsDao = new DoctorDaoImpl(this);
					Doctor doctor = null;
					if(Util.enterByWhich == 1){
						doctor = doctorsDao.findDoctorBySaleUserId(userId);
					}else{
						doctor = doctorsDao.findDoctorByUserId(userId);
					}
					
					// A stored record is replaced, so offline logins take this login's auth code
					// and meeting.
					if (null != doctor) {
						if(Util.enterByWhich == 1){
							doctorsDao.deleteDoctorBySaleUserId(userId);
						}else{
							doctorsDao.deleteDoctorByUserId(userId);
						}
					}
					// currentTime is saved as the last login time, which starts the five-day
					// offline window checked in onClick.
					Doctor doctor1 = new Doctor(engineId, userId, name, userType,
							hospital, department, telNo, meetingId,currentTime);
					doctorsDao.addNewDoctor(doctor1);
					if(Util.enterByWhich == 1){
						setSaleUserId(userId);
						updateSaleUserName(name);
						setSaleUsertype(userType);
						setSaleUserPassword(engineId);
						updateSaleHospital(hospital);
						updateSaleUserTelNo(telNo);
						setSaleMeetingId(meetingId);
					}else{
						setUserId(userId);
						updateUserName(name);
						setUsertype(userType);
						setUserPassword(engineId);
						updateHospital(hospital);
						updateUserTelNo(telNo);
						setMeetingId(meetingId);
					}
					// 开启记录日志的服务
					Intent _serviceIntent = new Intent(this,
							OBUMeetingLogService.class);
					startService(_serviceIntent);
					// 记录登陆日志
					String operDate = df.format(new Date());
					String operFun = "001";//功能代码
					String operKeyId = userId;
					String operType ="001";
					String deviceCode = "003";
					String deviceDetail = Util.acquireDeviceDetail();
					// If this throws NameNotFoundException, the catch below logs it. The log row
					// and navigation are then skipped, although the doctor record and stored
					// fields were already saved.
					String mobileVersion = Util.getVersionName(this);
					String operComment = "登录医生:" + loginUserInfo.getName() + "，登录成功";
					OBUMeetingLog log = new OBUMeetingLog(operDate,
							userId, operFun, operKeyId, operType, deviceCode,
							deviceDetail, mobileVersion, operComment);
					
					OBUMeetingDaoImpl logDao = new OBUMeetingDaoImpl(getApplicationContext());
					logDao.addLog(log);
							
					// Types "003", "002" and "001" with a non-empty MEETING_ID open
					// MeetingMainActivity2. Anything else opens MainActivity.
					if("003".equals(userType)&&!TextUtils.isEmpty(meetingId))
					{
						Intent intent = new Intent(this, MeetingMainActivity2.class);
						startActivity(intent);
						finish();
						
					} else if("002".equals(userType)&&!TextUtils.isEmpty(meetingId)){
						
						Intent intent = new Intent(this, MeetingMainActivity2.class);
						startActivity(intent);
						finish();
					}else if(("001".equals(userType))&&!TextUtils.isEmpty(meetingId))
					{
						Intent intent = new Intent(this, MeetingMainActivity2.class);
						startActivity(intent);
						finish();
					}else{
					
						Intent _intent = new Intent();
						_intent.setClass(this, MainActivity.class);
						startActivity(_intent);
						finish();
					}
				} else if (isSuccess == 0) {
					String error_msg = jsonObj.getString("ERROR_MSG");
					Toast.makeText(this,error_msg, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("DoctorLoginActivity","版本号没有找到!");

				e.printStackTrace();
			}
		}
	}

	/**
	 * Counts whole days between two timestamps. The pattern covers only the date part, so parse
	 * reads the "yyyy-MM-dd" prefix and ignores the time. For example, 23:59 on one day and 00:01
	 * on the next count as 1, and two times on the same day count as 0. The result is negative if
	 * the last login is later than now.
	 */
	private int daysBetween(String last_login_time, String current_login_time)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(last_login_time));
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(current_login_time));
		long time2 = cal.getTimeInMillis();
		// 1000 * 3600 * 24 is 86,400,000 ms per day, evaluated in int without overflow; the long
		// division truncates toward zero.
		long between_days = (time2 - time1) / (1000 * 3600 * 24);

		// The long is converted through a string. A value outside int range would throw
		// NumberFormatException, which is not declared.
		return Integer.parseInt(String.valueOf(between_days));
	}
	
	/**
	 * Posts the current user's credentials to OBUMeeting/GetMeetingMaster. When SUCCESS is 1, the
	 * whole response is parsed into a MeetingDataDictionary and stored under the user ID read from
	 * LoginUserInfo when the response arrives. Network errors are ignored.
	 */
	private void searchTask_hygq() {
		String url= "OBUMeeting/GetMeetingMaster";
		
		HttpRequest.getInstance().post(this, url, PackageParameter(),false,TAG, new HttpRequestCallback<JSONObject>() {

			@Override
			public void onResult(JSONObject result) {
                int isOK;
				try {
					isOK = Integer.parseInt(result.getString("SUCCESS"));
					if (1 == isOK) {
						MeetingDataDictionary meetingDataDictionary = MeetingDataDictionary.parser(result.toString());
						MeetingDataDictionaryDao meetingDataDictionaryDao=new MeetingDataDictionaryDao(DoctorLoginActivity.this);
						meetingDataDictionaryDao.addMeetingDataDictionary(LoginUserInfo.getLoginUserInfoInstance().getUserId(),meetingDataDictionary);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
		
	}
	/**
	 * Builds the request body from the LoginUserInfo singleton, with engineId sent as "password".
	 * If a put throws, the trace is printed and the object is returned with only the keys added so
	 * far.
	 */
	private JSONObject PackageParameter(){
		JSONObject jsondata = new JSONObject();
		
		try {
			jsondata.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsondata.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsondata.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata;
	}

}
