/*
 * Describes the oncology medical-information module, code "001", whose entry is the OMI package's
 * SplashActivity. The two-argument ModuleInvoker launch sends it user type "002" and sets
 * enterByWhich to -1.
 */
package com.brisato.mobile.platform.main.agent;

import com.brisato.mobile.platform.main.doctor.R;
import com.brisato.mobile.platform.omi.activity.SplashActivity;

/**.
 * @title: 肿瘤医学信息模块
 * @description: 肿瘤医学信息模块
 */
public class OMIModule extends Module {

	public static final String CODE = "001";

	public OMIModule() {
		super(CODE);
	}

	@Override
	public Class<?> getEntryClass() {
		// 此处入口连接至模块的入口类
		return SplashActivity.class;
	}

	@Override
	public String getShowText() {
		return null;
	}

	@Override
	public String getName() {
		return "肿瘤医学信息";
	}

	@Override
	public int getResouceId() {
		return R.drawable.module1;
	}

	@Override
	public String getCode() {
		return CODE;
	}

}
