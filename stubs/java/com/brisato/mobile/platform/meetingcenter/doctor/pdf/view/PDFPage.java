package com.brisato.mobile.platform.meetingcenter.doctor.pdf.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

/**
 * Stand-in for the PDF renderer's page (a renderer, not served by any registry): it knows the
 * page size in points and renders a blank page.
 */
public class PDFPage {
	private final float width;
	private final float height;

	PDFPage(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/**
	 * A blank width x height bitmap, white when drawbg is set. clip and wait are ignored.
	 */
	public Bitmap getImage(int width, int height, RectF clip, boolean drawbg, boolean wait) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (drawbg) {
			bitmap.eraseColor(Color.WHITE);
		}
		return bitmap;
	}
}
