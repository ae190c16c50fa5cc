/*
 * Groups static helpers for the soft keyboard, menu highlighting, null strings and external
 * storage size. Its public static fields are the shared state that screens read and write to
 * coordinate with each other. setSelectedBackGround paints from selectedTab, so the tab must be
 * updated before the menu is repainted.
 */
package com.brisato.mobile.platform.omi.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MainActivity;

import java.util.Locale;

/**
 * 公共方法与全局界面状态（首页Activity、左侧菜单当前页签）。
 */
public class CommonUtil {

	/**
	 * 首页，在MainActivity.onCreate中设置。
	 */
	public static MainActivity activity;
	/**
	 * 左侧菜单当前页签：0 首页 … 9 在线问答，与菜单单选组的子项顺序相同。
	 */
	public static int selectedTab = 0;
	/**
	 * 为true时左侧菜单的0~6页签可以切换页面；NewsSkimActivity在初始化期间暂时置为false。
	 */
	public static boolean isMainActivity = true;
	/**
	 * 结节性硬化症经典文献详情返回时置为true，回到文献列表。
	 */
	public static boolean isBroast = false;

	/**
	 * windowToken comes from a view in the target window, for example view.getWindowToken(); flag
	 * 0 sets neither HIDE_IMPLICIT_ONLY nor HIDE_NOT_ALWAYS.
	 */
	public static void hideInputMethod(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}

	/**
	 * 让输入框获得焦点并弹出软键盘。
	 */
	public static void showInputMethod(Context context, View view) {
		// Making the view focusable in touch mode lets requestFocus succeed while the device is in
		// touch mode, which the keyboard request needs.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 把selectedTab对应的菜单项画成选中背景，其余画成未选中背景。
	 */
	public static void setSelectedBackGround(Activity act, RadioGroup radioGroup) {
		// Matching is by child index, so children must follow tab order; a selectedTab outside 0
		// to childCount-1 leaves every item drawn unselected.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			if (i == selectedTab) {
				radioGroup.getChildAt(i).setBackgroundResource(R.drawable.mp_omi_nav_selected);
			} else {
				radioGroup.getChildAt(i).setBackgroundResource(R.drawable.mp_omi_nav_unselected);
			}
		}
	}

	/**
	 * null变为空字符串。
	 */
	public static String isNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * SD卡总容量，以GB为单位，如"15.20GB"（单位固定两个字符）。
	 */
	public static String getSDTotalSize(Context context) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Casting to long before multiplying keeps large cards from overflowing int; 3,984,588
		// blocks of 4096 bytes come out as "15.20GB".
		return formatGB((long) stat.getBlockCount() * stat.getBlockSize());
	}

	/**
	 * SD卡可用容量，以GB为单位，如"3.60GB"。
	 */
	public static String getSDAvailableSize(Context context) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Counts only blocks available to the app, using the same long cast and formatting as the
		// total.
		return formatGB((long) stat.getAvailableBlocks() * stat.getBlockSize());
	}

	private static String formatGB(long bytes) {
		// Divides by 1024^3 and uses Locale.US so the decimal separator is always a dot;
		// 1,610,612,736 bytes gives "1.50GB".
		return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024.0 * 1024.0));
	}
}
