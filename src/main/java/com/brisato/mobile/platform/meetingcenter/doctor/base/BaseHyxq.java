/*
 * Empty class with no members; it carries only a lint suppression.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.base;

import android.annotation.SuppressLint;

@SuppressLint("ResourceAsColor")
public class BaseHyxq{
	}
