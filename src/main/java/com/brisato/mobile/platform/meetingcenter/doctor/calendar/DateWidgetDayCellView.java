/*
 * Draws a single calendar day cell by hand and reports taps on it. setData stores the date and the
 * today, active-month, record and week flags; onDraw then centres the day number, adds an
 * underline for days with a record, and in week mode (iFlag equal to IWEEK) a faint right
 * separator chosen by order. Text and line colours come from static fields of MainActivity.
 * setData must run before the first draw, because sDate stays empty until then. A touch release,
 * Enter or D-pad centre calls doItemClick, which forwards the cell to the OnItemClick listener if
 * one is set.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.brisato.mobile.platform.meetingcenter.doctor.MainActivity;

import java.util.Calendar;

@SuppressLint("ViewConstructor")
public class DateWidgetDayCellView extends View {
	private OnItemClick itemClick = null;
	private Paint pt = new Paint();
	/**
	 * Upper bound for the day number size; the size used is the smaller of this and three quarters
	 * of the cell height, e.g. height 40 gives 30.
	 */
	private final static int fTextSize = 40;
	private RectF rect = new RectF();
	private String sDate = "";
	private int iDateYear = 0;
	private int iDateMonth = 0;
	private int iDateDay = 0;
	private boolean bSelected = false;
	private boolean bIsActiveMonth = false;
	private boolean bToday = false;
	/**
	 * Set on ACTION_DOWN and cleared on UP or CANCEL; IsViewFocused reports it alongside real
	 * focus.
	 */
	private boolean bTouchedDown = false;
	// 是否有会议
	private boolean bHasRecord = false;
	// IWeek:按周版本
	// IMonth:按月版本
	// 0为按周版本;1为按月版
	public static int ANIM_ALPHA_DURATION = 100;
	/**
	 * Compared with iFlag in onDraw and myDrawLine; any iFlag other than IMONTH takes the week
	 * branch in myDrawLine.
	 */
	public static int IWEEK = 0;
	public static int IMONTH = 1;
	// 判断是按weekView or MonthView 显示
	// 0-weekView
	// 1-MonthView
	public int iFlag = -1;
	// 当前的一天在每周的第几天
	int order = -1;
	// 是否有会议
	private boolean bHasRecordWeek = false;
	// 判断是按weekView or MonthView 显示
	private boolean bIsWeek = false;
	private String todayDate = "";

	public DateWidgetDayCellView(Context context, int w, int h, int iFlag1) {
		super(context);
		this.setFocusable(true);
		// The w and h only take effect as LinearLayout params, so the parent is expected to be a
		// LinearLayout.
		this.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		iFlag = iFlag1;
	}

	/**
	 * An order of 0 to 5 gives the cell a right separator in week mode; any other value gives
	 * none.
	 */
	public DateWidgetDayCellView(Context context, int w, int h, int iFlag1, int order) {
		super(context);
		this.setFocusable(true);
		this.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		iFlag = iFlag1;
		this.order = order;

	}

	public int getiDateYear() {
		return iDateYear;
	}

	public void setiDateYear(int iDateYear) {
		this.iDateYear = iDateYear;
	}

	public int getiDateMonth() {
		return iDateMonth;
	}

	public void setiDateMonth(int iDateMonth) {
		this.iDateMonth = iDateMonth;
	}

	public int getiDateDay() {
		return iDateDay;
	}

	public void setiDateDay(int iDateDay) {
		this.iDateDay = iDateDay;
	}

	public boolean isbHasRecord() {
		return bHasRecord;
	}

	public void setbHasRecord(boolean bHasRecord) {
		this.bHasRecord = bHasRecord;
	}

	public String getTodayDate() {
		return todayDate;
	}

	public void setTodayDate(String todayDate) {
		this.todayDate = todayDate;
	}

	public Calendar getDate() {
		Calendar calDate = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is midnight; Calendar.MONTH is zero-based,
		// so iDateMonth is read as 0 to 11 here.
		calDate.clear();
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DATE, iDateDay);
		return calDate;
	}

	public void setData(int iYear, int iMonth, int iDay, Boolean bToday, Boolean bHoliday,
			int iActiveMonth, boolean hasRecorded, boolean WeekFlag) {
		iDateYear = iYear;
		iDateMonth = iMonth;
		iDateDay = iDay;
		if (iDateDay < 10) {
			sDate = Integer.toString(iDateDay);
		} else {
			sDate = Integer.toString(iDateDay);
		}
		// Outside week mode a day counts as active only if its month equals iActiveMonth, e.g.
		// iMonth 4 with iActiveMonth 5 is inactive and drawn in the not-present colour; in week
		// mode every day is active.
		if (!WeekFlag) {
			bIsActiveMonth = iDateMonth == iActiveMonth ? true : false;
		} else {
			bIsActiveMonth = true;
		}
		bHasRecord = hasRecorded;
		this.bToday = bToday;
		this.bIsWeek = WeekFlag;
	}

	/********************************************************************* */
	/** Drawing and user interaction */
	/** ********************************************************************** */

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// rect is recomputed on each draw and inset by one pixel per side, e.g. width 100 gives
		// left 1 and right 99; the number is centred within it.
		rect.set(0, 0, getWidth(), getHeight());
		rect.inset(1, 1);

		// Flag 0 selects the has-record text colour and flag 1 the present-month colour.
		if (bHasRecord) {
			myDrawLine(canvas);
			drawDayNumber(canvas, 0);
		} else {
			drawDayNumber(canvas, 1);
		}

		// In week mode the separator is drawn after the number; with bHasRecordWeek set, the
		// number is drawn again in week colours and today's red line is drawn on top.
		if (iFlag == IWEEK) {
			mydrawRightLine(canvas, order);
			if (bHasRecordWeek) {
				drawDayNumberWeek(canvas);
				if (bToday) {
					myDrawLine(canvas);
				}
			}

		}
	}

	private void mydrawRightLine(Canvas canvas, int order) {
		// Orders 0 through 5 all draw the separator; any other order, such as 6 or -1, draws none,
		// so a seventh cell has no right edge.
		switch (order) {
		case 0:
			drawLineNow((float) 1.0, (float) 0.0, canvas);
			break;
		case 1:
			drawLineNow((float) 1.0, (float) 0.0, canvas);
			break;
		case 2:
			drawLineNow((float) 1.0, (float) 0.0, canvas);
			break;
		case 3:
			drawLineNow((float) 1.0, (float) 0.00, canvas);
			break;
		case 4:
			drawLineNow((float) 1.0, (float) 0.00, canvas);
			break;
		case 5:
			drawLineNow((float) 1.0, (float) 2.0, canvas);
			break;
		default:
			break;
		}
	}

	private void drawLineNow(float pix, float changeWidth, Canvas canvas) {
		Paint tempPt = new Paint();
		tempPt.setStyle(Paint.Style.STROKE);
		tempPt.setStrokeWidth(pix);
		tempPt.setColor(Color.GRAY);
		tempPt.setAntiAlias(true);
		tempPt.setAlpha(50);
		// The line runs down the right edge, one pixel inside the width, from 15 px below the top
		// to the bottom, in grey at alpha 50 of 255.
		canvas.drawLine(getWidth() - 1, 15, getWidth() - 1, getHeight(), tempPt);
	}

	public boolean IsViewFocused() {
		// True while a finger is down, even if the view lacks focus.
		return isFocused() || bTouchedDown;
	}

	// 绘制日期下方的横线
	private void myDrawLine(Canvas canvas) {
		Paint tempPt = new Paint();
		tempPt.setStyle(Paint.Style.STROKE);
		tempPt.setStrokeWidth(5);
		// In month mode only active-month days get a line; in week mode every day with a record
		// does.
		if (iFlag == IMONTH) {
			if (bIsActiveMonth) {
				if (bToday) {
					tempPt.setColor(Color.RED);
					tempPt.setAntiAlias(true);
					rect.set(0, 0, getWidth(), getHeight());
					// Today's line is red and spans the middle 80 % at 13/16 of the height, e.g.
					// width 100 and height 80 give x 10 to 90 at y 65.
					canvas.drawLine(getWidth() / 10, getHeight() * 13 / 16,
							getWidth() * 9 / 10, getHeight() * 13 / 16, tempPt);

				} else {

					tempPt.setColor(MainActivity.HasColorFontColor);
					tempPt.setAntiAlias(true);
					rect.set(0, 0, getWidth(), getHeight());
					// Other days get a line across the full width in the has-record colour.
					canvas.drawLine(0, getHeight() * 13 / 16, getWidth(),
							getHeight() * 13 / 16, tempPt);

				}

			}
		} else {
			if (bToday) {
				tempPt.setColor(Color.RED);
				tempPt.setAntiAlias(true);
				rect.set(0, 0, getWidth(), getHeight());
				canvas.drawLine(getWidth() / 10, getHeight() * 13 / 16,
						getWidth() * 9 / 10, getHeight() * 13 / 16, tempPt);

			} else {
				tempPt.setColor(MainActivity.HasColorFontColor);
				tempPt.setAntiAlias(true);
				rect.set(0, 0, getWidth(), getHeight());
				canvas.drawLine(0, getHeight() * 13 / 16, getWidth(),
						getHeight() * 13 / 16, tempPt);
			}

		}

	}

	// 绘制今天的红色横线
	private void myDrawLineToday(Canvas canvas) {
		Paint tempPt = new Paint();
		tempPt.setStyle(Paint.Style.STROKE);
		tempPt.setStrokeWidth(5);
		tempPt.setColor(Color.RED);
		tempPt.setAntiAlias(true);
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawLine(getWidth() / 6, getHeight() * 3 / 4, getWidth() * 5 / 6,
				getHeight() * 3 / 4, tempPt);
	}

	public void drawDayNumber(Canvas canvas, int flag) {

		// Colours are applied in order and the last one set wins: the base colour from flag, then
		// the inactive-month overrides, then black for today.
		pt.setTypeface(null);
		pt.setAntiAlias(true);
		pt.setShader(null);
		pt.setTextSize(Math.min(fTextSize, getHeight() * 3 / 4));
		if (flag == 1) {
			pt.setColor(MainActivity.isPresentMonth_FontColor);
		} else {
			pt.setColor(MainActivity.HasColorFontColor);
		}
		pt.setUnderlineText(false);

		if (!bIsActiveMonth) {

			pt.setColor(MainActivity.unPresentMonth_FontColor);
			if (bHasRecord) {
				pt.setColor(MainActivity.Calendar_FontColor);
			}
			// In month mode inactive days stay in the not-present colour even when they have a
			// record.
			if (iFlag == IMONTH) {
				pt.setColor(MainActivity.unPresentMonth_FontColor);
			}
		}

		if (bToday) {
			pt.setColor(Color.BLACK);
		}

		// 日期数字居中绘制
		int iPosX = (int) rect.left + ((int) rect.width() >> 1)
				- ((int) pt.measureText(sDate) >> 1);
		// The baseline centres the text box vertically and lifts it by the font's bottom metric,
		// e.g. height 80 and text height 30 give 80 - 25 - bottom.
		int iPosY = (int) (getHeight() - (getHeight() - getTextHeight()) / 2 - pt
				.getFontMetrics().bottom);
		canvas.drawText(sDate, iPosX, iPosY, pt);
		pt.setUnderlineText(false);
	}

	public void drawDayNumberWeek(Canvas canvas) {

		pt.setTypeface(null);
		pt.setAntiAlias(true);
		pt.setShader(null);
		pt.setTextSize(Math.min(fTextSize, getHeight() * 3 / 4));
		// Unlike drawDayNumber this always starts from the has-record colour, and inactive days
		// with a record keep the record colour in both modes.
		pt.setColor(MainActivity.HasColorFontColor);
		pt.setUnderlineText(false);

		if (!bIsActiveMonth) {

			pt.setColor(MainActivity.unPresentMonth_FontColor);
			if (bHasRecord) {
				pt.setColor(MainActivity.Calendar_FontColor);
			}
		}

		if (bToday) {
			pt.setColor(Color.BLACK);
		}

		// 日期数字居中绘制
		int iPosX = (int) rect.left + ((int) rect.width() >> 1)
				- ((int) pt.measureText(sDate) >> 1);
		int iPosY = (int) (getHeight() - (getHeight() - getTextHeight()) / 2 - pt
				.getFontMetrics().bottom);
		canvas.drawText(sDate, iPosX, iPosY, pt);
		pt.setUnderlineText(false);
	}

	private int getTextHeight() {
		// Uses the paint's current text size; ascent is negative, so negating it and adding
		// descent gives the full height.
		return (int) (-pt.ascent() + pt.descent());
	}

	public static int getColorBkg(boolean bHoliday, boolean bToday) {
		// Both arguments are ignored; the same background colour is returned for any input.
		return MainActivity.Calendar_WeekBgColor;
	}

	/********************************************************************* */
	/** Setters and Getters */
	/** ********************************************************************** */

	@Override
	public void setSelected(boolean bSelected) {
		// Redraws only when the value actually changes.
		if (this.bSelected != bSelected) {
			this.bSelected = bSelected;
			invalidate();
		}
	}

	/********************************************************************* */
	/** Item Click handling */
	/** ********************************************************************** */

	public interface OnItemClick {
		public void OnClick(DateWidgetDayCellView v);
	}

	public void setItemClick(OnItemClick item) {
		itemClick = item;
	}

	public void doItemClick() {
		// Without a listener a click has no effect.
		if (itemClick != null) {
			itemClick.OnClick(this);
		}
	}

	/********************************************************************* */
	/** Input handling */
	/** ********************************************************************** */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean bHandled = false;
		// Returning true for ACTION_DOWN is what lets the view receive the later UP; other
		// actions, such as MOVE, are not consumed.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			bHandled = true;
			bTouchedDown = true;
			invalidate();
			// Fades the cell from half to full opacity over ANIM_ALPHA_DURATION milliseconds.
			DateWidgetDayCellView.startAlphaAnimIn(DateWidgetDayCellView.this);
		}
		if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			bHandled = true;
			bTouchedDown = false;
			invalidate();
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			bHandled = true;
			bTouchedDown = false;
			invalidate();
			// The click fires on any UP, even if the finger moved off the cell first.
			this.doItemClick();
		}
		return bHandled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass result is returned unchanged; Enter and D-pad centre also fire the click.
		boolean bResult = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			this.doItemClick();
		}
		return bResult;
	}

	/********************************************************************* */
	/** Animation helpers */
	/** ********************************************************************** */
	public static void startAlphaAnimIn(View v) {
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1f);
		anim.setDuration(ANIM_ALPHA_DURATION);
		anim.startNow();
		v.startAnimation(anim);
	}

	// 在日历格右上角绘制三角形标记
	public void CreateReminder(Canvas canvas, int Color) {

		// Our color for the triangle
		pt.setStyle(Paint.Style.FILL_AND_STROKE);
		// The int parameter named Color shadows android.graphics.Color in this method. pt keeps
		// this colour and the FILL_AND_STROKE style after the call, and drawDayNumber resets the
		// colour but not the style.
		pt.setColor(Color);

		// Draw our top-right triangle
		Path path = new Path();
		// rect must already be set by onDraw; with width 100 the triangle's corners are (right-25,
		// top), (right, top) and (right, top+25).
		path.moveTo(rect.right - rect.width() / 4, rect.top);
		path.lineTo(rect.right, rect.top);
		path.lineTo(rect.right, rect.top + rect.width() / 4);
		path.lineTo(rect.right - rect.width() / 4, rect.top);
		path.close();
		canvas.drawPath(path, pt);
	}

	public void setRecord(boolean record) {
		// Writes the same field as setbHasRecord and does not invalidate, so the change shows only
		// at the next draw.
		this.bHasRecord = record;
	}

	public void setRecordWeek(boolean record) {
		// Read only in week mode in onDraw; it does not trigger a redraw by itself.
		this.bHasRecordWeek = record;
	}
}
