/*
 * Shows an expandable list where each row has a title and an HTML body in a WebView, and only one
 * body can be open at a time. Each item's isShow value drives three things: whether the WebView is
 * visible, which arrow icon is shown, and how a tap toggles the row. A tap on a row's header first
 * sets every item in the shared data list to GONE. It then gives the tapped item its new value and
 * calls notifyDataSetChanged, so every row is rebuilt from the updated items.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.model.GusuiRealIntroduceBean;

import java.util.List;

public class GusuiRealIntroduceAdaptor extends SuperAdapter<GusuiRealIntroduceBean> {
	private Context cxt = null;
	protected View widget;
	private int layoutRes;
	/**
	 * Same list object as the one handed to the superclass; the click handler walks it to collapse
	 * every item before reopening one.
	 */
	private List<GusuiRealIntroduceBean> data;
	

	public GusuiRealIntroduceAdaptor(Context context, List<GusuiRealIntroduceBean> data, int layoutRes) {
		super(context, data, layoutRes);
		cxt = context;
		this.layoutRes = layoutRes;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so each rebuild after notifyDataSetChanged reads
		// the item's current isShow value.
		View view = View.inflate(cxt, layoutRes, null);
		setData(position, view, getItem(position));
		return view;
	}

	@Override
	protected void setData(int pos, final View convertView,final GusuiRealIntroduceBean itemData) {
		LinearLayout definition_layout = getViewFromHolder(convertView, R.id.definition_layout);
		TextView tv_title = getViewFromHolder(convertView, R.id.gusui_title);
		final WebView webView = getViewFromHolder(convertView,R.id.gusui_introduce_definition);
		final ImageView imageView1 = getViewFromHolder(convertView, R.id.definition_imageView);
		tv_title.setText(itemData.getTitle());
		// Content is treated as an HTML string encoded as UTF-8, resolved against an about:blank
		// base, with no history URL.
		webView.loadDataWithBaseURL("about:blank", itemData.getContent(), "text/html", "utf-8", null);
		// getIsShow holds a View visibility value, VISIBLE or GONE.
		webView.setVisibility(itemData.getIsShow());
		setImageview(imageView1, itemData.getIsShow());
		definition_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// toggle this item and collapse all others
				int isShow = View.VISIBLE;
				// Example: a tapped item that is currently VISIBLE becomes GONE, and a GONE one
				// becomes VISIBLE.
				if(itemData.getIsShow() == View.VISIBLE){
					isShow = View.GONE;
				}else{
					isShow = View.VISIBLE;
				}
				// All items are collapsed first. itemData is set after this loop because otherwise
				// the loop would overwrite its new value with GONE.
				for(GusuiRealIntroduceBean datas : data){
					datas.setIsShow(View.GONE);
				}
				webView.setVisibility(isShow);
				itemData.setIsShow(isShow);
				setImageview(imageView1, isShow);
				// Other rows only show their collapsed state once the list redraws them from the
				// items, which were all set to GONE above.
				notifyDataSetChanged();
			}
		});
	}
	/**
	 * GONE shows the up arrow. Any other value shows the down arrow.
	 */
	public void setImageview(ImageView imageView,int isShow){
		if(isShow == View.GONE){
			imageView.setImageResource(R.drawable.mp_omi_tab_up_arrow);
		}else{
			imageView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
		}
	}

}
