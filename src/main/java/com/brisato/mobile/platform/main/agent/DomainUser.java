/*
 * Holds one user's identity and contact strings plus a user type, all fixed at construction. It
 * fulfils IUser through plain getters. getUserType is extra to the interface, so only code holding
 * a DomainUser can reach it.
 */
package com.brisato.mobile.platform.main.agent;

/**.
* @title: 域用户
* @description: 用户信息加上用户类型
*/
public class DomainUser implements IUser {

	private String userId;

	private String userName;

	private String userDevice;

	private String email;

	private String phoneNumber;

	private String userType;

	public DomainUser(String userId, String userName, String userDevice,
			String email, String phoneNumber, String userType) {
		this.userId = userId;
		this.userName = userName;
		this.userDevice = userDevice;
		this.email = email;
		this.phoneNumber = phoneNumber;
		this.userType = userType;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getUserDevice() {
		return userDevice;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getUserType() {
		return userType;
	}
}
