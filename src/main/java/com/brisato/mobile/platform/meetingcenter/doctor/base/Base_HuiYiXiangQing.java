/*
 * List adapter that fills four text views per row from the map keys jinrihuiyi, shijian, renshu
 * and huiYiDiZhi, in the mp_mc_base_day_meeting_list layout. Rows are recycled through a Holder
 * stored in each view's tag, and the list passed in is used directly, so it must be non-null.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Base_HuiYiXiangQing extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<HashMap<String, String>> list;
	private Holder holder;

	public Base_HuiYiXiangQing(Context context,
			ArrayList<HashMap<String, String>> list) {

		this.context = context;
		this.list = list;
		layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// Throws if the list passed to the constructor was null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view brings its Holder in the tag, so the four view lookups run only once per
		// inflated row.
		if (view != null) {
			holder = (Holder) view.getTag();
		} else {
			view = layoutInflater.inflate(R.layout.mp_mc_base_day_meeting_list,
					null);
			holder = new Holder();
			holder.tv_jinrihuiyi = (TextView) view
					.findViewById(R.id.tv_title_day);
			holder.tv_shijian = (TextView) view.findViewById(R.id.tv_time_day);
			holder.tv_renshu = (TextView) view
					.findViewById(R.id.tv_user_count_day);
			holder.tv_huiYiDiZhi = (TextView) view
					.findViewById(R.id.tv_meeting_place_day);

			view.setTag(holder);
		}

		HashMap<String, String> hm = list.get(position);
		// A null map skips binding, leaving the recycled row with its previous texts.
		if (hm != null) {
			// A missing key yields null, which TextView shows as empty text.
			holder.tv_jinrihuiyi.setText(hm.get("jinrihuiyi"));
			holder.tv_shijian.setText(hm.get("shijian"));
			holder.tv_renshu.setText(hm.get("renshu"));
			holder.tv_huiYiDiZhi.setText(hm.get("huiYiDiZhi"));

		}

		return view;
	}

	private class Holder {
		TextView tv_jinrihuiyi, tv_shijian, tv_renshu, tv_huiYiDiZhi;
	}
}
