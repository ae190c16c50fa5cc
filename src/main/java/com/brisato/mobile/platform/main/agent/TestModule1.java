/*
 * Test module with id "TEST1" that opens the OMI SplashActivity. Its getCode returns "003", the
 * sales module's code, so code checks such as ModuleInvoker's treat it as the sales module.
 */
package com.brisato.mobile.platform.main.agent;

import com.brisato.mobile.platform.main.doctor.R;
import com.brisato.mobile.platform.omi.activity.SplashActivity;

/**.
* @title: 模块测试类
* @description: name=test1的模块测试类
*/
public class TestModule1 extends Module {

	public static final String ID = "TEST1";

	public TestModule1() {
		super(ID);
	}

	@Override
	public Class<?> getEntryClass() {
		// 当入口修改时请修改此处
		return SplashActivity.class;
	}

	@Override
	public String getShowText() {
		return null;
	}

	@Override
	public String getName() {
		return "TEST1";
	}

	@Override
	public int getResouceId() {
		return R.drawable.news_icon;
	}
	
	@Override
	public String getCode() {
		return "003";
	}

}
