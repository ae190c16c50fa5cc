/*
 * Renders Endocrine items, where lastType 1 inflates the non-clickable trailing text row and
 * lastType 0 inflates the constructor's layout and fills it through setData. For these two values
 * a fresh view is inflated on each call, so convertView is not recycled.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.model.Endocrine;

import java.util.List;

public class EndocrineListAdapter extends SuperAdapter<Endocrine> {
	
	private int layoutRes;
	private Context mContext;
	public EndocrineListAdapter(Context context, List<Endocrine> list,
			int layoutRes) {
		super(context, list, layoutRes);
		this.mContext = context;
		this.layoutRes = layoutRes;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItem(position).lastType == 1) {
			convertView = View.inflate(mContext, R.layout.mp_omi_last_text_view, null);
			convertView.setClickable(false);
		}else if (getItem(position).lastType == 0) {
			convertView = View.inflate(mContext, layoutRes, null);
		}
		
		// Only content rows are bound. Any lastType other than 0 or 1 returns convertView
		// unchanged.
		if (getItem(position).lastType == 0) {
			setData(position, convertView, getItem(position));
		}
		
		return convertView;
	}

	@Override
	protected void setData(int pos, View convertView, Endocrine itemData) {
		// The text shown comes from getDocumentTrans of the item.
		TextView endocrine_title = (TextView) getViewFromHolder(convertView, R.id.endocrine_trans);
		endocrine_title.setText(itemData.getDocumentTrans());
	}
	
}
