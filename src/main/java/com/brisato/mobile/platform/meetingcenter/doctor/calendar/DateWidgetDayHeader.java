/*
 * Draws one weekday label of a calendar header, at the width and height given at construction.
 * setData picks the weekday and requests a redraw. onDraw takes a weekend or weekday colour from
 * MainActivity, then centres the label both ways.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.brisato.mobile.platform.meetingcenter.doctor.MainActivity;

import java.util.Calendar;

/**
 * 日历顶部的星期标题（日 一 二 ... 六），周末用周末文字颜色
 */
@SuppressLint("ViewConstructor")
public class DateWidgetDayHeader extends View {
	private static final String[] WEEK_NAME = { "日", "一", "二", "三", "四", "五", "六" };
	private Paint pt = new Paint();
	private int iWeekDay;

	public DateWidgetDayHeader(Context context, int w, int h) {
		super(context);
		this.setLayoutParams(new LinearLayout.LayoutParams(w, h));
	}

	/**
	 * iWeekDay 为 Calendar.SUNDAY..Calendar.SATURDAY
	 */
	public void setData(int iWeekDay) {
		this.iWeekDay = iWeekDay;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		pt.setAntiAlias(true);
		// Text size is two thirds of the view height, e.g. 40 for a 60-pixel view.
		pt.setTextSize(getHeight() * 2 / 3);
		if (iWeekDay == Calendar.SUNDAY || iWeekDay == Calendar.SATURDAY) {
			pt.setColor(MainActivity.Calendar_WeekFontColor);
		} else {
			pt.setColor(MainActivity.Calendar_FontColor);
		}
		// Calendar.SUNDAY is 1 and SATURDAY is 7, so subtracting 1 indexes WEEK_NAME from 0 to 6.
		// A value outside 1..7 throws.
		String sDay = WEEK_NAME[iWeekDay - 1];
		// 文字居中
		int iPosX = (getWidth() - (int) pt.measureText(sDay)) / 2;
		// Centres the text box (font-metrics top to bottom) in the view, then lifts the baseline
		// by the descent. For height 60 and a box from -30 to 8, the baseline is 60 - (60 - 38) /
		// 2 - 8 = 41.
		int iPosY = (int) (getHeight() - (getHeight() - (pt.getFontMetrics().bottom - pt
				.getFontMetrics().top)) / 2 - pt.getFontMetrics().bottom);
		canvas.drawText(sDay, iPosX, iPosY, pt);
	}
}
