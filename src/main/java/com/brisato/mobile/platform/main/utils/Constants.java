/*
 * Holds a single compile-time flag, set to true.
 */
package com.brisato.mobile.platform.main.utils;

public class Constants {

	public static final boolean SETTING_PAGE = true;// 是否打开设置页面

}
