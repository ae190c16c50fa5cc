/*
 * Plain BaseAdapter over a list of Expr items that inflates a new view per row. lastType 1 gives
 * the non-clickable trailing text row, and lastType 0 gives the constructor's layout with the
 * item's exprTrans as its title.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.model.Expr;

import java.util.List;

public class EpiloiaListAdapter extends BaseAdapter {

	private Context mContext;
	private List<com.brisato.mobile.platform.omi.model.Expr> gacList;
	private int layoutRes;
	
	
	public EpiloiaListAdapter(Context context, List<Expr> list,int layoutRes) {
		mContext = context;
		gacList = list;
		this.layoutRes = layoutRes;
	}
	
	@Override
	public int getCount() {
		// The count includes the trailing-row item, since it is a normal entry in the list.
		return gacList.size();
	}

	@Override
	public Object getItem(int position) {
		return gacList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (gacList.get(position).lastType == 1) {

			convertView = View.inflate(mContext, R.layout.mp_omi_last_text_view, null);
			convertView.setClickable(false);
		}else if (gacList.get(position).lastType == 0) {
			convertView = View.inflate(mContext, layoutRes, null);
			// The holder lives only for this call, and the title is set directly on the freshly
			// found TextView.
			NewsListHolder holder = new NewsListHolder();
			holder.gactitle = (TextView)convertView.findViewById(R.id.guide_conse_title);
			Expr expr = gacList.get(position);
			holder.gactitle.setText(expr.exprTrans);
		}
		return convertView;
	}
	
	class NewsListHolder {
		TextView gactitle;
		TextView gaccreatetime;
	}
}
