package com.brisato.mobile.platform.meetingcenter.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：背景、宽度（像素）、图标和文字。
 */
public class SwipeMenuItem {

	private Context mContext;
	private Drawable mBackground;
	private Drawable mIcon;
	private String mTitle;
	private int mTitleColor;
	private int mTitleSize;
	private int mWidth;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public void setIcon(int resId) {
		mIcon = mContext.getResources().getDrawable(resId);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleColor(int titleColor) {
		mTitleColor = titleColor;
	}

	/** 文字大小，单位 sp */
	public void setTitleSize(int titleSize) {
		mTitleSize = titleSize;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	Drawable getBackground() {
		return mBackground;
	}

	Drawable getIcon() {
		return mIcon;
	}

	String getTitle() {
		return mTitle;
	}

	int getTitleColor() {
		return mTitleColor;
	}

	int getTitleSize() {
		return mTitleSize;
	}

	int getWidth() {
		return mWidth;
	}
}
