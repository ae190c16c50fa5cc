/*
 * Lays out the content view on top of one or two menu frames and moves the content sideways by the
 * menu width to show a menu. Opening and closing only change mShowing; updateVisibility shows the
 * matching frame and asks for a new layout, and onLayout puts the content at the offset given by
 * getContentLeft. Touch handling is shared by onInterceptTouchEvent and onTouchEvent: a horizontal
 * swipe that starts at a screen edge opens that side's menu, and a tap on the visible part of the
 * content while a menu is open closes it.
 */
package com.brisato.mobile.platform.omi.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在下，内容在上。显示菜单时内容移开菜单的宽度，菜单露出；主菜单在左边（RIGHT 模式时在右边），
 * 二级菜单在右边。
 */
public class SlidingMenu extends ViewGroup {

	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	/** 从屏幕边缘划动打开菜单 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 不能划动打开菜单 */
	public static final int TOUCHMODE_NONE = 2;

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	private static final int SHOW_CONTENT = 0;
	private static final int SHOW_MENU = 1;
	private static final int SHOW_SECONDARY = 2;

	/** 边缘划动的起点须在离边缘这么多 dp 以内 */
	private static final int MARGIN_DP = 48;

	private FrameLayout mMenuFrame;
	private FrameLayout mSecondaryFrame;
	private View mContent;

	private int mMode = LEFT;
	private int mTouchMode = TOUCHMODE_MARGIN;
	/**
	 * -1 means the menu width comes from the screen width minus mBehindOffset.
	 */
	private int mBehindWidth = -1;
	private int mBehindOffset = 0;
	/**
	 * One of SHOW_CONTENT, SHOW_MENU or SHOW_SECONDARY.
	 */
	private int mShowing = SHOW_CONTENT;

	private Drawable mShadowDrawable;
	private int mShadowWidth;
	// 菜单打开即到位，不做拖动动画；渐变和视差只在拖动过程中可见，这里只记下数值
	private boolean mFadeEnabled;
	private float mFadeDegree;
	private float mBehindScrollScale;

	private OnOpenedListener mOnOpenedListener;

	private int mTouchSlop;
	private int mMargin;
	private float mDownX, mDownY;
	// 这次按下后划动要打开的那一侧：SHOW_MENU / SHOW_SECONDARY，-1 为无
	private int mDragTarget = -1;
	/**
	 * Set on a down event that lands on the visible content while a menu is open; the menu closes
	 * on the matching up event.
	 */
	private boolean mCloseOnUp;

