package com.brisato.mobile.platform.meetingcenter.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的 SeekBar（音量）：底部为 0，顶部为 max。按宽高对调来测量、旋转 -90 度来画；
 * 触摸按纵坐标算进度，并以 fromUser=true 通知监听器。
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	/** 监听器由本类自己通知，父类的横向触摸处理不用 */
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	@Override
	public synchronized void setProgress(int progress) {
		changeProgress(progress, false);
	}

	private void changeProgress(int progress, boolean fromUser) {
		int old = getProgress();
		super.setProgress(progress);
		// 按对调后的宽高重新摆放滑块
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		if (mListener != null && getProgress() != old) {
			mListener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			changeProgress(getMax() - (int) (getMax() * event.getY() / getHeight()), true);
			break;
		case MotionEvent.ACTION_MOVE:
			changeProgress(getMax() - (int) (getMax() * event.getY() / getHeight()), true);
			break;
		case MotionEvent.ACTION_UP:
			changeProgress(getMax() - (int) (getMax() * event.getY() / getHeight()), true);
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
		return true;
	}
}
