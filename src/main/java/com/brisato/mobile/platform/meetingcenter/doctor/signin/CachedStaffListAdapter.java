/*
 * Feeds a ListView with CachedSiginStaff rows. A row layout is inflated only when no recycled view
 * is passed in, and its child views are kept in a ViewHolder stored as the view's tag so later
 * calls skip the lookups. Each row shows the name; rows with a userId also show the sign-in icon
 * and department on white, while rows without one are grey with both hidden. setDataSource swaps
 * the whole list and asks the ListView to redraw.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.signin;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class CachedStaffListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CachedSiginStaff> mCachedSiginStaffs;

	/**
	 * Starts with an empty list so getCount returns 0 before any data is set.
	 */
	public CachedStaffListAdapter(Context context) {

		mContext = context;
		mCachedSiginStaffs = new ArrayList<CachedSiginStaff>();
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged; a
	 * null list makes getCount throw.
	 */
	public CachedStaffListAdapter(Context context,
			List<CachedSiginStaff> cachedSiginStaffs) {
		mCachedSiginStaffs = cachedSiginStaffs;
		mContext = context;
	}

	/**
	 * The reference is replaced, not copied, and notifyDataSetChanged makes the ListView ask for
	 * rows again.
	 */
	public void setDataSource(List<CachedSiginStaff> cachedSiginStaffs) {
		mCachedSiginStaffs = cachedSiginStaffs;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCachedSiginStaffs.size();
	}

	@Override
	public Object getItem(int position) {
		return mCachedSiginStaffs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CachedSiginStaff cachedSiginStaff = mCachedSiginStaffs.get(position);

		ViewHolder holder = null;

		// No recycled view: inflate the row and cache its children in a new ViewHolder kept as the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mp_mc_cached_staff_litview_item, parent, false);
			holder = new ViewHolder();
			holder.cachedStaffLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.lly_temporary_staff);
			holder.signinIcon = (ImageView) convertView
					.findViewById(R.id.iv_temporarystaff_siginin);
			holder.cachedStaffName = (TextView) convertView
					.findViewById(R.id.tv_temporary_staff_name);
			holder.cachedStaffDept = (TextView) convertView
					.findViewById(R.id.tv_temporary_staff_hospital);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// 没有userId的为临时人员：灰色背景，不显示签到图标和科室
		if (TextUtils.isEmpty(cachedSiginStaff.getUserId())) {

			// Both branches set the background and both visibilities, because a recycled row may
			// still carry the other branch's state.
			holder.cachedStaffLinearLayout.setBackgroundColor(Color
					.parseColor("#F0F0F0"));
			holder.signinIcon.setVisibility(View.GONE);
			holder.cachedStaffName.setText(cachedSiginStaff.getSigninName());
			holder.cachedStaffDept.setVisibility(View.GONE);

		} else {
			holder.cachedStaffLinearLayout.setBackgroundColor(Color
					.parseColor("#FFFFFF"));
			holder.signinIcon.setVisibility(View.VISIBLE);
			holder.cachedStaffName.setText(cachedSiginStaff.getSigninName());
			holder.cachedStaffDept.setVisibility(View.VISIBLE);
			holder.cachedStaffDept.setText(cachedSiginStaff.getDepartment());
		}
		return convertView;
	}

	static class ViewHolder {

		LinearLayout cachedStaffLinearLayout;
		ImageView signinIcon;
		TextView cachedStaffName;
		TextView cachedStaffDept;

	}

}
