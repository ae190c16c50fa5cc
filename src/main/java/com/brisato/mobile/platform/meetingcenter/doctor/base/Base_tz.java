/*
 * Turns a list of user messages into list rows, each showing one element's message text, sender
 * name and send date. The adapter keeps the caller's list itself, not a copy, so getCount, getItem
 * and getView always read its current contents. getView reuses recycled rows through a tagged
 * Holder and fills each row from the element at its position.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.UserMessageList;

import java.util.List;

/**
 * Base_tz - 适配器
 */

public class Base_tz extends BaseAdapter {
	private Context context;
	private List<UserMessageList.UserMessage> messageList;
	private LayoutInflater layoutInflater;

	public Base_tz(Context context, List<UserMessageList.UserMessage> messageList) {
		super();
		this.context = context;
		this.messageList = messageList;

		// The inflater is fetched once here and reused for every row that has to be created.
		layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it does not follow a message if the list is reordered.
		return position;
	}

	/**
	 * Caches a row's three TextViews so a recycled row skips the findViewById lookups.
	 */
	private class Holder {
		TextView tv_tz_base_tz, tv_tz_base_fsz, tv_tz_base_date;
	}

	/**
	 * Shared across calls and overwritten at the start of each getView, so it refers only to the
	 * row being bound in the current call.
	 */
	private Holder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its Holder as its tag, set when it was first inflated in
		// the branch below.
		if (null != convertView) {
			holder = (Holder) convertView.getTag();
		} else {
			// Inflated with a null parent, so the layout params on the row layout's root are not
			// applied.
			convertView = layoutInflater.inflate(R.layout.mp_mc_tz_base, null);
			holder = new Holder();
			holder.tv_tz_base_tz = (TextView) convertView.findViewById(R.id.tv_tz_base_tz);
			holder.tv_tz_base_fsz = (TextView) convertView.findViewById(R.id.tv_tz_base_fsz);
			holder.tv_tz_base_date = (TextView) convertView.findViewById(R.id.tv_tz_base_date);
			convertView.setTag(holder);
		}

		UserMessageList.UserMessage m = messageList.get(position);

		// A null element leaves the row showing whatever text the recycled view last held.
		if (m != null) {
			holder.tv_tz_base_tz.setText(m.getMessage());
			holder.tv_tz_base_fsz.setText(m.getSendUserNm());
			holder.tv_tz_base_date.setText(m.getSendDate());

		}
		return convertView;
	}

}
