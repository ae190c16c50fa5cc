/*
 * Process-wide setup reached through a singleton created on first use. init, called with the
 * Application, configures the image loader, opens the SQLite database into
 * GlobalVariable.sqLiteDatabase, upgrades it if needed, creates tables and loads the server URL
 * from assets. getRequestQueue depends on init having stored the Application and builds one Volley
 * queue on its first call.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.activity;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.AssetsPropertyUtil;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.GlobalVariable;

/**
 * 全局性的初始化
 * 
 */
public class UILApplication {
private RequestQueue requestQueue;
private Application obuApp;
private UILApplication(){}
private static UILApplication instance;
/**
 * Static, so it is shared by all callers; null until init loads it from assets or setServerUrl is
 * called.
 */
private static String serverUrl;

public static String getServerUrl() {
	return serverUrl;
}

public static void setServerUrl(String serverUrl) {
	UILApplication.serverUrl = serverUrl;
}

/**
 * Creates the instance on the first call without any locking and returns that same instance
 * afterwards.
 */
public static UILApplication getInstance(){
	if( instance == null ){
		instance = new UILApplication();
	}
	return instance;
}
	
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public void init(Application app) {
		obuApp = app;
		initImageLoader(obuApp.getApplicationContext());
		DB db = new DB(obuApp.getApplicationContext());
		GlobalVariable.sqLiteDatabase = db.getWritableDatabase();
		int sourceVersion = GlobalVariable.sqLiteDatabase.getVersion();
		// 数据库版本低于8时升级
		if(DB.VERSION>sourceVersion){
			db.onUpgrade(db.getWritableDatabase(), sourceVersion, DB.VERSION);
			GlobalVariable.sqLiteDatabase.setVersion(DB.VERSION);
		}
		// Table creation runs on every start, after the upgrade check.
		GlobalVariable.create_db_table(db);
		// 加载配置文件
		UILApplication.serverUrl = AssetsPropertyUtil.getServerUrl(app.getApplicationContext());

	}

	public static void initImageLoader(Context context) {
		try {
			// Loader threads run at NORM_PRIORITY - 2, which is 3. Disk cache files get MD5 names
			// and a 50 * 1024 * 1024 = 52,428,800-byte limit. LIFO loads the most recently
			// requested images first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
					.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
			ImageLoader.getInstance().init(config);
		} catch (Exception e) {
			// Any configuration failure is printed and swallowed, so startup continues even if the
			// loader was not initialised.
			e.printStackTrace();
		}
	}
	
	public RequestQueue getRequestQueue() {
		// Built on the first call; obuApp must already have been set by init.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(obuApp.getApplicationContext());
		}

		return requestQueue;
	}
}
