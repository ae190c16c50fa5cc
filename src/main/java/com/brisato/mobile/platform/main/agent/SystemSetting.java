/*
 * Holds the user's Wi-Fi switch preference, off by default; ModuleInvoker copies it into the
 * launch extras.
 */
package com.brisato.mobile.platform.main.agent;

/**.
* @title: 用户的偏好设置
* @description: 用户的各种设置属性
*/
public class SystemSetting {
	
	private boolean wifiSwitch = false;
	
	public boolean isWifiSwitch() {
		return wifiSwitch;
	}
	public void setWifiSwitch(boolean wifiSwitch) {
		this.wifiSwitch = wifiSwitch;
	}
}
