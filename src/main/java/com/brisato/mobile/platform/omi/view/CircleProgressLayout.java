/*
 * Stacks a full-size ProgressRing under a centred icon inside a FrameLayout. setStatus keeps the
 * icon and the ring's visibility matched to the status code. Progress is pushed separately through
 * progressRing.setupprogress, and the ring redraws from that 0–100 value.
 */
package com.brisato.mobile.platform.omi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisato.mobile.platform.omi.R;

/**
 * 视频下载按钮：中间的图标表示点一下会做什么（下载、暂停、播放、继续），下载中和暂停时外圈画下载进度。
 */
public class CircleProgressLayout extends FrameLayout {

	/** 0 未下载，1 刚加入下载，2 下载中，3 已下载，4 已暂停 */
	public int status = 0;
	/** 进度环 */
	public ProgressRing progressRing;
	private ImageView icon;

	public CircleProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressRing = new ProgressRing(context);
		addView(progressRing, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		icon = new ImageView(context);
		addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Status 0 goes through setStatus so the first icon and the hidden ring follow the same
		// rule as every later change.
		setStatus(0);
	}

	public void setStatus(int status) {
		this.status = status;
		if (status == 2) {
			icon.setImageResource(R.drawable.mp_omi_icon_pause);
		} else if (status == 3) {
			icon.setImageResource(R.drawable.mp_omi_icon_play);
		} else {
			icon.setImageResource(R.drawable.mp_omi_icon_download);
		}
		// The ring shows for 1, 2 and 4 and is gone for 0, 3 or any other value; the icon is pause
		// for 2, play for 3 and download otherwise.
		progressRing.setVisibility(status == 1 || status == 2 || status == 4 ? View.VISIBLE : View.GONE);
	}

	/** 回到未下载的样子 */
	public void reset() {
		// Progress is cleared first so the ring starts empty the next time it is shown.
		progressRing.setupprogress(0);
		setStatus(0);
	}

	/**
	 * 圆环进度，0～100。
	 */
	public static class ProgressRing extends View {
		private int progress;
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private RectF oval = new RectF();

		public ProgressRing(Context context) {
			super(context);
			paint.setStyle(Paint.Style.STROKE);
			// Stroke width is 3 dp scaled by screen density, 9 px at density 3.
			paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		}

		public void setupprogress(int percent) {
			progress = percent;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Takes the largest centred square and insets it by half the stroke so the line is not
			// clipped; in 100x80 px with a 9 px stroke the oval spans 14.5–85.5 across and
			// 4.5–75.5 down.
			float half = paint.getStrokeWidth() / 2;
			float size = Math.min(getWidth(), getHeight());
			oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
					(getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
			paint.setColor(0xFFDDDDDD);
			// The full circle is the track; the progress arc is drawn over it.
			canvas.drawArc(oval, 0, 360, false, paint);
			paint.setColor(0xFF2E9BD6);
			// Starts at -90 degrees, the top, and sweeps clockwise; progress 25 sweeps 90 degrees,
			// and values above 100 are not capped.
			canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
		}
	}
}
