/*
 * Lists NewTargetArctile items by title. Each row's lastType chooses its form: 1 gives the
 * non-clickable closing row, and 0 gives a row from the constructor layout. The article_title view
 * of a lastType 0 row is filled from gettDocTrans.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.model.NewTargetArctile;

import java.util.List;

public class NewArticleListAdapter extends SuperAdapter<NewTargetArctile> {

	private Context mContext;
	private int layoutRes;

	public NewArticleListAdapter(Context context, List<NewTargetArctile> data,
			int layoutRes) {
		super(context, data, layoutRes);

		this.mContext = context;
		this.layoutRes = layoutRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is built for each call. If lastType is neither 0 nor 1, the incoming
		// convertView is returned as it is.
		if (getItem(position).lastType == 1) {
			convertView = View.inflate(mContext, R.layout.mp_omi_last_text_view,
					null);
			convertView.setClickable(false);
		} else if (getItem(position).lastType == 0) {

			convertView = View.inflate(mContext, layoutRes, null);
		}

		// setData looks up article_title, which only exists in layoutRes rows, so the closing row
		// is skipped here.
		if (getItem(position).lastType == 0) {
			setData(position, convertView, getItem(position));
		}
		return convertView;
	}

	@Override
	protected void setData(int pos, View convertView,
			final NewTargetArctile itemData) {
		TextView article_title = getViewFromHolder(convertView,
				R.id.article_title);
		article_title.setText(itemData.gettDocTrans());
	}

}
