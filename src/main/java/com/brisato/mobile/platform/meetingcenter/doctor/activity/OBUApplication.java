/*
 * Application entry point that hands one-time global setup to UILApplication.init when the process
 * starts.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.activity;

import android.app.Application;

/**
 * 应用一启就表让加载好初使化,
 * 但OBUApplication中不能进Activity的初化，只能是全局性的初使化
 * 如：数据库
 */
public class OBUApplication  extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		UILApplication.getInstance().init(this);
	}

}
