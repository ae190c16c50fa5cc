/*
 * Holds process-wide state in one lazily created instance: the host Application, screen metrics,
 * server URLs read from assets, the download managers, a Volley request queue and the logged-in
 * user. init must be called with the Application before any method that touches the Android
 * context, because omiApp is set only there. User data moves between the in-memory user field and
 * the "omi_user" SharedPreferences file. saveUser writes that file, returnUser and getUser read it
 * back into the field, and clearUser wipes both. Static fields such as the server URLs and the
 * network state are shared by every caller.
 */
package com.brisato.mobile.platform.omi.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brisato.mobile.platform.omi.broadcast.DownloadCompleteReceiver;
import com.brisato.mobile.platform.omi.model.User;
import com.brisato.mobile.platform.omi.mozillaonline.providers.DownloadManager;
import com.brisato.mobile.platform.omi.utils.AssetsPropertyUtil;
import com.brisato.mobile.platform.omi.utils.DownloadManagerPro;
import com.brisato.mobile.platform.omi.utils.NetworkUtils;

import java.io.File;

public class MyApplication {
	private User user;
	/**
	 * Holds the last value from NetworkUtils.getNetworkState. It stays -1 until getConnType runs,
	 * and because it is static every caller sees the same value.
	 */
	public static int mNetWorkState = -1;
	private DownloadCompleteReceiver downloadCompleteReceiver;
	private Application omiApp;
	private RequestQueue requestQueue;
	private float mDensity;
	/**
	 * The lone instance handed out by getAppContext, created on first use.
	 */
	private static MyApplication mcontext;
	private int mDensityDpi;  
	private int mScreenWidth;  
	/**
	 * Set by init from the assets properties and replaceable through setServerUrl; the activities
	 * build request URLs by appending endpoint paths to it.
	 */
	private static String serverUrl;
	public boolean isInsider = false;
	public  DownloadManager downloadManager ;
	public  DownloadManagerPro downloadManagerPro ;

	private static String serverBaseUrl;
	private int mScreenHeight;
	/**
	 * Directory paths under external storage. Of these, init creates only APP_PATH2, and
	 * IMAGE_CACHE_DIR nests under APP_PATH.
	 */
	public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "肿瘤医学信息";
	public static final String APP_PATH2 = Environment.getExternalStorageDirectory().getPath() + File.separator + "肿瘤医学信息-视频";
	public static final String APP_PATH3 = Environment.getExternalStorageDirectory().getPath() + File.separator + "肿瘤医学信息-个人中心";
	public static final String IMAGE_CACHE_DIR = APP_PATH + File.separator + "image";

	//开关
	public boolean setting_wifiSwith=true;
	/**
	 * Constructor
	 */
	private MyApplication() {

	}

	/**
	 * Get Application Context
	 * 
	 * @return MyApplication class instance
	 */
	public static MyApplication getAppContext() {
		// Creates the instance on the first call; later calls return the same object, so what init
		// stores is visible to every caller.
		if (mcontext == null) {
			mcontext = new MyApplication();
		}

		return mcontext;
	}

	/**
	 * Get currently activity resource
	 * 
	 * @return Activity resource instance
	 */
	public static Resources getAppResources() {
		// Depends on init having stored the Application; before that, omiApp is null.
		return getAppContext().omiApp.getResources();
	}

	public static String getServerUrl() {
		return serverUrl;
	}
	public static String getServerBaseUrl() {
		return serverBaseUrl;
	}

	public static void setServerUrl(String serverUrl) {
		MyApplication.serverUrl = serverUrl;
	}

