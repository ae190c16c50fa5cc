/*
 * Lists News items with a title, a date, a "new" marker, a divider and an optional network image.
 * lastType chooses between the fixed non-clickable closing row (1) and a normal row from layoutRes
 * (0). Only normal rows are passed to setData. There the image is shown and loaded only when
 * articleImg is not empty, and articleFlg controls the marker.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.model.News;
import com.brisato.mobile.platform.omi.utils.HttpRequest;

import java.util.List;

public class NewsListAdapter extends SuperAdapter<News> {

	private Context mContext;
	private int layoutRes;

	public NewsListAdapter(Context context, List<News> data, int layoutRes) {
		super(context, data, layoutRes);
		this.mContext = context;
		this.layoutRes = layoutRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated for each position; any other lastType leaves convertView as
		// passed in.
		if (getItem(position).lastType == 1) {
			convertView = View.inflate(mContext, R.layout.mp_omi_last_text_view,
					null);
			convertView.setClickable(false);
		} else if (getItem(position).lastType == 0) {

			convertView = View.inflate(mContext, layoutRes, null);
		}
		if (getItem(position).lastType == 0) {
			setData(position, convertView, getItem(position));
		}
		return convertView;
	}

	@Override
	protected void setData(int pos, View convertView, final News itemData) {
		TextView newsTitle = getViewFromHolder(convertView, R.id.news_title);
		TextView newsDate = getViewFromHolder(convertView, R.id.news_date);
		ImageView newImage = getViewFromHolder(convertView, R.id.img_new);
		View line = getViewFromHolder(convertView, R.id.news_devi_line);
		NetworkImageView newsPic = (NetworkImageView) getViewFromHolder(
				convertView, R.id.news_image_pic);
		// An empty articleImg hides the picture view, so the row shows no image slot.
		if (itemData.articleImg.equals("")) {
			newsPic.setVisibility(View.GONE);
		} else {
			newsPic.setVisibility(View.VISIBLE);
		
			// only the file name part of the URL is encoded
			String url=itemData.articleImg;
			// Only the text after the last slash is encoded. For example, "x/a b.jpg" is loaded as
			// "x/a%20b.jpg", and a URL with no slash is encoded whole because location + 1 is 0.
			int location=url.lastIndexOf("/");
			HttpRequest.getInstance().showImageByNetworkImageView(url.substring(0, location + 1)+ Uri.encode(url.substring(location + 1), "utf-8"), newsPic);
		}

		// articleFlg 0 shows the new marker; any other value hides it.
		if (itemData.getArticleFlg() == 0) {
			newImage.setVisibility(View.VISIBLE);
		} else {
			newImage.setVisibility(View.GONE);
		}
		newsTitle.setText(itemData.getNewsTitle());
		newsDate.setText(itemData.getNewsDate());
		// The divider is forced visible on every filled row.
		line.setVisibility(View.VISIBLE);
	}
}
