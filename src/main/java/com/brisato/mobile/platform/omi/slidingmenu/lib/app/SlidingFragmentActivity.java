/*
 * Builds a FragmentActivity around one SlidingMenu. The menu is created in onCreate, filled
 * through the setBehindContentView overloads and attached to the window in onPostCreate, after the
 * content view is set. The toggle and show methods pass straight to that menu. findViewById falls
 * back to the menu's views. A back key release closes an open menu before normal handling runs.
 */
package com.brisato.mobile.platform.omi.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brisato.mobile.platform.omi.slidingmenu.lib.SlidingMenu;

/**
 * 带侧滑菜单的 FragmentActivity：setContentView 设内容，setBehindContentView 设菜单，
 * onPostCreate 时把侧滑菜单挂到窗口上。
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	private boolean mSlidingActionBarEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate so mSlidingMenu is never null for later methods that
		// dereference it, including findViewById calls made while the superclass is still
		// creating.
		mSlidingMenu = new SlidingMenu(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The flag is read only here, so setSlidingActionBarEnabled calls made after this point
		// change nothing; true gives SLIDING_WINDOW, false gives SLIDING_CONTENT.
		mSlidingMenu.attachToActivity(this, mSlidingActionBarEnabled ? SlidingMenu.SLIDING_WINDOW : SlidingMenu.SLIDING_CONTENT);
	}

	/**
	 * 挂到窗口之前（onCreate、onStart 里的 fragment 事务）也要能找到菜单里的视图。
	 */
	@Override
	public <T extends View> T findViewById(int id) {
		// The activity's own views take precedence; the menu is searched only when the window has
		// no view with this id.
		T v = super.findViewById(id);
		if (v != null) {
			return v;
		}
		return mSlidingMenu.findViewById(id);
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		// The params go onto the view itself, since setMenu receives only the view.
		view.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		// Inflated with a null parent, so layout params from the XML root are not kept; the
		// one-argument overload then applies MATCH_PARENT for both sides.
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	/**
	 * true（默认）时连标题栏一起滑动，false 时只滑动内容区。须在 onPostCreate 之前调用。
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		mSlidingActionBarEnabled = slidingActionBarEnabled;
	}

	/** 菜单打开时返回键先收起菜单 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true consumes the release, so an open menu closes and the activity stays;
		// otherwise the superclass handles the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
