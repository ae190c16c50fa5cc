/*
 * Serves a list of prebuilt Views as ViewPager pages. Each page is attached on instantiate,
 * detached on destroy and recognised by identity.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器，每页是列表中的一个View。
 */
public class AutoALayoutAdapter extends PagerAdapter {
	/**
	 * Kept by reference. getItemPosition keeps PagerAdapter's default, so notifyDataSetChanged
	 * does not rebuild pages already shown.
	 */
	private List<View> mList;

	public AutoALayoutAdapter(List<View> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages instead of failing at count time.
		return mList == null ? 0 : mList.size();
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
}
