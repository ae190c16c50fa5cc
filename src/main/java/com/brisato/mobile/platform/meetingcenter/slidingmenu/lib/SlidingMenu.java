package com.brisato.mobile.platform.meetingcenter.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：内容在下，菜单层（菜单和叠在其上的第二菜单）盖在内容一侧（默认左侧，RIGHT 为右侧），
 * 宽度为整屏减去 behindOffset。菜单直接显示或隐藏；TOUCHMODE_MARGIN 时从该侧边缘向内拖动可拉出菜单，
 * 菜单打开时点露出的内容部分收起菜单。
 */
public class SlidingMenu extends FrameLayout {

	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_NONE = 2;

	private View mContent;
	private View mMenu;
	private View mSecondaryMenu;
	private FrameLayout mBehind; // 菜单层
	private int mMode;
	private int mBehindOffset;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;

	private int mTouchSlop;
	private int mMarginThreshold; // 边缘拖动的有效宽度
	private float mDownX;
	private float mDownY;
	private boolean mEdgeDrag;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginThreshold = (int) (48 * getResources().getDisplayMetrics().density);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		addView(mBehind);
		updateBehindLayout();
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(content, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			mBehind.removeView(mMenu);
		}
		mMenu = menu;
		mBehind.addView(menu, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void setSecondaryMenu(int res) {
		if (mSecondaryMenu != null) {
			mBehind.removeView(mSecondaryMenu);
		}
		mSecondaryMenu = LayoutInflater.from(getContext()).inflate(res, mBehind, false);
		mBehind.addView(mSecondaryMenu, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		mMode = mode;
		updateBehindLayout();
	}

	/** 菜单打开时内容露出的宽度 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		updateBehindLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	// 渐变、视差和阴影只在滑动过程中（阴影还需设置阴影宽度）才看得到，
	// 这里菜单直接显示或隐藏，没有滑动过程，以下设置不起作用。
	public void setFadeDegree(float degree) {
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void showSecondaryMenu(boolean animate) {
		mBehind.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		mBehind.setVisibility(View.GONE);
	}

	private void updateBehindLayout() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
		if (mMode == RIGHT) {
			params.leftMargin = mBehindOffset;
		} else {
			params.rightMargin = mBehindOffset;
		}
		mBehind.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handleTouch(ev);
		return true;
	}

	/** 返回 true 表示本次手势由菜单处理 */
	private boolean handleTouch(MotionEvent ev) {
		boolean open = mBehind.getVisibility() == View.VISIBLE;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			if (open && (mDownX < mBehind.getLeft() || mDownX >= mBehind.getRight())) {
				showContent();
				mEdgeDrag = false;
				return true;
			}
			mEdgeDrag = !open && mTouchModeAbove == TOUCHMODE_MARGIN
					&& (mMode == RIGHT ? mDownX >= getWidth() - mMarginThreshold : mDownX <= mMarginThreshold);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mEdgeDrag) {
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				if ((mMode == RIGHT ? dx < -mTouchSlop : dx > mTouchSlop) && Math.abs(dx) > Math.abs(dy)) {
					mEdgeDrag = false;
					mBehind.setVisibility(View.VISIBLE);
					return true;
				}
			}
			break;
		}
		return false;
	}
}
