/*
 * Lists the user's document applications with their review state and lets the user cancel one.
 * getView inflates either the trailing text row (lastType 1, made non-clickable) or the record
 * layout (lastType 0), and only record rows go through setData. setData sets the state label and
 * wires the operation icon to a yes/no dialog. Confirming sends the freeDocId to the server
 * through deleteItem, removes the entry from mData and calls notifyDataSetChanged. The server's
 * reply only produces a toast. mData keeps the same list reference that was handed to the
 * superclass constructor.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.fragment.DocumentApplyRecordFragment;
import com.brisato.mobile.platform.omi.model.DocRecords;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocRecordListAdapter extends SuperAdapter<DocRecords>{
	
	private int layoutRes;
	private Context mContext;
	/**
	 * This is the caller's list, kept so that doCancle can remove the confirmed row by its
	 * position.
	 */
	private List<DocRecords> mData;
	
	public DocRecordListAdapter(Context context, List<DocRecords> list,
			int layoutRes) {
		super(context, list, layoutRes);
		this.mData = list;
		this.mContext = context;
		this.layoutRes = layoutRes;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For lastType 0 or 1 a new view is inflated on every call, so visibility and listeners
		// from a recycled row never carry over. Any other value returns convertView unchanged and
		// skips setData.
		if (getItem(position).lastType == 1) {
			convertView = View.inflate(mContext, R.layout.mp_omi_last_text_view, null);
			convertView.setClickable(false);
		}else if (getItem(position).lastType == 0) {
			convertView = View.inflate(mContext, layoutRes, null);
		}
		
		if (getItem(position).lastType == 0) {
			setData(position, convertView, getItem(position));
		}
		return convertView;
	}

	@Override
	protected void setData(final int pos, View convertView, final DocRecords itemData) {
		TextView docTitle = (TextView) getViewFromHolder(convertView, R.id.doc_title);
		TextView docSubDate = (TextView) getViewFromHolder(convertView, R.id.doc_submit_time);
		TextView docRepDate = (TextView) getViewFromHolder(convertView, R.id.doc_reply_time);
		TextView docState = (TextView) getViewFromHolder(convertView, R.id.doc_state);
		ImageView imgOperation = (ImageView) getViewFromHolder(convertView, R.id.doc_image_operation);
		View docLine = getViewFromHolder(convertView, R.id.doc_devi_line);
		
		// These values are copied into finals for capture by the anonymous listener. mPos is the
		// position at bind time and is the index later removed from mData.
		final int isCancle = itemData.canDelete;
		final int freeDocId = itemData.freeDocId;
		final int mPos = pos;
		
		// State 0 (submitted) keeps the operation icon visible, while states 1 and 2 hide it, so
		// only applications still in state 0 can be cancelled from the row. Other states leave the
		// label as the layout defines it.
		if (itemData.freeDocState == 0) {
			docState.setText(getContext().getResources().getString(R.string.t_submitted));
			docState.setTextColor(getContext().getResources().getColor(R.color.tab_btn_text_color));
		}else if (itemData.freeDocState == 1) {
			docState.setText(getContext().getResources().getString(R.string.t_auditing));
			docState.setTextColor(getContext().getResources().getColor(R.color.apply_record_shenhe));
			imgOperation.setVisibility(View.GONE);
		}else if (itemData.freeDocState == 2) {
			docState.setText(getContext().getResources().getString(R.string.t_replied));
			docState.setTextColor(getContext().getResources().getColor(R.color.apply_record_huifu));
			imgOperation.setVisibility(View.GONE);
		}

		docTitle.setText(itemData.freeDocTitle);
		docSubDate.setText(itemData.freeDocSendDate);
		docRepDate.setText(itemData.freeDocReDate);
		docLine.setVisibility(View.VISIBLE);
		
		// Clicking the icon only opens the confirmation dialog, and cancellation happens on the
		// positive button alone.
		imgOperation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(Html.fromHtml(mContext.getString(R.string.center_dialog_content)));
				builder.setTitle("\u63d0\u793a");
				builder.setPositiveButton(mContext.getResources().getString(R.string.center_dialog_yes), 
						new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The cancel runs before the dialog is dismissed. The negative
								// button only dismisses.
								doCancle(itemData, isCancle, mPos);
								dialog.dismiss();
							}
						}
						);
				builder.setNegativeButton(mContext.getResources().getString(R.string.center_dialog_no),
						new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			
			// With canDelete 0, the server request is started and the row is removed locally at
			// once, without waiting for the reply. For example, confirming row 0 makes the former
			// row 1 the new first item after the redraw. With canDelete 1, a fixed message is
			// shown through showToast and nothing is removed. Other values do nothing.
			private void doCancle(DocRecords itemData,int isCancle,int mPos) {
				if (isCancle == 0) {
					deleteItem(itemData.freeDocId);
					mData.remove(mPos);
					
					System.out.println("数据库删除："+itemData.freeDocTitle+"\nlist删除："+mPos);
					notifyDataSetChanged();
					
				}else if (isCancle == 1) {
					showToast("\u60a8\u4e0d\u80fd\u53d6\u6d88\u8be5\u6587\u732e\u7533\u8bf7\u8bb0\u5f55");
				}
			}
		});

	}
	
	/**
	 * Builds the JSON body {"freeDocId": docId} and posts it to the server URL plus
	 * /User/IDeleteApplyArticle, tagged with DocumentApplyRecordFragment.TAG.
	 */
	private void deleteItem(final int docId) {
		JSONObject json = new JSONObject();
		try {
			json.put("freeDocId", docId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpRequest.getInstance().post(getContext(), 
				MyApplication.getServerUrl()+"/User/IDeleteApplyArticle", 
				json, true, DocumentApplyRecordFragment.TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						// A non-null result shows its ERROR_MSG field as a toast, whatever it
						// says. If that field is missing, the exception is only printed. A null
						// result shows the network error string.
						if (result != null) {
							try {
								showToast(result.getString("ERROR_MSG"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							showToast(getContext().getResources().getString(R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
						
					}
				});
	}
}
