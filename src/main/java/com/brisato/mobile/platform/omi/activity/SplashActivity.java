/*
 * Launch router: reads the first-run flag from the OMILoginAuthorize preferences and applies the
 * user type passed by the starting intent. It then opens either the main screen or the authorize
 * screen and finishes itself.
 */
package com.brisato.mobile.platform.omi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class SplashActivity extends BaseActivity {
	public static final String TAG = SplashActivity.class.getSimpleName();
	private static final String SHAREDPREFERENCES_NAME="OMILoginAuthorize";
	private boolean isFirstIn;
	private boolean isInsider;
	private String MemberId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences setting=getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		
		isFirstIn=setting.getBoolean("isFirstIn", true);
		
		String userType = getIntent().getStringExtra("USER_USERTYPE");
		
		// "001" marks an insider: the first-run screen is skipped, the intent's Wi-Fi switch is
		// kept on the application and in preferences, and the member id comes from USER_USERNAME.
		// "002" marks an outsider and keeps the stored first-run flag; any other or missing type
		// changes nothing.
		if ("001".equals(userType)) {
			isFirstIn = false;
			isInsider = true;
			MyApplication.getAppContext().isInsider = true;
			MyApplication.getAppContext().setting_wifiSwith=getIntent().getBooleanExtra("SEETING_WIFISWITCH", false);
			saveStatus(MyApplication.getAppContext().setting_wifiSwith);
			
			MemberId = getIntent().getStringExtra("USER_USERNAME");
			
	    } else if ("002".equals(userType)) {
			isInsider = false;
			MyApplication.getAppContext().isInsider = false;
			MyApplication.getAppContext().setting_wifiSwith=getIntent().getBooleanExtra("SEETING_WIFISWITCH", false);
			Log.i(TAG, MyApplication.getAppContext().setting_wifiSwith+"");
			saveStatus(MyApplication.getAppContext().setting_wifiSwith);
		} 
		Log.i(TAG, userType+"");
		Intent intent = new Intent();
		
		if (!isFirstIn) {
			intent.setClass(this, MainActivity.class);
			intent.putExtra("isInsider", isInsider);
			intent.putExtra("MemberId", MemberId);
		} else {
			intent.setClass(this, AuthorizeActivity.class);
		}
		
		startActivity(intent);
		// finish removes the splash, so Back from the next screen does not return here.
		finish();
	}
	
	private void saveStatus(boolean wifi_satus){
		SharedPreferences sf=getSharedPreferences("omi_setting", MODE_PRIVATE);
		sf.edit().putBoolean("wifi_status", wifi_satus).commit();
	}
	@Override
	protected void onCancelHttpRequest() {
		
	}
}
