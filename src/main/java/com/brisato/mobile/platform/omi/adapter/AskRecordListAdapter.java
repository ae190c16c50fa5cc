/*
 * Lists the user's submitted questions with their review state and lets the user withdraw one.
 * getView inflates either the trailing text row (lastType 1) or the record layout (lastType 0),
 * and only record rows go through setData. setData sets the state label and wires the operation
 * icon to a yes/no dialog. Confirming sends the questionId to the server through deleteItem,
 * removes the entry from mData and calls notifyDataSetChanged. The server's reply only produces a
 * toast. mData keeps the same list reference that was handed to the superclass constructor.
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.fragment.DocumentApplyRecordFragment;
import com.brisato.mobile.platform.omi.model.AskRecords;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AskRecordListAdapter extends SuperAdapter<AskRecords>{
	
	private int layoutRes;
	private Context mContext;
	/**
	 * This is the caller's list, kept so that doDelete can remove the confirmed row by its
	 * position.
	 */
	private List<AskRecords> mData;
	
	public AskRecordListAdapter(Context context, List<AskRecords> list,
			int layoutRes) {
		super(context, list, layoutRes);
		this.mData = list;
		this.mContext = context;
		this.layoutRes = layoutRes;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh view for lastType 0 or 1, so no state from a recycled row
		// carries over, including icon visibility or listeners.
		if (getItem(position).lastType == 1) {

			convertView = View.inflate(mContext, R.layout.mp_omi_last_text_view, null);
		}else if (getItem(position).lastType == 0) {
			convertView = View.inflate(mContext, layoutRes, null);
		}
		
		if (getItem(position).lastType == 0) {
			setData(position, convertView, getItem(position));
		}
		return convertView;
	}

	@Override
	protected void setData(final int pos, View convertView, final AskRecords itemData) {
		TextView askTitle = (TextView) getViewFromHolder(convertView, R.id.ask_title);
		TextView askSubDate = (TextView) getViewFromHolder(convertView, R.id.ask_submit_time);
		TextView askRepDate = (TextView) getViewFromHolder(convertView, R.id.ask_reply_time);
		TextView askState = (TextView) getViewFromHolder(convertView, R.id.ask_state);
		ImageView imgOperation = (ImageView) getViewFromHolder(convertView, R.id.ask_image_operation);
		View docLine = getViewFromHolder(convertView, R.id.ask_devi_line);

		// These values are copied into finals so that the anonymous listener can capture them.
		// mPos is the position at bind time, and it is the index later removed from mData.
		final int isCancle = itemData.canDelete;
		final int questionId = itemData.questionId;
		final int mPos = pos;


		// State 0 (submitted) leaves the operation icon visible, while states 1 and 2 hide it, so
		// only a record still in state 0 can be withdrawn from its row. Any other state leaves the
		// label text and colour as the layout defines them.
		if (itemData.questionState == 0) {
			askState.setText(getContext().getResources().getString(R.string.t_submitted));
			askState.setTextColor(getContext().getResources().getColor(R.color.tab_btn_text_color));
		}else if (itemData.questionState == 1) {
			askState.setText(getContext().getResources().getString(R.string.t_auditing));
			askState.setTextColor(getContext().getResources().getColor(R.color.apply_record_shenhe));
			imgOperation.setVisibility(View.GONE);
		}else if (itemData.questionState == 2) {
			askState.setText(getContext().getResources().getString(R.string.t_replied));
			askState.setTextColor(getContext().getResources().getColor(R.color.apply_record_huifu));
			imgOperation.setVisibility(View.GONE);
		}

		askTitle.setText(itemData.questionContent);
		
		askSubDate.setText(itemData.questionSendDate);
		askRepDate.setText(itemData.questionReDate);
		docLine.setVisibility(View.VISIBLE);
		// Clicking the icon only opens the confirmation dialog, and nothing is deleted until the
		// positive button is pressed.
		imgOperation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage(Html.fromHtml(mContext.getString(R.string.ask_dialog_content)));
					builder.setTitle("\u63d0\u793a");
					builder.setPositiveButton(mContext.getResources().getString(R.string.center_dialog_yes), 
							new android.content.DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The delete runs before the dialog is dismissed. The negative
									// button only dismisses.
									doDelete(itemData, isCancle, mPos);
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
				
				// With canDelete 0, the server request is started and the row is removed from
				// mData at once, without waiting for the reply. For example, confirming the third
				// row (mPos 2) shifts the later items up by one before the list is redrawn. With
				// canDelete 1, a fixed toast is shown and the list is left untouched. Other values
				// do nothing.
				private void doDelete(AskRecords itemData,int isCancle,int mPos) {
					if (isCancle == 0) {
						deleteItem(itemData.questionId);
						mData.remove(mPos);
						notifyDataSetChanged();
						System.out.println("数据库删除："+itemData.questionContent+"\nlist删除："+mPos);

					}else if (isCancle == 1) {
						Toast.makeText(getContext(), "\u4e0d\u53ef\u53d6\u6d88", Toast.LENGTH_LONG).show();
					}
				}
			});
	}
	
	/**
	 * Builds the JSON body {"questionId": askId} and posts it to the server URL plus
	 * /User/IDeleteAskQuestion, tagged with DocumentApplyRecordFragment.TAG.
	 */
	private void deleteItem(final int askId){

		JSONObject json = new JSONObject();
		try {
			json.put("questionId", askId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpRequest.getInstance().post(getContext(), 
				MyApplication.getServerUrl()+"/User/IDeleteAskQuestion", 
				json, true, DocumentApplyRecordFragment.TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						// A non-null result shows its ERROR_MSG field as a toast, whatever its
						// content. If that field is missing, the JSONException is only printed and
						// no toast appears. A null result shows the network error string.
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
