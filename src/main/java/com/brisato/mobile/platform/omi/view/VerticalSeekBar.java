/*
 * Lays out and draws a normal SeekBar turned a quarter turn: measuring and size changes swap width
 * and height, and the canvas is rotated before drawing. Touches are mapped from the vertical
 * position to progress here. The listener is kept in a field and called directly rather than
 * handed to SeekBar.
 */
package com.brisato.mobile.platform.omi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的 SeekBar：底部为 0，顶部为最大值。拖动时以 fromUser = true 通知监听器。
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		// 由本类在触摸时自己通知，SeekBar 按横向计算的触摸不再使用
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Giving height as width makes the superclass lay its track along the view's vertical
		// side.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The superclass measured with swapped specs, so its result is swapped back.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating by -90 degrees and shifting by the height makes the superclass's left-to-right
		// drawing run bottom to top.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// Returning false leaves a disabled bar's touches to its parent.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		// All other actions are consumed too, so the gesture stays with this view.
		return true;
	}

	private void trackTouch(MotionEvent event) {
		// Y grows downward, so it is flipped: with max 100 and height 400, y 100 gives 100 - 25 =
		// 75; touches beyond the ends clamp to max or 0.
		int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
		progress = Math.max(0, Math.min(getMax(), progress));
		// Unchanged values are skipped, so the listener hears only real changes, each with
		// fromUser true.
		if (progress != getProgress()) {
			setProgress(progress);
			// 旋转后的画面要按新的进度重算滑块位置
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			if (mListener != null) {
				mListener.onProgressChanged(this, progress, true);
			}
		}
	}
}