	/**
	 * 初始化
	 * 
	 * @param application
	 */
	public void init(Application application) {
		this.omiApp = application;
		// The display metrics are read once here, so width, height and density reflect the display
		// at init time; dip2px relies on the mDensity captured here.
		DisplayMetrics dm = new DisplayMetrics();   
		WindowManager wm = (WindowManager) omiApp.getSystemService(Context.WINDOW_SERVICE);  
		wm.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;  
		mScreenHeight = dm.heightPixels;  
		mDensityDpi = dm.densityDpi;  
		mDensity = dm.density;  
		serverUrl = AssetsPropertyUtil.getWebServiceUrl(application.getApplicationContext());
		serverBaseUrl = AssetsPropertyUtil.getServerBaseUrl(application.getApplicationContext());
		// The download manager is built from the app's content resolver and package name, and
		// downloadManagerPro is constructed around that same instance.
		this.downloadManager=new DownloadManager(omiApp
				.getContentResolver(),omiApp.getPackageName());
		this.downloadManagerPro = new DownloadManagerPro(downloadManager);
		File dir = new File(APP_PATH2);  
        // When the path is missing or is not a directory, mkdirs creates it along with any missing
        // parent folders.
        if (!dir.exists() || !dir.isDirectory()) {  
            dir.mkdirs();  
        }  
	}

	public void getConnType(){
		mNetWorkState=NetworkUtils.getNetworkState(omiApp);
	}

	/**
	 * Get customize request queue
	 * 
	 * @return request queue instance
	 */
	public RequestQueue getRequestQueue() {

		// The queue is built from the application context on the first call and reused afterwards,
		// so every caller shares one Volley queue.
		if (null == requestQueue) {
			requestQueue = Volley
					.newRequestQueue(omiApp.getApplicationContext());
		}

		return requestQueue;
	}

	/**
	 * 保存用户信息
	 * 
	 * @param member
	 *            会员信息
	 */
	public void saveUser(User member) {
		try {
			SharedPreferences sf = omiApp.getSharedPreferences(
					"omi_user", Context.MODE_PRIVATE);
			

			// Each commit writes the values staged so far, so the three keys are saved one after
			// another. Any exception, such as a null member, is printed and swallowed.
			SharedPreferences.Editor editor = sf.edit();
			editor.putString("userId", member.MemberPort).commit();
			editor.putString("password", member.MemberPwd).commit();
			editor.putBoolean("isLogin", member.isLogin).commit();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 如果没有登录，返回空
	 * 
	 * @return 如果没有登录，返回空
	 */
	public User returnUser() {
		try {
			SharedPreferences sf = omiApp.getSharedPreferences(
					"omi_user", Context.MODE_PRIVATE);
			// If no userId is stored, nothing was saved, so null is returned and the user field is
			// left as it was.
			if (!sf.contains("userId"))
				return null;

			// 读取UID
			user=new User();
			user.MemberPort = sf.getString("userId", "");
			user.MemberPwd = sf.getString("password", "");
			user.isLogin=sf.getBoolean("isLogin", false);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return user;
	}

	public void setUser(User u){
		this.user=u;
	}

	/**
	 * 获取登录用户
	 * 
	 * @return 登录用户
	 */
	public User getUser() {
		// Falls back from the cached field to the stored preferences and then to a blank User, so
		// callers never receive null.
		if (user==null){
			user=getUserBySharedPreferences();
		}
		if (user==null){
			user=new User();
		}
		return user;
	}

	/**
	 * 从SharedPreferences读取用户
	 * 
	 * @return 用户，没有则返回空
	 */
	public User getUserBySharedPreferences() {
		// With a cached user the preferences are skipped; otherwise returnUser loads and caches
		// the user, or yields null when nothing is stored.
		if (user == null) {
			return returnUser();
		}
		return user;
	}



	/**
	 * 清除用户信息
	 */
	public void clearUser() {
		try {
			SharedPreferences sf = omiApp.getSharedPreferences(
					"omi_user", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sf.edit();
			// Removes every key in the omi_user file and resets the cache to a blank User, so
			// getUser returns that blank user instead of reloading the old member.
			editor.clear();
			editor.commit();
			user=new User();
		} catch (Exception e) {
			e.printStackTrace();
		}



	}

	public int getScreenWidth(){
		return mScreenWidth;
	}

	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	public int dip2px(float dpValue) {  
		// Scales by the density from init and adds 0.5 before truncating, which rounds positive
		// results to the nearest pixel. For example, 10 dp at density 1.5 gives 15.5, cast to 15,
		// and 12.3 dp at 2.0 gives 25.1, cast to 25.
		final float scale = mDensity;  
		return (int) (dpValue * scale + 0.5f);  
	}  


}
