/*
 * Plain BaseAdapter over GuideAndConse items that inflates a new view on every call. lastType 1
 * gives the non-clickable trailing text row, and lastType 0 gives the constructor's layout with
 * the item's getDocumentTrans text as its title.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.model.GuideAndConse;

import java.util.List;

public class GuideAndConseListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<GuideAndConse> gacList;
	private int layoutRes;

	public GuideAndConseListAdapter(Context context, List<GuideAndConse> list,int layoutRes) {
		mContext = context;
		gacList = list;
		this.layoutRes = layoutRes;
	}
	
	@Override
	public int getCount() {
		return gacList.size();
	}

	@Override
	public Object getItem(int position) {
		return gacList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the position itself, so it is not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (gacList.get(position).lastType == 1) {

			convertView = View.inflate(mContext, R.layout.mp_omi_last_text_view, null);
			convertView.setClickable(false);
		}else if (gacList.get(position).lastType == 0) {
			convertView = View.inflate(mContext, layoutRes, null);
			NewsListHolder holder = new NewsListHolder();
			holder.gactitle = (TextView)convertView.findViewById(R.id.guide_conse_title);
			// The holder is stored as the tag, but getView never reads it back because each call
			// inflates a new view.
			convertView.setTag(holder);
			GuideAndConse gac = gacList.get(position);
			holder.gactitle.setText(gac.getDocumentTrans());
		}
		return convertView;
	}
	
	class NewsListHolder {
		TextView gactitle;
		TextView gaccreatetime;
	}
}
