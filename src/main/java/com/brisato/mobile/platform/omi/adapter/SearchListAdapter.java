/*
 * Adapts News items through the superclass but leaves every row unfilled, since setData does
 * nothing.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.content.Context;
import android.view.View;

import com.brisato.mobile.platform.omi.model.News;

import java.util.List;

/**
 * 搜索结果适配器。
 * 
 * 
 */

public class SearchListAdapter extends SuperAdapter<News> {

	public SearchListAdapter(Context context, List<News> data, int layoutRes) {
		super(context, data, layoutRes);
	}

	/**
	 * Empty, so rows keep whatever their inflated layout shows.
	 */
	@Override
	protected void setData(int pos, View convertView, News itemData) {
	}
}
