/*
 * Test module with id "TEST2" and code "004", the code ModuleFactory maps to it. It opens the OMI
 * SplashActivity and uses the news_icon drawable as its icon.
 */
package com.brisato.mobile.platform.main.agent;

import com.brisato.mobile.platform.main.doctor.R;
import com.brisato.mobile.platform.omi.activity.SplashActivity;

/**.
* @title: 另一个模块测试类
* @description: 另一个模块测试类
*/
public class TestModule2 extends Module {

	public static final String ID = "TEST2";

	public TestModule2() {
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
		return "TEST2";
	}

	@Override
	public int getResouceId() {
		return R.drawable.news_icon;
	}
	
	@Override
	public String getCode() {
		return "004";
	}

}
