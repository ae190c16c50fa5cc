/*
 * Lazily creates one shared instance that reads the screen's pixel size from a stored Activity and
 * labels it by width. setActivity must run before getResolution or is2K, because both dereference
 * that activity. getResolution stores its label for getCurrentResolution, which returns null until
 * then, while is2K reads the display again on each call.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.utils;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class Resolution {
	private Point Hdpi = new Point(480, 800);
	private Point Xhdpi = new Point(720, 1280);
	private Point Xxhdpi = new Point(1080, 1920);

	private String currentResolution;
	private Activity activity;
	public static Resolution resolution;

	private Resolution() {

	}

	public static Resolution getInstance() {
		if (resolution == null) {
			resolution = new Resolution();
			return resolution;
		}
		return resolution;
	}

	public void setActivity(Activity activity) {
		// Only the first Activity passed in is kept; later calls are ignored.
		if (this.activity == null) {
			this.activity = activity;
		}
	}

	public String getCurrentResolution() {
		return currentResolution;
	}

	public void getResolution() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Point currentDpi = new Point(dm.widthPixels, dm.heightPixels);
		// The exact-size matches below are overwritten at the end, so the final label depends on
		// width alone.
		if (Hdpi.equals(currentDpi)) {
			currentResolution = "480P";
		} else if (Xhdpi.equals(currentDpi)) {
			currentResolution = "720P";
		} else if (Xxhdpi.equals(currentDpi)) {
			currentResolution = "1080P";
		}
		// A 1080x1920 screen gives width 1080, which is below 1200, so the label is 1080P; a
		// 1440x2560 screen gives 2k.
		currentResolution = adjustResolution(currentDpi);
	}
	
	public boolean is2K(){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Point currentDpi = new Point(dm.widthPixels, dm.heightPixels);
		// Both dimensions must exceed the limits: 1440x2560 returns true, while 1080x2340 returns
		// false because its width is not above 1200.
		if(currentDpi.x > 1200 && currentDpi.y > 2300){
			return true;
		}
		return false;
	}

	private String adjustResolution(Point currentPoint) {
		if (currentPoint.x < 600) {
			return "480P";
		} else if (currentPoint.x < 900) {
			return "720P";
		} else if (currentPoint.x < 1200) {
			return "1080P";
		} else {
			return "2k";
		}
	}

}
