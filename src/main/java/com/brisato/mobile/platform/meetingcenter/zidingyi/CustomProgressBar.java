/*
 * A ProgressBar fixed to the platform's horizontal style, with setMaxProgress as a plain alias for
 * setMax.
 */
package com.brisato.mobile.platform.meetingcenter.zidingyi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条（上传进度）。
 */
public class CustomProgressBar extends ProgressBar {

	public CustomProgressBar(Context context, AttributeSet attrs) {
		// The style is passed as the default style attribute, so attributes set in XML still
		// override it.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public void setMaxProgress(int maxProgress) {
		setMax(maxProgress);
	}
}
