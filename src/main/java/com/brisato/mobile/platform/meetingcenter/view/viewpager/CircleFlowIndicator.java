/*
 * Draws one dot per ViewFlow page in a centred row, plus an active dot whose x position follows
 * the flow's horizontal scroll. ViewFlow calls setViewFlow on attach, onScrolled on every scroll
 * change and onSwitched after a page change. Each of these stores the offset in mCurrentScroll and
 * redraws. onDraw turns that offset into a fractional page index, so the active dot slides between
 * dots while the user drags.
 */
package com.brisato.mobile.platform.meetingcenter.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示器：每页一个浅色圆点，实心白点随 ViewFlow 的滚动位置移动。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow mViewFlow;
	/**
	 * The flow's last horizontal scroll offset in pixels; dividing it by the flow width gives the
	 * page position.
	 */
	private int mCurrentScroll;
	private float mRadius;
	private Paint mActivePaint;
	private Paint mInactivePaint;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius is 4 dp: density 2.0 gives 8 px.
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mActivePaint.setColor(0xFFFFFFFF);
		mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInactivePaint.setColor(0x44FFFFFF);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		// Layout is requested again because the measured width depends on the flow's page count.
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		mCurrentScroll = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		// Matches the scroll offset of the settled page, so the dot lands exactly on it even if no
		// scroll callback followed.
		mCurrentScroll = position * mViewFlow.getWidth();
		invalidate();
	}

	private int getCount() {
		return mViewFlow == null || mViewFlow.getAdapter() == null ? 0 : mViewFlow.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes a slot of 3 radii. Example: 5 pages with radius 8 need 120 px plus
		// padding, and the height is 2r + 1 = 17 px plus padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * 3 * mRadius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// 圆点间距为 3 倍半径，整排居中
		float separation = 3 * mRadius;
		// Example: content width 200, 5 dots, separation 24 gives (200 - 120) / 2 = 40, plus 12,
		// so the first centre is 52 px past the left padding. The centres are then 52, 76, 100,
		// 124 and 148.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * separation) / 2
				+ separation / 2;
		float cy = getPaddingTop() + mRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * separation, cy, mRadius, mInactivePaint);
		}
		// Example: scroll 540 with flow width 360 gives 1.5, placing the active dot halfway
		// between the second and third dots. The zero-width check avoids dividing before the flow
		// is laid out.
		float position = mViewFlow.getWidth() == 0 ? 0 : mCurrentScroll / (float) mViewFlow.getWidth();
		canvas.drawCircle(left + position * separation, cy, mRadius, mActivePaint);
	}
}
