/*
 * Implements the settings screen: a Wi-Fi-only toggle, a clear-cache button that shows the cache
 * size, and a log-off button. The intent extras whereFrom and onlyWifi decide which buttons are
 * visible, where back navigation goes and which login screen opens after log-off. Both buttons
 * open a ConfirmDialog that carries the chosen action in its arguments. Confirming log-off clears
 * the stored user data, writes a log-off entry to the local log table, opens a login screen and
 * stops OBUMeetingLogService.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisato.mobile.platform.meetingcenter.doctor.DoctorLoginActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.InnerLoginActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.LoggingOnUserInSPImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MainActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface.MeetingDateListForMonth_Week;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.service.OBUMeetingLogService;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.FileUtil;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.GlobalVariable;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingActivity extends LoggingOnUserInSPImpl implements View.OnClickListener {
	/**
	 * These flag values are passed to ConfirmDialog to pick the clear-cache or the log-off action.
	 */
	private static final int CLEARCACHE = 0;
	private static final int LOGOFF = 1;
	private CheckBox mWIFICheckBox; // 仅WIFI复选框
	private Button mClearCache; // 清理缓存按钮
	private Button mLogOff; // 注销按钮
	private ImageView mImageBack;// 返回键
	/**
	 * When true (the default), back navigation starts MainActivity and log-off opens
	 * DoctorLoginActivity. When false, back only finishes the screen and log-off opens
	 * InnerLoginActivity.
	 */
	boolean from = true;
	/**
	 * When true, the clear-cache and log-off buttons are hidden, and back navigation never starts
	 * MainActivity.
	 */
	boolean isOnlyWifi = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_mc_activity_setting);
		// 取得从上页面传来intent和值
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		from = bundle.getBoolean("whereFrom", true);
		isOnlyWifi = bundle.getBoolean("onlyWifi", false);

		// initView must run first, because initData writes into the views it looks up.
		initView(isOnlyWifi);
		try {
			// A failure here is only printed, and any labels not yet set keep the text from the
			// layout.
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化页面控件
	private void initView(boolean isOnlyWifi) {
		mImageBack = (ImageView) findViewById(R.id.iv_setting_back);
		mImageBack.setOnClickListener(this);
		mWIFICheckBox = (CheckBox) findViewById(R.id.wifi_checkbox);
		// This listener is registered before initData calls setChecked. If the stored value
		// differs from the layout default, setting the initial state fires it and writes the same
		// value back through updateWIFIStatus.
		mWIFICheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				updateWIFIStatus(isChecked);
			}
		});
		mClearCache = (Button) findViewById(R.id.btn_clear_cache);
		mClearCache.setOnClickListener(this);
		mLogOff = (Button) findViewById(R.id.btn_log_off);

		mLogOff.setOnClickListener(this);
		if (isOnlyWifi) {
			// 对设置中的按钮进行一些处理
			mClearCache.setVisibility(View.INVISIBLE);
			mLogOff.setVisibility(View.INVISIBLE);
		}
	}

	// 初始化页面数据:仅WIFI勾选状态、缓存大小、当前用户名
	private void initData() throws Exception {
		if (!getWIFIStatus()) {
			mWIFICheckBox.setChecked(false);
		} else {
			mWIFICheckBox.setChecked(true);
		}

		GlobalVariable.huanCunDaXiao();
		String fileSize = FileUtil.getFileSizeForUser();
		// The label shows the size returned by FileUtil followed by M, for example "清空缓存   12M".
		mClearCache.setText("清空缓存" + "   " + fileSize + "M");
		mLogOff.setText("注销" + " " + getUserName());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_setting_back) {// 返回键时
			// Same rule as onBackPressed: MainActivity is started only when the screen is not
			// Wi-Fi-only and from is true.
			if (!isOnlyWifi && from == true) {
				startActivity(new Intent(SettingActivity.this,
						MainActivity.class));
				finish();
			} else {
				finish();
			}
		} else if (id == R.id.btn_clear_cache) {
			ConfirmDialog dialog = new ConfirmDialog(CLEARCACHE);
			dialog.setCancelable(false); // 设置Dialog点击外部区域不能消失
			dialog.show(getFragmentManager(), "");
		} else if (id == R.id.btn_log_off) {
			ConfirmDialog dialog1 = new ConfirmDialog(LOGOFF);
			dialog1.setCancelable(false); // 设置Dialog点击外部区域不能消失
			dialog1.show(getFragmentManager(), "");
		}
	}

	// 返回时根据来源页面决定是否回到主页面
	@Override
	public void onBackPressed() {
		// The super call finishes this activity first. MainActivity is then started on top of the
		// remaining task.
		super.onBackPressed();
		if (!isOnlyWifi) {
			if (from == true) {
				startActivity(new Intent(SettingActivity.this,
						MainActivity.class));
			}
		}
	}

	/**
	 * The class is static and has an empty constructor so the framework can recreate the fragment.
	 * The flag lives in the arguments Bundle so it survives that recreation.
	 */
	public static class ConfirmDialog extends DialogFragment {
		private int flag;

		public ConfirmDialog() {
		}

		public ConfirmDialog(int flag) {
			Bundle args = new Bundle();
			args.putInt("flag", flag);
			setArguments(args);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The flag is read from the arguments, not from a field, because only the arguments
			// are restored when the fragment is recreated.
			flag = getArguments().getInt("flag");
			// The cast assumes the dialog is shown only from SettingActivity, whose fields the OK
			// handler writes.
			final SettingActivity activity = (SettingActivity) getActivity();
			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			// 将布局文件解析成View对象
			View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout,
					null);
			TextView msgTextView = ((TextView) view.findViewById(R.id.confirm_msg));
			
			if (flag == CLEARCACHE) {
				msgTextView.setText("是否确定清空所有缓存");
				msgTextView.setTextColor(Color.BLACK);
			} else if (LOGOFF == flag) {
				msgTextView.setText("您确认要注销吗？");
				msgTextView.setTextColor(Color.BLACK);
			}
			// 返回按钮
			view.findViewById(R.id.btn_confirm_back).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ConfirmDialog.this.dismiss();
						}
					});
			// 确定按钮
			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dismiss call is inside this check too, so a rapid second tap
							// neither runs the action nor closes the dialog.
							if (!Util.isFastDoubleClick()) {
								if (flag == CLEARCACHE) {
									if(Util.deleteDBData()){
										// After a successful delete, the label is set straight to
										// 0M instead of measuring the size again.
										activity.mClearCache.setText("清空缓存" + "   0M");
										Toast.makeText(activity, "缓存清理完毕", Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(activity, "清除缓存失败", Toast.LENGTH_SHORT).show();
									}
								} else if (LOGOFF == flag) {
									activity.clearAllLoggingOnUserInfo(1);
									Util.todayMeetingNum = 0;
									
									//清空存储会议数据
									MeetingDateListForMonth_Week.getInstance(activity).clear();
									
									// 在数据库中加入注销日志
									SimpleDateFormat df = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									
									String operDate = df.format(new Date());// 操作日期,格式:yyyy-MM-dd HH:mm:ss
									String userId = LoginUserInfo.getLoginUserInfoInstance()
											.getUserId();// 用户ID
									// These fixed codes are stored as they are and sent unchanged
									// in the logData payload built by
									// OBUMeetingLogService.packageParameter.
									String operFun = "001";// 操作功能
									String operKeyId = activity.getUserId_2(); // 操作ID
									String operType = "043";// 操作类型
									String deviceCode = "003";// 设备分类
									String deviceDetail = Util
											.acquireDeviceDetail();// 设备信息
									String version = "";// 版本
									// If the version lookup fails, version stays empty and the log
									// is still written.
									try {
										version = Util.getVersionName(activity);
									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
									}
									String operComment = ""; // 备注
									String userType = LoginUserInfo.getLoginUserInfoInstance()
											.getUserType();
									// The comment names the doctor for types 002 and 003 and the
									// account for type 001. Any other type leaves it empty.
									if ("002".equals(userType)
											|| "003".equals(userType)) {
										operComment = "注销医生名：" + LoginUserInfo.getLoginUserInfoInstance().getName()
												+ "，注销成功";
									} else if ("001".equals(userType)) {
										operComment = "注销域帐号："
												+ LoginUserInfo.getLoginUserInfoInstance().getUserName() + "，注销成功";
									}

									// The log is built and stored before clearUp below, while
									// LoginUserInfo still holds the user's id and names.
									OBUMeetingLog log = new OBUMeetingLog(
											operDate, userId, operFun,
											operKeyId, operType, deviceCode,
											deviceDetail, version, operComment);
									new OBUMeetingDaoImpl(activity.getApplicationContext())
											.addLog(log);
									Intent intent = new Intent();
									// from selects the login screen, matching the page the
									// settings screen was opened from.
									if (activity.from == false) {
										intent.setClass(activity,
												InnerLoginActivity.class);// 判断是在哪个页面清空用户信息,然后跳转相应的登录
									} else {
										intent.setClass(activity,
												DoctorLoginActivity.class);
									}
                                      LoginUserInfo.getLoginUserInfoInstance().clearUp();//清空数据
									startActivity(intent);
									activity.finish();

									// Stopping the service runs its onDestroy, which ends the
									// upload loop. The log-off entry just written stays in the
									// local table until a later upload cycle.
									Intent serviceIntent = new Intent(activity,OBUMeetingLogService.class);
									activity.stopService(serviceIntent);
								}
							ConfirmDialog.this.dismiss();
								
							}
						}
					});

			// Set the layout for the dialog
			builder.setView(view);

			return builder.create();
		}
	}
}
