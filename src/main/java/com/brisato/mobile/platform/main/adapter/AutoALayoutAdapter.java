/*
 * Feeds a ViewPager from a caller-supplied list of ready-made Views, one View per page. ViewPager
 * calls instantiateItem to attach a page's View to its container and destroyItem to detach it. It
 * matches each page to its key by object identity.
 */
package com.brisato.mobile.platform.main.adapter;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页模块分页的适配器，每页是一个 View
 */
public class AutoALayoutAdapter extends PagerAdapter {

	/**
	 * Kept by reference, not copied, so later changes to this list reach the pager only after
	 * notifyDataSetChanged.
	 */
	private List<View> mList;

	public AutoALayoutAdapter(List<View> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 页面重建后 notifyDataSetChanged 能刷新
	@Override
	public int getItemPosition(Object object) {
		// Every key reports POSITION_NONE, so ViewPager discards and re-instantiates all attached
		// pages on each notifyDataSetChanged.
		return POSITION_NONE;
	}
}
