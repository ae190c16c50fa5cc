package com.brisato.mobile.platform.main.agent;

/**.
* @title: 模块参数
* @description: 模块参数
*/
public class ModuleParameters {
	//用户ID
	public static final String USER_USERID = "USER_USERID";
	//用户名称
	public static final String USER_USERNAME = "USER_USERNAME";
	//用户设备
	public static final String USER_USERDEVICE = "USER_USERDEVICE";
	//用户邮箱
	public static final String USER_EMAIL = "USER_EMAIL";
	//用户电话号码
	public static final String USER_PHONENUMBER = "USER_PHONENUMBER";
	//用户类型
	public static final String USER_USERTYPE = "USER_USERTYPE";
	
	//是否使用WiFi
	public static final String SEETING_WIFISWITCH = "SEETING_WIFISWITCH";
}
