/*
 * Holds process-wide, mutable data as public static lists and maps of string-keyed rows, so any
 * class can read or replace them without passing references around. Nothing here synchronizes
 * access or clears the collections, so their contents persist until other code changes them.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会议日程与会议详情共用的全局数据
 */
public class QuanJu_HyRc_Hyxq {
	public static ArrayList<HashMap<String, String>> list_hm_hyrc = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> hyxq_daoHangLan = new ArrayList<HashMap<String, String>>();
	public static HashMap<String, String> hm_hyxq_hyjj = new HashMap<String, String>();
	public static ArrayList<HashMap<String, String>> list_MEETING_USER = new ArrayList<HashMap<String, String>>();
	public static HashMap<String, String> hm_RECEIVE_USER_LIST = new HashMap<String, String>();
	public static ArrayList<HashMap<String, String>> list_hm_RECEIVE_USER_LIST = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> list_hm_TzfsNewTz = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> list_hm_hygq = new ArrayList<HashMap<String, String>>();
	public QuanJu_HyRc_Hyxq() {
		super();
	}
	/**
	 * Starts at -1000 until some other code assigns it.
	 */
	public static int MEETING_OVER_DAY=-1000;
	/**
	 * Empty until assigned elsewhere.
	 */
	public static String SYSTEM_DATE="";
}
