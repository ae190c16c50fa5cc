/*
 * Describes the sales-management module, code "003". ModuleFactory builds it for that code, and
 * ModuleInvoker opens its entry, the meeting-center SplashActivity, setting Util.enterByWhich to 1
 * when it sees this code.
 */
package com.brisato.mobile.platform.main.agent;

import com.brisato.mobile.platform.main.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.SplashActivity;

/**.
* @title: 销售管理营模块
* @description: 销售管理营模块
*/
public class GroupOfSaleManageModule extends Module {

	/**销售管理营的编号*/
	public static final String CODE = "003";
	
	public GroupOfSaleManageModule() {
		super(CODE);
	}

	@Override
	public String getName() {
		return "销售管理营";
	}

	@Override
	public Class<?> getEntryClass() {
		//当入口修改时请修改此处
		return SplashActivity.class;
	}

	@Override
	public int getResouceId() {
		return R.drawable.module_sale;
	}

	@Override
	public String getShowText() {
		// This module has no extra display text, so callers get null.
		return null;
	}

	@Override
	public String getCode() {
		return CODE;
	}

}
