/*
 * Shows news search results with a title and a date. lastType 1 selects the non-clickable closing
 * row, and lastType 0 builds a row from layoutRes and fills it directly in getView. The first row
 * has its divider hidden.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.model.News;

import java.util.List;

/**
 * 搜索时得到的结果列表适配器，适用于新闻。
 * 
 * 
 */
public class SearchNewsListAdapter extends BaseAdapter {
	/**
	 * The adapter reads this list directly for its count, its items and each row.
	 */
	private List<News> mnewList;
	private Context mContext;
	private int layoutRes;

	public SearchNewsListAdapter(Context context, List<News> list,
			int layoutRes) {
		this.mContext = context;
		this.mnewList = list;
		this.layoutRes = layoutRes;
	}

	@Override
	public int getCount() {
		return mnewList.size();
	}

	@Override
	public Object getItem(int position) {
		return mnewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids equal positions.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		// The closing row is inflated from its own layout and left unfilled.
		if (mnewList.get(position).lastType == 1) {
			contentView = View.inflate(mContext,
					R.layout.mp_omi_last_text_view, null);
			contentView.setClickable(false);
		} else if (mnewList.get(position).lastType == 0) {

			contentView = View.inflate(mContext, layoutRes, null);

			// The holder is local to this call and not stored as a tag, so lookups repeat for each
			// row.
			SearchNewsListHolder holder = new SearchNewsListHolder();
			holder.newsTitle = (TextView) contentView
					.findViewById(R.id.list_title);
			holder.newsDate = (TextView) contentView
					.findViewById(R.id.list_date);

			holder.line = contentView.findViewById(R.id.search_list_line);

			News news = mnewList.get(position);
			// Hiding the divider only at position 0 leaves it visible on all later rows.
			if (position == 0) {
				holder.line.setVisibility(View.GONE);
			}
			holder.newsTitle.setText(news.getNewsTitle());
			holder.newsDate.setText(news.getNewsDate());
		}
		return contentView;
	}

	class SearchNewsListHolder {
		TextView newsTitle;
		TextView newsDate;
		View line;
	}
}
