/*
 * Shows MeetingInfoModel rows, each with its description and a selected icon visible only when
 * that model's isSelected is true. Views are recycled through a ViewHolder kept as the row's tag.
 * A separate mCurPosition is stored through two setters and read by getCurSelectedPosition, but
 * getView does not use it. While no list is set, getCount returns 0.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.signin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.R;

import java.util.List;

public class MeetingListAdapter extends BaseAdapter {
	private List<MeetingInfoModel> mMeetings;
	/**
	 * -1 means no position recorded; only the setters change it, and nothing here keeps it in step
	 * with the models' selected flags.
	 */
	private int mCurPosition =-1;
	private Context mContext;

	/**
	 * The list stays null until setMeetingInfo, and getCount's null check keeps the ListView from
	 * asking for rows before then.
	 */
	public MeetingListAdapter(Context context) {
		mContext = context;
	}

	public MeetingListAdapter(List<MeetingInfoModel> meetings, Context context) {
		mMeetings = meetings;
		mContext = context;
	}

	public int getCurSelectedPosition() {
		return mCurPosition;
	}

	public void setCurSelectedPosition(int position) {
		mCurPosition = position;
	}
	
	public void setmCurPosition(int mCurPosition) {
		this.mCurPosition = mCurPosition;
	}

	/**
	 * Returns the adapter's own list, so changes through it alter what is shown after the next
	 * notifyDataSetChanged.
	 */
	public List<MeetingInfoModel> getDataSouce() {
		return mMeetings;
	}

	public void setMeetingInfo(List<MeetingInfoModel> meetings) {
		mMeetings = meetings;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMeetings == null ? 0 : mMeetings.size();
	}

	@Override
	public Object getItem(int position) {
		// No null check here; the ListView only asks for positions below getCount, which is 0
		// while the list is null.
		return mMeetings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MeetingInfoModel meetingInfoModel = mMeetings.get(position);

		ViewHolder holder = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mp_mc_meeting_list_item, parent, false);
			holder = new ViewHolder();
			holder.mSelectedIcon = (ImageView) convertView
					.findViewById(R.id.iv_meeting_selected);
			holder.mMeetingInfo = (TextView) convertView
					.findViewById(R.id.tv_meeting_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mMeetingInfo.setText(meetingInfoModel.getMeetingDesc());
		
		// Visibility is set in both branches because a recycled row may still show the icon from
		// an earlier selected entry.
		if (meetingInfoModel.isSelected()) {
			holder.mSelectedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.mSelectedIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView mSelectedIcon;
		TextView mMeetingInfo;
	}

}
