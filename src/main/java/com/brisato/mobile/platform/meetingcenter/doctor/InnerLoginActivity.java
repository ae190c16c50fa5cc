/*
 * Runs a login screen that checks credentials against a server when the network is up, or against
 * a locally stored user record when it is not. onCreate wires the two fields, the login button and
 * a one-second timer. On click the password is DES-encrypted; online it goes to login(), whose
 * response parseSearchDataList saves to the LoginUserInfo singleton, the local insider table and
 * the base-class setters. Offline the stored record is checked and must be at most five days old
 * according to daysBetween. Both successful paths start OBUMeetingLogService, write a login log
 * row and finish with RESULT_OK, while getUpdateVersion may show ConfirmDialog first.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.service.OBUMeetingLogService;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.DES;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.RoleManager;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**********************************************************************
 * <br>
 * 类描述: 用于离线登录界面及处理 <br>
 **********************************************************************/

public class InnerLoginActivity extends LoggingOnUserInSPImpl {
	/**
	 * Tag used for the error log written when password encryption fails.
	 */
	private final String TAG = "InnerLoginActivity";
	// 用户名
	private EditText mUsername;
	// 密码
	private EditText mPassword;
//	密码平面干扰
	private Handler mMainThread;
	/**
	 * Fires once per second on its own thread and reads and writes the two counters below while
	 * holding its own monitor.
	 */
	private Timer mPwdClearTimer;

