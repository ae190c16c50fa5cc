/*
 * A LinearLayout that records its height on every size change and returns that value through
 * getWidgetHeight. Another thread can therefore read it without touching the view.
 */
package com.brisato.mobile.platform.meetingcenter.zidingyi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 字母索引栏所用的 LinearLayout，记下布局后的高度，供后台线程轮询（getWidgetHeight）。
 */
public class CustomLinearLayout extends LinearLayout {

	// 由后台线程读取，volatile 保证读到界面线程写入的新值
	private volatile int mHeight;

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Updated on every size change, not only on the first layout.
		mHeight = h;
	}

	/** 控件高度（像素），尚未布局时为 0 */
	public int getWidgetHeight() {
		return mHeight;
	}
}
