/*
 * Application class that hands itself to MyApplication's init when the process starts.
 */
package com.brisato.mobile.platform.omi.activity;

import android.app.Application;

public class OMIApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MyApplication.getAppContext().init(this);
	}
}
