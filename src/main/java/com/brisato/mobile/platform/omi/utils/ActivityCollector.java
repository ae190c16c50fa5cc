/*
 * Keeps a static list of activities in the order they were added; the activities add and remove
 * themselves, as nothing here does it for them. The list gives the last added activity, or lets a
 * caller finish all of them or all but the MainActivity instances.
 */
package com.brisato.mobile.platform.omi.utils;

import android.app.Activity;

import com.brisato.mobile.platform.omi.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录肿瘤医学信息模块中打开的Activity，用于一次关闭全部或回到首页。
 */
public class ActivityCollector {

	/**
	 * Duplicates are allowed, and remove drops only the first matching entry.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	public static List<Activity> getActivities() {
		// Returns the list field itself, so a caller's changes alter the collector's state.
		return activities;
	}

	/**
	 * 最后加入的Activity；列表为空时返回null。
	 */
	public static Activity getTopActivity() {
		if (activities.isEmpty()) {
			return null;
		}
		return activities.get(activities.size() - 1);
	}

	/**
	 * 关闭模块的全部Activity，回到平台。
	 */
	public static void finishAll() {
		// Iterates over a copy so that a remove on the list during the loop cannot disturb
		// iteration; activities already finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭除首页MainActivity以外的全部Activity。
	 */
	public static void backMainActivityExceptMain() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Every MainActivity instance is spared, not only the first one.
			if (!(activity instanceof MainActivity) && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
