/*
 * Renders TargetArctile items, where each item's lastType chooses the row: 1 inflates the fixed
 * trailing text row and makes it non-clickable, and 0 inflates the layout given to the constructor
 * and fills its title through setData. For both of these values a new view is inflated on every
 * call, so the recycled convertView is not reused.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.model.TargetArctile;

import java.util.List;

public class ArticleListAdapter extends SuperAdapter<TargetArctile> {
	
	private int layoutRes;
	private Context mContext;
	
	public ArticleListAdapter(Context context, List<TargetArctile> list,
			int layoutRes) {
		super(context, list, layoutRes);
		this.mContext = context;
		this.layoutRes = layoutRes;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any lastType other than 0 or 1 skips both branches and setData, and returns convertView
		// exactly as it was passed in, which may be null.
		if (getItem(position).lastType == 1) {

			convertView = View.inflate(mContext, R.layout.mp_omi_last_text_view, null);
			convertView.setClickable(false);
		}else if (getItem(position).lastType == 0) {
			convertView = View.inflate(mContext, layoutRes, null);
		}
		
		if (getItem(position).lastType == 0) {
			setData(position, convertView, getItem(position));
		}
		return convertView;
	}

	@Override
	protected void setData(int pos, View convertView, TargetArctile itemData) {
		// The title text comes from getBaDocTrans of the bound item.
		TextView article_title = (TextView) getViewFromHolder(convertView, R.id.article_title);
		article_title.setText(itemData.getBaDocTrans());
	}
	
}
