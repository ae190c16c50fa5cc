/*
 * Lists related articles for supportive treatment from Expr items, showing exprTrans as each
 * title. lastType 1 gives the non-clickable closing row. lastType 0 gives a row built from the
 * constructor's layout, which setData fills.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.model.Expr;

import java.util.List;

/**
 * 支持治疗 ：相关文章
 * 
 * 
 */
public class SupportCurtArticleAdapter extends SuperAdapter<Expr> {

	private Context mContext;
	private int layoutRes;

	public SupportCurtArticleAdapter(Context context, List<Expr> data,
			int layoutRes) {
		super(context, data, layoutRes);
		mContext = context;
		this.layoutRes = layoutRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new view; a lastType other than 0 or 1 returns convertView
		// unchanged.
		if (getItem(position).lastType == 1) {
			convertView = View.inflate(mContext, R.layout.mp_omi_last_text_view,
					null);

			convertView.setClickable(false);
		} else if (getItem(position).lastType == 0) {

			convertView = View.inflate(mContext, layoutRes, null);
		}

		// cure_article_title only exists in layoutRes rows, so only lastType 0 rows are filled.
		if (getItem(position).lastType == 0) {
			setData(position, convertView, getItem(position));
		}
		return convertView;
	}

	@Override
	protected void setData(int pos, View convertView, final Expr itemData) {
		TextView curt_article_title = getViewFromHolder(convertView,
				R.id.cure_article_title);

		// The title comes from the exprTrans field directly, not from a getter.
		curt_article_title.setText(itemData.exprTrans);

	}

}
