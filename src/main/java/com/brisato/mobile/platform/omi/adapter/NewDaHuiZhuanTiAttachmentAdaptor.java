/*
 * Lists attachment entries with a title, a date, a divider line and a "new" marker. lastType picks
 * the row form: 1 gives the non-clickable closing row, and 0 gives a row built from the
 * constructor layout and filled by setData. The item's flag decides whether the marker is shown.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.model.AttachmentDaHui;

import java.util.List;

/**
 * 附件
 * 
 *
 */
public class NewDaHuiZhuanTiAttachmentAdaptor extends SuperAdapter<AttachmentDaHui>{
	
	private Context mContext;
	private int layoutRes;

	public NewDaHuiZhuanTiAttachmentAdaptor(Context context,
			List<AttachmentDaHui> data, int layoutRes) {
		super(context, data, layoutRes);
		mContext = context;
		this.layoutRes = layoutRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new view is inflated on every call; a lastType outside 0 and 1 returns convertView
		// untouched.
		if (getItem(position).getLastType() == 1) {

			convertView = View.inflate(mContext,
					R.layout.mp_omi_last_text_view, null);
			convertView.setClickable(false);

		} else if (getItem(position).getLastType() == 0) {
			convertView = View.inflate(mContext, layoutRes, null);
		}

		// setData reads views that only exist in layoutRes, so only lastType 0 rows reach it.
		if (getItem(position).getLastType() == 0) {
			setData(position, convertView, getItem(position));
		}
		return convertView;
	}

	@Override
	protected void setData(int pos, View convertView,
			final AttachmentDaHui itemData) {
		
		TextView attachmentTitle = getViewFromHolder(convertView, R.id.attachment_title);
		TextView attachmentDate = getViewFromHolder(convertView, R.id.attachment_date);
		ImageView newImage=getViewFromHolder(convertView,R.id.img_new);
		View line = getViewFromHolder(convertView, R.id.news_devi_line);
		
		// A flag of 0 shows the new marker; any other value hides it.
		if(itemData.getFlag()==0){
			newImage.setVisibility(View.VISIBLE);
		}else{
			newImage.setVisibility(View.GONE);
		}
		attachmentTitle.setText(itemData.getTitle());
		attachmentDate.setText(itemData.getDate());
		// The divider is set visible on every filled row.
		line.setVisibility(View.VISIBLE);
	}

}
