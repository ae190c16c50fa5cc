/*
 * Read-only contract for a user's basic identity and contact details, all returned as strings.
 */
package com.brisato.mobile.platform.main.agent;

/**.
* @title: 用户的相关信息
* @description: 用户的信息，主要是短期内不怎么会改变的信息
*/
public interface IUser {
	
	public String getUserId();
	
	public String getUserName();
	
	public String getUserDevice();
	
	public String getEmail();
	
	public String getPhoneNumber();
	
}
