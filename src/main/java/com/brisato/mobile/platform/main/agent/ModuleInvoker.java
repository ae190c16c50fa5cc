/*
 * Starts a module's entry activity from a host Activity and packs the launch data into Intent
 * extras under ModuleParameters keys. The three-argument invokeModule sends the user's id, name,
 * device, email, phone and type, plus the Wi-Fi setting and a whereFrom flag. The two-argument one
 * sends only the Wi-Fi setting, and outside the sales module a fixed user type. It also sets the
 * shared static Util.enterByWhich.
 */
package com.brisato.mobile.platform.main.agent;

import android.app.Activity;
import android.content.Intent;

import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

/**.
* @title: 模块调用器
* @description: 模块调用器
*/
public class ModuleInvoker {

	//父类Activity
	private Activity parentActivity = null;
	
	public ModuleInvoker(Activity activity) {
		this.parentActivity = activity;
	}
	
	/**.
	 * @title: invokeModule
	 * @description: 调用模块
	 * @param module 指定调用的模块
	 * @param user 当前的用户信息
	 * @param setting 当前的用户设置
	 */
	public void invokeModule(Module module, DomainUser user, SystemSetting setting) throws ClassNotFoundException {
		// The Intent is explicit: setClass names the module's entry class against the application
		// context, so no intent filter is involved.
		Intent jumpIntent = new Intent();
		//设置需要模块的跳转的activity
		jumpIntent.setClass(parentActivity.getApplicationContext(), module.getEntryClass());
		
		//用户信息
		jumpIntent.putExtra(ModuleParameters.USER_USERID, user.getUserId());
		jumpIntent.putExtra(ModuleParameters.USER_USERNAME, user.getUserName());
		jumpIntent.putExtra(ModuleParameters.USER_USERDEVICE, user.getUserDevice());
		jumpIntent.putExtra(ModuleParameters.USER_EMAIL, user.getEmail());
		jumpIntent.putExtra(ModuleParameters.USER_PHONENUMBER, user.getPhoneNumber());
		jumpIntent.putExtra(ModuleParameters.USER_USERTYPE, user.getUserType());
		
		//系统设置
		jumpIntent.putExtra(ModuleParameters.SEETING_WIFISWITCH, setting.isWifiSwitch());
		
		// The whereFrom extra is set to true here and is absent from the two-argument launch.
		jumpIntent.putExtra("whereFrom", true);
		//跳转页面
		parentActivity.startActivity(jumpIntent);
	}
	
	/**.
	 * @title: invokeModule
	 * @description: 调用模块
	 * @param module
	 * @param setting
	 */
	public void invokeModule(Module module, SystemSetting setting) throws ClassNotFoundException {
		Intent jumpIntent = new Intent();
		//设置需要模块的跳转的activity
		jumpIntent.setClass(parentActivity.getApplicationContext(), module.getEntryClass());
		
		// Example: GroupOfSaleManageModule, or any module whose getCode is "003" such as
		// TestModule1, sets enterByWhich to 1 and sends no user type. MeetingCenterModule or
		// OMIModule gets user type "002" and enterByWhich -1.
		if (GroupOfSaleManageModule.CODE.equals(module.getCode())) {
			Util.enterByWhich = 1;
		} else {
			jumpIntent.putExtra(ModuleParameters.USER_USERTYPE, "002");
			Util.enterByWhich = -1;
		}
		//系统设置
		jumpIntent.putExtra(ModuleParameters.SEETING_WIFISWITCH, setting.isWifiSwitch());
		//跳转页面
		parentActivity.startActivity(jumpIntent);
	}

}