	/**
	 * Has the same value as the literal 1 that the timer sends and the handler's switch matches
	 * on.
	 */
	private final int MSG_CLEAR_PWD = 1;
	/**
	 * Set to 1 while the password field has text, so that the timer counts; set to 0 to stop
	 * counting.
	 */
	private int pwdClearFlag = 0;
	/**
	 * Seconds counted since the last password edit; the field is cleared when this reaches 1800.
	 */
	private int pwdClearTimerCount = 0;
	// 登录按钮
	private Button mBtnLogin;
	// 版本号
	private TextView mVersionNo;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.login_bg);
		setContentView(R.layout.mp_mc_activity_inner_login);

		closeInputMethod();
		// Starts the version check, whose callback only runs later, after mBtnLogin has been
		// assigned below.
		getUpdateVersion();

		mUsername = (EditText) findViewById(R.id.et_username);
		// The stored user name is filled in before any watcher is attached, so this setText does
		// not reach mBtnLogin while it is still null.
		if (!TextUtils.isEmpty(getEngineId())) {
			mUsername.setText(getEngineId().trim());
		}
		mPassword = (EditText) findViewById(R.id.et_password);
        // Keeps the login button enabled only while both fields have non-blank text.
        mUsername.addTextChangedListener(new TextWatcher()
        {

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void afterTextChanged(Editable s)
            {
                // Blank text disables the button and gives it the inactive text colour.
                if(TextUtils.isEmpty(s.toString().trim()))  {
                    mBtnLogin.setEnabled(false);
                    mBtnLogin.setTextColor(InnerLoginActivity.this.getResources().getColor(R.color.btn_logintext_bg));
                    mBtnLogin.setClickable(false);
                }

                // The state of both fields is checked, not just this one, so typing a user name
                // does not enable the button while the password is empty.
                if(!TextUtils.isEmpty(mUsername.getText().toString().trim()) && !TextUtils.isEmpty(mPassword.getText().toString().trim()))
                {
                     mBtnLogin.setTextColor(InnerLoginActivity.this.getResources().getColor(R.color.btn_logintext_bg_clickable));
                     mBtnLogin.setClickable(true);
                     mBtnLogin.setEnabled(true);
                }
            }
        });
        mPassword.addTextChangedListener(new TextWatcher()
        {

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void afterTextChanged(Editable s)
            {
                if(TextUtils.isEmpty(s.toString().trim()))        {
                    mBtnLogin.setEnabled(false);
                    mBtnLogin.setTextColor(InnerLoginActivity.this.getResources().getColor(R.color.btn_logintext_bg));
                    mBtnLogin.setClickable(false);
                }

                if(!TextUtils.isEmpty(mUsername.getText().toString().trim()) && !TextUtils.isEmpty(mPassword.getText().toString().trim()))
                {
                    mBtnLogin.setTextColor(InnerLoginActivity.this.getResources().getColor(R.color.btn_logintext_bg_clickable));
                    mBtnLogin.setClickable(true);
                    mBtnLogin.setEnabled(true);
                }

                // Each edit that leaves text in the password field restarts the 1800-second
                // countdown.
                if (!TextUtils.isEmpty(mPassword.getText().toString().trim())) {
                    synchronized (mPwdClearTimer)
                    {
                        pwdClearTimerCount = 0;
                        pwdClearFlag = 1;
                    }
                }
                else
                {
                    // An emptied field stops the countdown; this also happens when the timer's own
                    // clear empties it.
                    synchronized(this)
                    {
                        pwdClearFlag = 0;
                    }
                }
            }
        });

		mBtnLogin = (Button) findViewById(R.id.btn_login);
		if(!TextUtils.isEmpty(mUsername.getText().toString().trim()) && !TextUtils.isEmpty(mPassword.getText().toString().trim()))
		{
			mBtnLogin.setTextColor(Color.parseColor("#999999"));
		}

		mVersionNo = (TextView) findViewById(R.id.tv_version_no);
		// If the version lookup fails, the label shows only this prefix.
		String vn = "版本号：";
		try
		{
			vn += Util.getVersionName(this);
		}
		catch (NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
		mVersionNo.setText(vn);

		mBtnLogin.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				// Ignores a second tap that arrives too soon after the first.
				if (!Util.isFastDoubleClick())
				{
					final String uname = mUsername.getText().toString();
					final String passwd = mPassword.getText().toString();
					if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(passwd))
					{
						// ------对密码加密----
						String encryptedPwd = "";

						try
						{
							// An exception leaves encryptedPwd empty, which the next check treats
							// as a failure with no message to the user.
							encryptedPwd = DES.jiaMi(passwd);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						if (TextUtils.isEmpty(encryptedPwd))
						{
							Log.e(TAG, "密码加密失败！");
						}
						// -------------------------
						else
						{
							// With a network, the server decides; without one, the local insider
							// table decides.
							if (Util.isNetworkAvailable(InnerLoginActivity.this))
							{
								JSONObject loginParameter = new JSONObject();
								try
								{
									// The user name is sent as engineId together with the
									// encrypted password and the app version name.
									loginParameter.put("engineId", uname);
									loginParameter.put("password", encryptedPwd);
									loginParameter.put("curVer", Util.getVersionName(InnerLoginActivity.this));
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}

								login(loginParameter);
							}
							else
							{
								IInsidersDao daoimp = new InsiderDaoImpl(InnerLoginActivity.this);
								Insider insider = daoimp.findInsiderByEngineId(uname);
								// No local record means this user has never logged in online on
								// this device, so offline login is refused.
								if (insider == null)
								{
									Toast.makeText(InnerLoginActivity.this, "您是首次登录系统，必须联网登录", Toast.LENGTH_SHORT).show();
								}
								else
								{
									// Checks the user name together with the same encrypted form
									// that the online path stores.
									boolean result = new InsiderDaoImpl(InnerLoginActivity.this).isInsiderExists(uname, encryptedPwd);
									if (result)
									{
										// 数据库登录验证
										String LastLoginTime = daoimp.getLastLoginTimeByEngineId(uname);
										int days_between = 0;
										// When no last-login time is stored, nothing happens and
										// no message is shown.
										if (!TextUtils.isEmpty(LastLoginTime))
										{
											SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
											String nowTime = format.format(new Date());
											try
											{
												// If either time fails to parse, days_between stays
												// 0 and the login is accepted.
												days_between = daysBetween(LastLoginTime, nowTime);
											}
											catch (ParseException e)
											{
												e.printStackTrace();
											}
											// A record up to five calendar days old is accepted;
											// with a last login five days ago the result is 5 and
											// passes, with six days ago it is 6 and is refused.
											if (days_between <= 5)
											{
												// --------------------
												// 将用户信息绑定到静态类中，以便全局使用
												LoginUserInfo loginUserInfo = LoginUserInfo.getLoginUserInfoInstance();
												loginUserInfo.setUserId(insider.getUserId());
												loginUserInfo.setName(insider.getName());
												loginUserInfo.setUserType(insider.getUserType());
												loginUserInfo.setUserName(insider.getEngineId());
												loginUserInfo.setEngineId(encryptedPwd);
												loginUserInfo.setHospital(insider.getHospital());
												loginUserInfo.setDepartment(insider.getDepartment());
												loginUserInfo.setTelNo(insider.getTelNo());
												loginUserInfo.setMeetingId(insider.getMeetingId());
												loginUserInfo.setRole(insider.getRole());
												// --------------------

												setEngineId(uname);

												setUserId(insider.getUserId());
												updateUserName(insider.getName());
												setUsertype(insider.getUserType());

												setUserPassword(encryptedPwd);

												// Hospital and department are stored joined together
												// here, while the online path stores the department
												// only.
												updateHospital(insider.getHospital() + insider.getDepartment());
												updateUserTelNo(insider.getTelNo());
												setMeetingId(insider.getMeetingId());

												// Starts the log service before the login log row
												// below is written.
												Intent _serviceIntent = new Intent(InnerLoginActivity.this, OBUMeetingLogService.class);
												startService(_serviceIntent);

												String operDate = format.format(new Date());
												String operUserID = LoginUserInfo.getLoginUserInfoInstance().getUserId();
												// The function, type and device codes are the same
												// fixed values the online path uses.
												String operFun = "001";
												String operKeyID = LoginUserInfo.getLoginUserInfoInstance().getUserId();
												String operType = "001";
												String deviceCode = "003";
												String deviceDetail = Util.acquireDeviceDetail();
												String deviceVersion = "";
												try
												{
													deviceVersion = Util.getVersionName(InnerLoginActivity.this);
												}
												catch (NameNotFoundException e1)
												{
													e1.printStackTrace();
												}
												String operComment = "登录域帐号：" + LoginUserInfo.getLoginUserInfoInstance().getUserName() + "，登录成功";
												OBUMeetingLog log = new OBUMeetingLog(operDate, operUserID, operFun, operKeyID, operType, deviceCode, deviceDetail, deviceVersion, operComment);
												OBUMeetingDaoImpl meetingDaoImpl = new OBUMeetingDaoImpl(getApplicationContext());
												meetingDaoImpl.addLog(log);

												// The caller receives RESULT_OK only on this path
												// and at the end of parseSearchDataList.
												InnerLoginActivity.this.setResult(RESULT_OK);
												Log.e("ZDF", "RESULT_OK");
												InnerLoginActivity.this.finish();
											}
											else
											{
												// The stored login is too old, so the user must
												// connect and log in again.
												Toast.makeText(InnerLoginActivity.this, "您的离线登录有效期已经失效，请重新联网登录", Toast.LENGTH_SHORT).show();
											}
										}
									}
									else
									{
										// A local record exists for this user name but the
										// password does not match it.
										Toast.makeText(InnerLoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
										// 返回错误信息
									}
								}
							}
						}
					}
				}
			}
		});
		
		
