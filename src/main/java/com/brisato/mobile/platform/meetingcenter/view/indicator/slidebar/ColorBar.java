/*
 * Holds a fill paint and a pixel height, and draws a filled rectangle of that height resting on a
 * given bottom edge. FixedIndicatorView calls it with the selected tab's horizontal bounds.
 */
package com.brisato.mobile.platform.meetingcenter.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 选中页签下方的颜色条：颜色和高度（像素）。
 */
public class ColorBar {

	private Paint mPaint = new Paint();
	private int mHeight;

	/**
	 * The context is not used; color is an ARGB value and height is in pixels.
	 */
	public ColorBar(Context context, int color, int height) {
		mPaint.setColor(color);
		mHeight = height;
	}

	/** 在 left 到 right 之间、bottom 之上画出颜色条 */
	public void draw(Canvas canvas, int left, int right, int bottom) {
		canvas.drawRect(left, bottom - mHeight, right, bottom, mPaint);
	}
}
