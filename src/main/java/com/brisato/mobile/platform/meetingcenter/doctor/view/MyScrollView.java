/*
 * Scroll view that, after drawing its content, overlays six faint grey vertical lines spaced at
 * sevenths of its width.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	
	/**
	 * Extra length in pixels added below the view height for each line.
	 */
	private int MINIHEIGHT=10000;
	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public MyScrollView(Context context) {
		super(context);
		
	}

	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		myDrawLine(canvas);
	}

	private void myDrawLine(Canvas canvas) {
		Paint tempPt=new Paint();
		tempPt.setStyle(Paint.Style.STROKE);
		tempPt.setStrokeWidth(1);
		tempPt.setColor(Color.GRAY);
		tempPt.setAntiAlias(true);
		// Alpha 50 of 255; it must follow setColor, which resets alpha from the colour.
		tempPt.setAlpha(50);
		for (int i = 0; i < 6; i++) {
			myDrawLine(i, canvas, tempPt);
		}
		
		
	}

	private void myDrawLine(int i, Canvas canvas, Paint tempPt) {
		// 将宽度七等分画竖线，每条线依次向左偏移，避免重叠
		int startX=getWidth()/7*(i+1) -i-5;
		startX=startX-(i*3);
		canvas.drawLine(startX, 0, startX, getHeight()+MINIHEIGHT, tempPt);
	}
}
