/*
 * Stores two colour values and applies one of them as text colour whenever FixedIndicatorView
 * reports a tab's selection state. Only tab views that are TextViews change.
 */
package com.brisato.mobile.platform.meetingcenter.view.indicator.transition;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 页签选中状态改变时切换页签文字颜色：选中为 selectColor，未选中为 unSelectColor。
 */
public class OnTransitionTextListener {

	private int mSelectColor;
	private int mUnSelectColor;

	/** 两个参数是颜色值（不是资源 id） */
	public OnTransitionTextListener setColorId2(Context context, int selectColor, int unSelectColor) {
		mSelectColor = selectColor;
		mUnSelectColor = unSelectColor;
		return this;
	}

	public void onTransition(View tabView, boolean selected) {
		// Tabs that are not TextViews themselves, such as layouts wrapping one, are left
		// unchanged.
		if (tabView instanceof TextView) {
			((TextView) tabView).setTextColor(selected ? mSelectColor : mUnSelectColor);
		}
	}
}
