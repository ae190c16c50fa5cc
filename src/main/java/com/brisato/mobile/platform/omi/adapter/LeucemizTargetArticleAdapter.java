/*
 * Fills a list of related articles, showing the title text of each Incretion item. An item with
 * lastType 1 gets a fixed, non-clickable closing row. An item with lastType 0 gets a row inflated
 * from the layout given to the constructor, which setData then fills.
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
 * 相关文章Adapter
 * 
 * 
 */
public class LeucemizTargetArticleAdapter extends SuperAdapter<Incretion> {

	private Context mContext;
	private int layoutRes;

	public LeucemizTargetArticleAdapter(Context context, List<Incretion> data,
			int layoutRes) {
		super(context, data, layoutRes);
		this.mContext = context;
		this.layoutRes = layoutRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new view is inflated on each call instead of reusing convertView. For any lastType
		// other than 0 or 1, the passed-in convertView is returned unchanged.
		if (getItem(position).lastType == 1) {
			convertView = View.inflate(mContext, R.layout.mp_omi_last_text_view,
					null);
			convertView.setClickable(false);
		} else if (getItem(position).lastType == 0) {

			convertView = View.inflate(mContext, layoutRes, null);
		}

		// Only normal rows have the incretion_trans text view, so the closing row is never passed
		// to setData.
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
