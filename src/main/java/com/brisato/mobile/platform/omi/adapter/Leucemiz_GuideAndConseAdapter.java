/*
 * Fills a list of guides and meetings from Incretion items, in the same way as the related-article
 * adapter. A lastType of 1 selects the shared non-clickable closing row. A lastType of 0 selects
 * the constructor's layout, whose title is set from getIncretionTrans.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.model.Incretion;

import java.util.List;

/**
 * 指南和会议adapter
 * 
 * 
 */
public class Leucemiz_GuideAndConseAdapter extends SuperAdapter<Incretion> {

	private Context mContext;
	private int layoutRes;

	public Leucemiz_GuideAndConseAdapter(Context context,
			List<Incretion> data, int layoutRes) {
		super(context, data, layoutRes);
		mContext = context;
		this.layoutRes = layoutRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The check is repeated after inflation so that setData only ever receives a view built
		// from layoutRes.
		if (getItem(position).lastType == 1) {
			convertView = View.inflate(mContext, R.layout.mp_omi_last_text_view,
					null);
			convertView.setClickable(false);
		} else if (getItem(position).lastType == 0) {

			convertView = View.inflate(mContext, layoutRes, null);
		}

		// The closing-row layout lacks the incretion_trans view, which is why setData runs only
		// for lastType 0.
		if (getItem(position).lastType == 0) {
			setData(position, convertView, getItem(position));
		}
		return convertView;
	}

	@Override
	protected void setData(int pos, View convertView, final Incretion itemData) {
		TextView incretion_title = getViewFromHolder(convertView,
				R.id.incretion_trans);
		incretion_title.setText(itemData.getIncretionTrans());

	}

}
