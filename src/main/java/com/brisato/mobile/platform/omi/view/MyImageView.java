/*
 * Subclasses ImageView with only the Context constructor, so it can be created in code but not
 * inflated from layout XML.
 */
package com.brisato.mobile.platform.omi.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * 轮播图 MySwitchView 里的一张图片。
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}
}
