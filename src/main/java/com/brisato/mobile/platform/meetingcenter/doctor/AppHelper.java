/*
 * Static helpers that read the running app's own package metadata, namely its label, version name
 * and version code, through the PackageManager of the given Context. Every lookup uses the
 * context's own package name, so the results always describe the calling app.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppHelper {

    private static String TAG = "AppHelper";

    /**
     * Resolves the label through the ApplicationInfo of the app's own package; a
     * NameNotFoundException is caught here without logging.
     */
    public static String getApplicationName(Context context){

        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getPackageManager(context);
            applicationInfo = packageManager.getApplicationInfo(getPackageName(context), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;

    }

    private static PackageManager getPackageManager(Context context) {
         return context.getPackageManager();
    }

    public static String getPackageName(Context context){
        return context.getPackageName();
    }

    /**
     * Returns versionName from the package info; if the package cannot be found, it returns an
     * empty string and writes a verbose log entry.
     */
    public static String getVersionName(Context context) {
        String versionName;
        try {
            PackageManager packageManager = getPackageManager(context);
            PackageInfo packInfo = packageManager.getPackageInfo(
                    getPackageName(context), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
            Log.v(TAG, "获取当前版本号失败");
        }
        return versionName;

    }

    /**
     * Starts at 0 and keeps that value when the lookup throws, so 0 means the version code was not
     * found.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = getPackageManager(context);
            PackageInfo packInfo = packageManager.getPackageInfo(
                    getPackageName(context), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v(TAG, "获取当前版本号失败");
        }
        return versionCode;
    }
}
