/*
 * Shows topic items as a title plus HTML-rendered content, and makes each row open a confirmation
 * dialog before launching the item's contentUrl in another app. The class does not override
 * getView, so rows come from the inherited getView and this class only binds data in setData.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.model.DaHuiZhuanTiBean;

import java.util.List;

public class DaHuiZhuanTiAdaptor extends SuperAdapter<DaHuiZhuanTiBean> {

	/**
	 * The constructor's context is used both to build the dialog and to call startActivity, so it
	 * must be able to host a dialog, such as an Activity.
	 */
	private Context cxt = null;
	protected View widget;

	
	public DaHuiZhuanTiAdaptor(Context context, List<DaHuiZhuanTiBean> list, int layoutRes) {
		super(context, list, layoutRes);
		this.cxt = context;
	}
	
	@Override
	protected void setData(int pos, View convertView, final DaHuiZhuanTiBean itemData) {
		TextView tv_title = (TextView) getViewFromHolder(convertView, R.id.tv_title);
		TextView tv_content = (TextView) getViewFromHolder(convertView, R.id.tv_content);
		tv_title.setText(itemData.title);
		// Html.fromHtml renders markup in content as styled text instead of showing the tags
		// literally.
		tv_content.setText(Html.fromHtml(itemData.content));
		// The click listener is set again on every bind, so a reused row opens the URL of the item
		// bound to it now and not an earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Dialogshow(itemData.contentUrl);
			}
		});
	}

	/**
	 * The positive button parses contenturl into a Uri and starts an ACTION_VIEW intent, leaving
	 * the choice of app to the system. The negative button only closes the dialog.
	 */
	public void Dialogshow(final String contenturl){
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        builder.setMessage(Html.fromHtml(cxt.getResources().getString(R.string.dahuizhuanti_dialogcontent)));
        builder.setTitle("提示");
        builder.setPositiveButton(cxt.getResources().getString(R.string.setting_dialog_position),
              new android.content.DialogInterface.OnClickListener() {

               @Override
               public void onClick(DialogInterface dialog, int which) {
            	   Uri uri=Uri.parse(contenturl);
            	   Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                   cxt.startActivity(intent);
                   dialog.dismiss();
              }
        });
        builder.setNegativeButton(cxt.getResources().getString(R.string.setting_dialog_negative),
              new android.content.DialogInterface.OnClickListener() {

               @Override
               public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
              }
        });
        builder.create().show();
  }
}