//		密码平面干扰
		mMainThread = new Handler() {
            // Built on the UI thread in onCreate, so the clear requested by the timer thread runs
            // where views may be touched.
            public void handleMessage(Message paramAnonymousMessage)
            {
                switch (paramAnonymousMessage.what)
                {
                    case 1:
                        // Emptying the field fires the password watcher, which sets pwdClearFlag
                        // to 0 and disables the login button.
                        mPassword.setText("");
                        break;
                    default:
                        break;
                }
                super.handleMessage(paramAnonymousMessage);
            }
        };
        mPwdClearTimer = new Timer();
        // Delay 0 and period 1000 ms give one tick per second, so 1800 ticks are about thirty
        // minutes without a password edit.
        mPwdClearTimer.schedule(new TimerTask() {
            public void run() {
                synchronized (mPwdClearTimer)
                {
                    if (pwdClearFlag == 1) {
                        pwdClearTimerCount = (1 + pwdClearTimerCount);
                        // The counter is reset after the clear message is sent, so a field that
                        // still has text starts a fresh thirty-minute count.
                        if (pwdClearTimerCount >= 1800) {
                            Message localMessage = new Message();
                            localMessage.what = 1;
                            mMainThread.sendMessage(localMessage);
                            pwdClearTimerCount = 0;
                        }
                    }
                    return;
                }
            }
        },0L,1000L);
	}

	/**
	 * Posts the login parameters and hands a successful reply to parseSearchDataList; a failed
	 * request only shows the error message as a toast.
	 */
	private void login(final JSONObject jsondata)
	{
		String url = "Login/UserLogin";// 发起POST请求

		HttpRequest.getInstance().post(this, url, jsondata, true, "InnerLoginActivity", new HttpRequestCallback<JSONObject>()
		{

			@Override
			public void onResult(final JSONObject result)
			{
                parseSearchDataList(result);
			}

			@Override
			public void onErrorResponse(final VolleyError error)
			{
				Toast.makeText(InnerLoginActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Acts only on a SUCCESS value of 1 or 0; any other value, or a null reply, does nothing.
	 */
	private void parseSearchDataList(final JSONObject jsonObj)
	{
		if (jsonObj != null)
		{
			int isSuccess;
			try
			{
				// SUCCESS arrives as a string and is parsed to an int.
				isSuccess = Integer.valueOf(jsonObj.getString("SUCCESS"));
				if (isSuccess == 1)
				{
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String currentLoginTime = format.format(new Date());

					// The value is discarded, but getInt throws JSONException when the key is
					// missing, which ends the whole login path in the catch below.
					jsonObj.getInt("COMPAT_FLG");
					String DEPT_NM = jsonObj.getString("DEPT_NM");
					String EMAIL_ADDR = jsonObj.getString("EMAIL_ADDR");
					String PHONE_NUM = jsonObj.getString("PHONE_NUM");
					jsonObj.getString("USER_DOMAIN_ID");
					String USER_ID = jsonObj.getString("USER_ID");
					String USER_NM = jsonObj.getString("USER_NM");
					String USER_SEX = jsonObj.getString("USER_SEX");
					String WORK_ID = jsonObj.getString("WORK_ID");
                    //获取角色并保存
                    int role = 0;
                    // Starting from 0, each RoleManager call takes the running role value and the
                    // server's role for one area, and returns the combined value.
                    int MeetingCenterRole = jsonObj.getInt("MET_CENTER_ROLE");
                    role = RoleManager.saveMeetingCenterRole(role, MeetingCenterRole);

                    int OMIRole = jsonObj.getInt("OMI_ROLE");
                    role = RoleManager.saveOMIRole(role, OMIRole);

                    int SaleManageRole = jsonObj.getInt("SALES_MEETING_ROLE");
                    role = RoleManager.saveSaleManageRole(role, SaleManageRole);

					// --------------------
					// 将用户信息绑定到静态类中，以便全局使用
					LoginUserInfo loginUserInfo = LoginUserInfo.getLoginUserInfoInstance();
					
					//json 用户信息
					loginUserInfo.setUserId(USER_ID);
					loginUserInfo.setName(USER_NM);
					// Online users are always stored with user type "001".
					loginUserInfo.setUserType("001");
					// The password is read again from the field here and encrypted the same way as
					// in the click handler, so the stored form matches what offline login compares
					// against.
					String password = mPassword.getText().toString();
					// ------对密码加密----
					String encryptedPwd = "";
					try {
						encryptedPwd = DES.jiaMi(password);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Unlike the click handler, a failed encryption here throws, and the exception
					// is not caught by the JSONException handler.
					if (TextUtils.isEmpty(encryptedPwd)) {
						throw new RuntimeException("密码加密失败！");
					}
					loginUserInfo.setUserName(mUsername.getText().toString());
					loginUserInfo.setEngineId(encryptedPwd);
					loginUserInfo.setHospital("");
					loginUserInfo.setDepartment(DEPT_NM);
					loginUserInfo.setTelNo(PHONE_NUM);
					loginUserInfo.setMeetingId("");
					loginUserInfo.setLastLoginTime(currentLoginTime);
                    loginUserInfo.setRole(role);
					// --------------------
					
					
					//保存至数据库
					Insider insider = new Insider(mUsername.getText().toString(),
							encryptedPwd,
							USER_ID,
							USER_NM,
							"001",
							"诺华",// hospital
							DEPT_NM,
							PHONE_NUM,
							"", 
							USER_SEX, WORK_ID, EMAIL_ADDR, currentLoginTime, 
                            role);
					// The new record, including currentLoginTime, is what a later offline login
					// reads its last-login time from.
					InsiderDaoImpl daoimp = new InsiderDaoImpl(this);
					daoimp.addNewInsider(insider);
					//数据库写完
					
					setEngineId(mUsername.getText().toString());

					setUserId(insider.getUserId());
					updateUserName(insider.getName());
					setUsertype(insider.getUserType());

					setUserPassword(encryptedPwd);

					// Only the department is passed here, while the offline path passes hospital
					// and department joined together.
					updateHospital(insider.getDepartment());
					updateUserTelNo(insider.getTelNo());
					setMeetingId(insider.getMeetingId());

					Intent _serviceIntent = new Intent(InnerLoginActivity.this, OBUMeetingLogService.class);
					startService(_serviceIntent);

					String operDate = format.format(new Date());
					String operUserID = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					String operFun = "001";
					String operKeyID = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					String operType = "001";
					String deviceCode = "003";
					String deviceDetail = Util.acquireDeviceDetail();
					String deviceVersion = "";
					try
					{
						deviceVersion = Util.getVersionName(InnerLoginActivity.this);
					}
					catch (NameNotFoundException e1)
					{
						e1.printStackTrace();
					}
					String operComment = "登录域帐号：" + LoginUserInfo.getLoginUserInfoInstance().getUserName() + "，登录成功";
					OBUMeetingLog log = new OBUMeetingLog(operDate, operUserID, operFun, operKeyID, operType, deviceCode, deviceDetail, deviceVersion, operComment);
					OBUMeetingDaoImpl meetingDaoImpl = new OBUMeetingDaoImpl(getApplicationContext());
					meetingDaoImpl.addLog(log);

					InnerLoginActivity.this.setResult(RESULT_OK);
					InnerLoginActivity.this.finish();

				}
				else if (isSuccess == 0)
				{
					// A SUCCESS of 0 shows the server's ERROR_MSG text and leaves the screen open.
					String error_msg = jsonObj.getString("ERROR_MSG");
					Toast.makeText(this, error_msg, Toast.LENGTH_LONG).show();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * 
	 * 函数介绍：判断时间相差天数
	 * */
	private int daysBetween(String last_login_time, String current_login_time) throws ParseException
	{
		// Both strings are parsed with a date-only pattern; parse reads only the leading date, so
		// the time of day is ignored.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(last_login_time));
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(current_login_time));
		long time2 = cal.getTimeInMillis();
		// The difference in milliseconds is divided by one day and truncated; for example, 23:59
		// on one day and 00:01 on the next both parse to midnight, giving exactly one day and a
		// result of 1.
		long between_days = (time2 - time1) / (1000 * 3600 * 24);
		return Integer.parseInt(String.valueOf(between_days));
	}


	@Override
	protected void onDestroy()
	{
		// Stops the per-second timer thread so it no longer runs after the screen is gone.
		mPwdClearTimer.cancel();
		super.onDestroy();

	}

	@Override
	public void onBackPressed()
	{
		// After the result is set and the activity finishes, System.exit ends the whole process.
		super.onBackPressed();
		setResult(RESULT_CANCELED);
		Log.e("ZDF", "RESULT_CANCELED");
		finish();
		System.exit(1);
	}

	/**
	 * Shows a dialog that cannot be cancelled, holding textStr and one button that dismisses it
	 * and finishes the activity.
	 */
	private void showDialog(final String textStr)
	{
		// 弹出的对话框类
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
		builder.setInverseBackgroundForced(true);
		LayoutInflater factory = LayoutInflater.from(this);
		View DialogView = factory.inflate(R.layout.mp_mc_close_dialog_layout, null);
		TextView tv = (TextView) DialogView.findViewById(R.id.myShowContentTv);
		tv.setText(textStr);
		Button agreeButton = (Button) DialogView.findViewById(R.id.btn_confirm_ok);

		builder.setView(DialogView);
		final AlertDialog dialog = builder.create();

		agreeButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// 对话框消失
				dialog.dismiss();
				InnerLoginActivity.this.finish();
			}
		});
		// The button is the only way out, because back presses and outside touches are both
		// disabled.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// 显示一个自定义界面的对话框
		dialog.show();
	}

	/**
	 * 功能：关闭键盘
	 */
	private void closeInputMethod()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The keyboard is toggled only when the input method manager reports it is active.
		boolean isOpen = imm.isActive();
		if (isOpen)
		{
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Posts the device and app names and compares the server's version number with the installed
	 * version code.
	 */
	private void getUpdateVersion() {
		String url = "OBUMeeting/GetLatestVersion";// 发起POST请求
		try {
			JSONObject updateParameter = new JSONObject();
			updateParameter.put("deviceName", "Android");
			updateParameter.put("appName", "诺华");

			HttpRequest.getInstance().post(this, url, updateParameter, true,
					"InnerLoginActivity",
					new HttpRequestCallback<JSONObject>() {

						@Override
						public void onResult(final JSONObject result) {
							// A null reply, an error, an exception or an up-to-date app all call
							// setLoginEnable(true); only when a newer version is offered is it
							// left unchanged while ConfirmDialog is shown.
							if (result == null) {
								setLoginEnable(true);
								return;
							}
							try {
								// Both numbers arrive as strings and are parsed to int; a parse
								// failure falls into the catch below, which re-enables login.
								int serverCode = Integer.valueOf(result
										.getString("VERSION_NUM"));
								int UPGRADE_FLG = Integer.valueOf(result
										.getString("UPGRADE_FLG"));
								String downloadUrl = result
										.getString("DOWNLOAD_URL");
								int curCode = AppHelper
										.getVersionCode(InnerLoginActivity.this);

								// Login continues only when the installed code is at least the
								// server's; for example, installed 12 against server 13 shows the
								// dialog.
								if (curCode >= serverCode) {
									setLoginEnable(true);
									return;
								}
								ConfirmDialog confirmDialog = new ConfirmDialog(
										"有新的版本可以升级", UPGRADE_FLG, downloadUrl);
								// The dialog can only be closed with its own buttons.
								confirmDialog.setCancelable(false);
								confirmDialog.show(getSupportFragmentManager(),
										"Update");
							} catch (Exception e) {
								setLoginEnable(true);
								e.printStackTrace();
							}
						}

						@Override
						public void onErrorResponse(final VolleyError error) {
							setLoginEnable(true);
						}
					});
		} catch (JSONException e2) {
			setLoginEnable(true);
			e2.printStackTrace();
		}
	}

	/**
	 * Asks the user to update; the text, the force flag and the download address are carried in
	 * its arguments Bundle.
	 */
	public static class ConfirmDialog extends DialogFragment {

		private int isForce = 0;
		private String downloadUrl = "";

		public ConfirmDialog() {
		}

		/**
		 * The values are stored as arguments rather than in fields, so a dialog recreated through
		 * the empty constructor can still read them in onCreateDialog.
		 */
		public ConfirmDialog(final String mMessage, final int isforce,
				final String downloadUrl) {
			Bundle args = new Bundle();
			args.putString("message", mMessage);
			args.putInt("isForce", isforce);
			args.putString("downloadUrl", downloadUrl);
			setArguments(args);
		}

		private String mMessage;

		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			mMessage = getArguments().getString("message");
			isForce = getArguments().getInt("isForce");
			downloadUrl = getArguments().getString("downloadUrl");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Get the layout inflater
			LayoutInflater inflater = getActivity().getLayoutInflater();

			View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout, null);

			TextView msgTextView = (TextView) view
					.findViewById(R.id.confirm_msg);
			msgTextView.setText(mMessage);
			view.findViewById(R.id.btn_confirm_back).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(final View v) {
							// With a force flag of 0, Back finishes the host activity with result
							// code 100; any other value just closes the dialog.
							if (ConfirmDialog.this.isForce == 0) {
								getActivity().setResult(100);
								getActivity().finish();
							} else {
								ConfirmDialog.this.dismiss();
							}
						}
					});
			// 确定按钮
			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(final View v) {

							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							// Opens the download address with a VIEW intent, and the dialog stays
							// on screen.
							Uri content_url = Uri.parse(downloadUrl);
							intent.setData(content_url);
							startActivity(intent);
						}
					});
			builder.setView(view);
			return builder.create();
		}
	}	
	
	/**
	 * The null check covers a version-check reply that arrives before onCreate has assigned
	 * mBtnLogin.
	 */
	private void setLoginEnable(final boolean isEnable) {
		if (mBtnLogin != null) {
			mBtnLogin.setEnabled(isEnable);
		}
	}
}
