/*
 * Describes the meeting-center module, code "002", which ModuleFactory builds for that code. It
 * opens the same SplashActivity as the sales module, but ModuleInvoker's two-argument launch sends
 * it user type "002".
 */
package com.brisato.mobile.platform.main.agent;

import com.brisato.mobile.platform.main.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.SplashActivity;

/**.
 * @title: 会议中心模块
 * @description: 会议中心模块
 */
public class MeetingCenterModule extends Module {

	public static final String CODE = "002";

	public MeetingCenterModule() {
		super(CODE);
	}

	@Override
	public String getName() {
		return "会议中心";
	}

	@Override
	public Class<?> getEntryClass() {
		// 当入口修改时请修改此处
		return SplashActivity.class;
	}

	@Override
	public int getResouceId() {
		return R.drawable.module2;
	}

	@Override
	public String getShowText() {
		return null;
	}

	@Override
	public String getCode() {
		return CODE;
	}

}
