/*
 * Adds one full-size image per drawable id to the inherited switch view, without click listeners.
 * It then asks the caller to rebuild its dots and forces a relayout, so the images are positioned
 * around the current index.
 */
package com.brisato.mobile.platform.omi.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

public class MyImageSwitchView extends MySwitchView {
	private MyImageSwitchView myImageSwitchView = this;

	public MyImageSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setImageLoader(Activity activity,
			int[] imageIdList, OnDotsLayoutListener dotsLayoutListener) {
		for (int i = 0; i < imageIdList.length; i++) {
			addImagesView(this.getContext(), imageIdList[i],null);
		}

		// The listener must be non-null; it runs before the relayout is requested.
		dotsLayoutListener.onRefreshDotsLayout();

		refushLayout();
	}

	public interface OnDotsLayoutListener {
		void onRefreshDotsLayout();
	}
}