	public interface OnOpenedListener {
		public void onOpened();
	}

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMargin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
		mMenuFrame = new FrameLayout(context);
		mSecondaryFrame = new FrameLayout(context);
		// The menu frames are added before any content, so the content is drawn over them.
		// updateVisibility hides both frames because nothing is open yet.
		addView(mMenuFrame);
		addView(mSecondaryFrame);
		updateVisibility();
	}

	/**
	 * 把侧滑菜单挂到 activity 上：SLIDING_CONTENT 时包住内容区，SLIDING_WINDOW 时包住整个窗口（含标题栏）。
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent;
		if (slideStyle == SLIDING_WINDOW) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			parent = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		// The parent's first child becomes the content, so this must run after the activity has
		// set its content view, or there is no child to move.
		View content = parent.getChildAt(0);
		parent.removeView(content);
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContent(content);
	}

	public void setContent(View view) {
		// Replacing the content removes the old view first, so only one content view is ever a
		// child.
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		// 内容最后加入，画在菜单上面
		addView(mContent);
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, null));
	}

	public void setMenu(View view) {
		mMenuFrame.removeAllViews();
		mMenuFrame.addView(view);
	}

	public void setSecondaryMenu(int res) {
		mSecondaryFrame.removeAllViews();
		mSecondaryFrame.addView(LayoutInflater.from(getContext()).inflate(res, null));
	}

	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchMode = touchMode;
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		requestLayout();
	}

	/** 菜单打开后内容还露出的宽度 */
	public void setBehindOffsetRes(int res) {
		mBehindOffset = getResources().getDimensionPixelSize(res);
		// Resetting the width makes the offset take effect; a later setBehindWidth overrides it
		// again.
		mBehindWidth = -1;
		requestLayout();
	}

	public void setShadowWidthRes(int res) {
		mShadowWidth = getResources().getDimensionPixelSize(res);
		invalidate();
	}

	public void setShadowDrawable(int res) {
		mShadowDrawable = getResources().getDrawable(res);
		invalidate();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOnOpenedListener = listener;
	}

	/** 主菜单或二级菜单是否打开 */
	public boolean isMenuShowing() {
		return mShowing != SHOW_CONTENT;
	}

	public boolean isSecondaryMenuShowing() {
		return mShowing == SHOW_SECONDARY;
	}

	public void showMenu() {
		open(SHOW_MENU);
	}

	public void showSecondaryMenu() {
		open(SHOW_SECONDARY);
	}

	public void showSecondaryMenu(boolean animate) {
		// The animate argument is ignored, and the menu opens at once.
		open(SHOW_SECONDARY);
	}

	public void showContent() {
		// Closing never calls the opened listener.
		mShowing = SHOW_CONTENT;
		updateVisibility();
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void open(int which) {
		// The listener fires only on a change of state, so calling showMenu twice in a row
		// notifies once.
		boolean changed = mShowing != which;
		mShowing = which;
		updateVisibility();
		if (changed && mOnOpenedListener != null) {
			mOnOpenedListener.onOpened();
		}
	}

	private void updateVisibility() {
		mMenuFrame.setVisibility(mShowing == SHOW_MENU ? VISIBLE : INVISIBLE);
		mSecondaryFrame.setVisibility(mShowing == SHOW_SECONDARY ? VISIBLE : INVISIBLE);
		requestLayout();
		invalidate();
	}

	private int getMenuWidth(int width) {
		// With a width of 1080 and an offset of 200 the menu is 880 wide; a fixed width of 2000 is
		// capped at 1080.
		if (mBehindWidth >= 0) {
			return Math.min(mBehindWidth, width);
		}
		return Math.max(width - mBehindOffset, 0);
	}

	/** 内容区当前的横向位置 */
	private int getContentLeft(int menuWidth) {
		if (mShowing == SHOW_MENU) {
			// In RIGHT mode the content moves left to uncover the menu on the right; otherwise it
			// moves right. The secondary menu is always on the right, so it always moves the
			// content left.
			return mMode == RIGHT ? -menuWidth : menuWidth;
		} else if (mShowing == SHOW_SECONDARY) {
			return -menuWidth;
		}
		return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize takes the spec's size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int menuWidth = getMenuWidth(width);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int menuSpec = MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY);
		mMenuFrame.measure(menuSpec, heightSpec);
		mSecondaryFrame.measure(menuSpec, heightSpec);
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = getMenuWidth(width);
		if (mMode == RIGHT) {
			mMenuFrame.layout(width - menuWidth, 0, width, height);
		} else {
			mMenuFrame.layout(0, 0, menuWidth, height);
		}
		// The secondary frame always sits on the right edge. In RIGHT mode it shares that place
		// with the main frame, but updateVisibility keeps at most one of them visible.
		mSecondaryFrame.layout(width - menuWidth, 0, width, height);
		if (mContent != null) {
			int left = getContentLeft(menuWidth);
			mContent.layout(left, 0, left + width, height);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 阴影画在内容靠菜单的那条边上
		if (mShadowDrawable != null && mShadowWidth > 0 && mContent != null && mShowing != SHOW_CONTENT) {
			int left = mContent.getLeft();
			// A positive left means the content moved right, so the shadow goes on its left edge;
			// otherwise it goes just past its right edge.
			if (left > 0) {
				mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			} else {
				mShadowDrawable.setBounds(mContent.getRight(), 0, mContent.getRight() + mShadowWidth, getHeight());
			}
			mShadowDrawable.draw(canvas);
		}
	}

	/** 菜单打开时点在内容露出的部分上，收起菜单 */
	private boolean isOnContent(float x) {
		return mContent != null && x >= mContent.getLeft() && x < mContent.getRight();
	}

	/** 按下点在哪一侧的边缘，就可以向里划出那一侧的菜单 */
	private int getDragTarget(float x) {
		if (mTouchMode == TOUCHMODE_NONE) {
			return -1;
		}
		// The left edge opens the main menu unless it is on the right. The right edge opens the
		// secondary menu whenever one has been set, and otherwise opens the main menu in RIGHT
		// mode. In LEFT_RIGHT mode, for example, the left edge opens the main menu and the right
		// edge opens the secondary menu.
		if (x <= mMargin && mMode != RIGHT) {
			return SHOW_MENU;
		}
		if (x >= getWidth() - mMargin) {
			if (mSecondaryFrame.getChildCount() > 0) {
				return SHOW_SECONDARY;
			}
			if (mMode == RIGHT) {
				return SHOW_MENU;
			}
		}
		return -1;
	}

	/** 处理一次触摸，返回是否由侧滑菜单接手 */
	private boolean handleTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// An edge swipe can start only while nothing is open, and tap-to-close only while
			// something is open.
			mCloseOnUp = mShowing != SHOW_CONTENT && isOnContent(mDownX);
			mDragTarget = mShowing == SHOW_CONTENT ? getDragTarget(mDownX) : -1;
			// Intercepting at once when a close is pending means the child views never see that
			// tap.
			return mCloseOnUp;
		case MotionEvent.ACTION_MOVE:
			if (mDragTarget != -1) {
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					boolean toRight = dx > 0;
					boolean menuOnLeft = mDragTarget == SHOW_MENU && mMode != RIGHT;
					// The swipe must point inward from the edge: rightward for a left-side menu
					// and leftward for a right-side one. A swipe in the wrong direction clears the
					// target, so the rest of that gesture cannot open anything.
					if (toRight == menuOnLeft) {
						int target = mDragTarget;
						mDragTarget = -1;
						open(target);
						return true;
					}
					mDragTarget = -1;
				}
			}
			return mCloseOnUp;
		case MotionEvent.ACTION_UP:
			if (mCloseOnUp) {
				mCloseOnUp = false;
				showContent();
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			mCloseOnUp = false;
			mDragTarget = -1;
			return false;
		}
		// Any other action, such as a second finger, keeps the tap-to-close decision unchanged.
		return mCloseOnUp;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = handleTouch(ev);
		// 按在边缘时要继续收到后面的移动事件
		return handled || mDragTarget != -1;
	}
}
