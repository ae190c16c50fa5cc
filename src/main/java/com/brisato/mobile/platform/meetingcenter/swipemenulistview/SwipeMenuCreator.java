package com.brisato.mobile.platform.meetingcenter.swipemenulistview;

/**
 * 为列表的每一行创建侧滑菜单：按 menu.getViewType() 决定往菜单里加哪些菜单项。
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
