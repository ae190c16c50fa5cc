/*
 * Settings screen that shows the size of the app folder, clears it on tap, and holds a Wi-Fi
 * checkbox whose initial state depends on the user kind. For insiders the state comes from the
 * application flag set at launch; for others it comes from the omi_setting preferences. The
 * checkbox state is written back to those preferences from onCancelHttpRequest, so it is saved
 * whenever the base class invokes that hook.
 */
package com.brisato.mobile.platform.omi.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.fragment.PromptDialog;
import com.brisato.mobile.platform.omi.utils.DataCleanManager;
import com.brisato.mobile.platform.omi.utils.GetFileSizeUtil;

import java.io.File;

public class SettingActivity extends FBaseActivity implements View.OnClickListener{
	private TextView cacheSize;
	private RelativeLayout clear_cache_layout,network_wifi_layout,modify_password_layout;
	private View line,netWorkLine;
	private CheckBox wifiView;
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.mp_omi_activity_setting);
		initView();
		initData();
	}
	
	private void initView() {
		line = findViewById(R.id.setting_modify_password_line);
		netWorkLine = findViewById(R.id.network_line);
		modify_password_layout = (RelativeLayout)findViewById(R.id.setting_modify_password_layout);
		clear_cache_layout = (RelativeLayout)findViewById(R.id.setting_clean_cache_layout);
		network_wifi_layout = (RelativeLayout)findViewById(R.id.setting_network_wifi_layout);
		
		cacheSize = (TextView)findViewById(R.id.cache_size);
		wifiView = (CheckBox)findViewById(R.id.wifi_checkbox);
		
		clear_cache_layout.setOnClickListener(this);
		// Both branches hide the password row, the Wi-Fi row and its divider; only insiders also
		// lose the password divider.
		if(MyApplication.getAppContext().isInsider){
			line.setVisibility(View.GONE);
			modify_password_layout.setVisibility(View.GONE);
			netWorkLine.setVisibility(View.GONE);
			network_wifi_layout.setVisibility(View.GONE);
		}else{
			netWorkLine.setVisibility(View.GONE);
			modify_password_layout.setVisibility(View.GONE);
			network_wifi_layout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void setTitle() {
		super.setTitle();
		setTitleText(R.string.setting_title2);
	}
	
	private void initData() {
		if(MyApplication.getAppContext().isInsider){
			if(MyApplication.getAppContext().setting_wifiSwith){
				wifiView.setChecked(true);
			}else{
				wifiView.setChecked(false);
			}
		}else{ 
			// Same preference file and key that SplashActivity writes, defaulting to unchecked
			// when nothing is stored.
			boolean wifiStatus = getSharedPreferences("omi_setting", MODE_PRIVATE).getBoolean("wifi_status", false);
			if(wifiStatus){
				wifiView.setChecked(true);
			}else{
				wifiView.setChecked(false);
			}
		}
		
		MyApplication.getAppContext();
		String appPath = MyApplication.APP_PATH;
		File file = new File(appPath);
		// The size shown is the total of everything under APP_PATH, formatted by GetFileSizeUtil.
		long  fileSize  = GetFileSizeUtil.getFolderSize(file);
		cacheSize.setText(GetFileSizeUtil.getFormatSize(fileSize));
	}
	private void saveStatus(){
		SharedPreferences sf=getSharedPreferences("omi_setting", MODE_PRIVATE);
		SharedPreferences.Editor edittor=sf.edit();
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		edittor.putBoolean("wifi_status", wifiView.isChecked()).commit();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.setting_clean_cache_layout) {
			Dialogshow();
		}
	}
	public void Dialogshow() {
		MyApplication.getAppContext();
		DataCleanManager.cleanCustomCachefile(MyApplication.APP_PATH);
		// The label is set to a fixed value instead of measuring the folder again after cleaning.
		cacheSize.setText("0M");
		final PromptDialog dialog=PromptDialog.newInstance(1);
		dialog.show(getSupportFragmentManager(), "clean_cache");
		// Dismisses the prompt after 2000 ms; isAdded skips a dialog already closed or detached,
		// and dismissAllowingStateLoss avoids an exception if the activity state was already
		// saved.
		new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (dialog.isAdded()) {
						dialog.dismissAllowingStateLoss();
					}
				}
			}, 2000);
	}
	@Override
	protected void onCancelHttpRequest() {
		// This hook is used to persist the checkbox, since this screen posts no requests of its
		// own.
		saveStatus();
	}
}
