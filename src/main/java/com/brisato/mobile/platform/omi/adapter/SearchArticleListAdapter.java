/*
 * Shows article search results with a title and a creation time. lastType 1 selects the
 * non-clickable closing row, and lastType 0 builds a normal row and fills it in place. The first
 * row hides its divider line.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.model.SearchExpr;

import java.util.List;

/**
 * 搜索时得到的结果列表适配器，适用于文章。
 * 
 * 
 */
public class SearchArticleListAdapter extends BaseAdapter {

	/**
	 * Held as given; count, items and rows all read straight from this list.
	 */
	private List<SearchExpr> mArticle;
	private Context mContext;
	private int layoutRes;

	public SearchArticleListAdapter(Context context, List<SearchExpr> list,
			int layoutRes) {
		this.mContext = context;
		this.mArticle = list;
		this.layoutRes = layoutRes;
	}

	@Override
	public int getCount() {
		return mArticle.size();
	}

	@Override
	public Object getItem(int position) {
		return mArticle.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		// The closing row gets no title or date; its layout is fixed.
		if (mArticle.get(position).lastType == 1) {
			System.out.println("这是最后一条Articles-----------------");
			contentView = View.inflate(mContext,
					R.layout.mp_omi_last_text_view, null);
			contentView.setClickable(false);
		} else if (mArticle.get(position).lastType == 0) {

			contentView = View.inflate(mContext, layoutRes, null);

			// The holder only groups this call's view lookups and is not attached to the view, so
			// every call looks the views up again.
			SearchArticleListHolder holder = new SearchArticleListHolder();
			holder.articleTitle = (TextView) contentView
					.findViewById(R.id.list_title);
			holder.articleDate = (TextView) contentView
					.findViewById(R.id.list_date);
			holder.line = contentView.findViewById(R.id.search_list_line);

			SearchExpr article = mArticle.get(position);
			// Only position 0 hides its divider, so each later row shows one.
			if (position == 0) {
				holder.line.setVisibility(View.GONE);
			}
			holder.articleTitle.setText(article.proTrans);
			holder.articleDate.setText(article.createTime);

		}
		return contentView;
	}

	class SearchArticleListHolder {
		TextView articleTitle;
		TextView articleDate;
		View line;
	}
}
