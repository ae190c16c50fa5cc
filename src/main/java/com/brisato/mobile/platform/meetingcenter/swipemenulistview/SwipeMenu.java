package com.brisato.mobile.platform.meetingcenter.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：行的视图类型（adapter 的 getItemViewType）和按顺序加入的菜单项。
 */
public class SwipeMenu {

	private int mViewType;
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	SwipeMenu(int viewType) {
		mViewType = viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public int getViewType() {
		return mViewType;
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
