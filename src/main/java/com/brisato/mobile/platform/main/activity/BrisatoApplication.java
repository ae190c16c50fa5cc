/*
 * Application entry point; its onCreate hands this Application object to the OMI package's init
 * call and then the meeting-center package's, before any activity starts.
 */
package com.brisato.mobile.platform.main.activity;

import android.app.Application;

import com.brisato.mobile.platform.meetingcenter.doctor.activity.UILApplication;
import com.brisato.mobile.platform.omi.activity.MyApplication;

/**.
* @title: 应用程序入口
*/
public class BrisatoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MyApplication.getAppContext().init(this);
		UILApplication.getInstance().init(this);
	}

}
