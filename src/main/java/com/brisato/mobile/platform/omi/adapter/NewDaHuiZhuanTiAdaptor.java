/*
 * Lists NewDaHuiZhuanTiBean items as rows that show a title and a network image. A tap on the
 * image opens AttachmentActivity with the item's id, type and content URL. The lastType value
 * selects either the shared non-clickable closing row or a normal row built from layoutRes.
 * Dialogshow is a separate path: it asks the user to confirm, then hands a URL to the system with
 * ACTION_VIEW, adding an http scheme when the URL has none.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.AttachmentActivity;
import com.brisato.mobile.platform.omi.model.NewDaHuiZhuanTiBean;
import com.brisato.mobile.platform.omi.utils.HttpRequest;

import java.util.List;

public class NewDaHuiZhuanTiAdaptor extends SuperAdapter<NewDaHuiZhuanTiBean> {
	private Context cxt = null;
	protected View widget;
	private int layoutRes;

	public NewDaHuiZhuanTiAdaptor(Context context,
			List<NewDaHuiZhuanTiBean> data, int layoutRes) {
		super(context, data, layoutRes);
		cxt = context;
		this.layoutRes = layoutRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only lastType 0 rows are filled; a row with lastType 1 is the fixed closing view.
		if (getItem(position).getLastType() == 1) {
			convertView = View.inflate(cxt, R.layout.mp_omi_last_text_view,
					null);
			convertView.setClickable(false);
		} else if (getItem(position).getLastType() == 0) {

			convertView = View.inflate(cxt, layoutRes, null);
		}

		if (getItem(position).getLastType() == 0) {
			setData(position, convertView, getItem(position));
		}
		return convertView;
	}

	@Override
	protected void setData(int pos, View convertView,
			final NewDaHuiZhuanTiBean itemData) {

		TextView tv_title = getViewFromHolder(convertView,
				R.id.tv_new_dahui_title);
		NetworkImageView imageView1 = getViewFromHolder(convertView,
				R.id.tv_new_dahui_image1);
		tv_title.setText(itemData.getTitle());
		DownloadImage(imageView1, itemData.getPicpath());
		// The listener captures itemData, so each image opens the attachments of its own row.
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				attachmentView(itemData.getId(),itemData.getType(),itemData.getContentUrl());
			}
		});
	}

	/**
	 * Splits the URL at its last slash and keeps the directory part as given while encoding only
	 * the file name. Uri.encode leaves the characters in its second argument unencoded, so a space
	 * in "a b.png" becomes "%20". With no slash, lastIndexOf returns -1 and location + 1 is 0, so
	 * the whole string is encoded.
	 */
	public void DownloadImage(NetworkImageView imageview, String url) {
		// only the file name part of the URL is encoded
		int location = url.lastIndexOf("/");
		HttpRequest.getInstance().showImageByNetworkImageView(
				url.substring(0, location + 1)
						+ Uri.encode(url.substring(location + 1), "utf-8"),
				imageview);
	}

	/**
	 * The positive button opens contenturl outside the app, and the negative button only closes
	 * the dialog.
	 */
	public void Dialogshow(final String contenturl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setMessage(Html.fromHtml(cxt.getResources().getString(
				R.string.dahuizhuanti_dialogcontent)));
		builder.setTitle("提示");
		builder.setPositiveButton(cxt.getResources().getString(
				R.string.setting_dialog_position),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri;
						if (contenturl.contains("http://") || contenturl.contains("https://")) {
							uri = Uri.parse(contenturl);
						} else {
							uri = Uri.parse("http://" + contenturl);
						}
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(uri);
						cxt.startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(cxt.getResources().getString(
				R.string.setting_dialog_negative),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * The id is sent under the extra key "conferenceid", together with the type and contentUrl,
	 * for AttachmentActivity to read.
	 */
	public void attachmentView(String conferenceid, int type, String contentUrl) {
		Intent intent = new Intent();
		intent.putExtra("conferenceid", conferenceid);
		intent.putExtra("type", type);
		intent.putExtra("contentUrl", contentUrl);
		intent.setClass(cxt, AttachmentActivity.class);
		cxt.startActivity(intent);
	}
}
