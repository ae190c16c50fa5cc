/*
 * A question form built from a content field, a user-info field, a purpose spinner, an optional
 * "other" text field (qita) and a consent checkbox. Pressing submit runs CheckOnLineAsk, which
 * shows the first rule that fails as a toast. Only when every rule passes does gotoonlineask post
 * the fields to IAskForQuestion. The spinner listener and gotoonlineask share the result field.
 * Choosing an ordinary item stores its text there, while at submit spinner position 2 takes the
 * value from qita instead. A successful reply clears the form and sets it back to its first
 * spinner item.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnLineAskFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private static String TAG = OnLineAskFragment.class.getSimpleName();
	private EditText onlineaskcontent, onlineaskuserinfo,qita;
	private ImageView onlineasksubmit;
	private ArrayAdapter<String> adapter;
	/**
	 * Purpose text sent as questionUser. It is null until onItemSelected stores an item, and it is
	 * overwritten with qita's text when position 2 is submitted.
	 */
	private String result;
	private View rootView;
	List<String> spinnerlist = null;
	/**
	 * type undefine;
	 */
	private int type = 99;

	private Spinner onlineaskspinner;
	private CheckBox onlineask_checkbox;

	public OnLineAskFragment() {
	}

	public static OnLineAskFragment newInstance(int type) {
		OnLineAskFragment fragment = new OnLineAskFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater
				.inflate(R.layout.mp_omi_onlineask, container, false);
		initView();
		// The spinner items come from the string array resource spinner_item, and the same item
		// layout is used for the closed view and the drop-down.
		adapter = new ArrayAdapter<String>(getActivity(), // 上下文
				R.layout.mp_omi_onlineask_documentapply_item, // 选择spinner显示的样式
				getResources().getStringArray(R.array.spinner_item)); // 获取字符串数组
		adapter.setDropDownViewResource(R.layout.mp_omi_onlineask_documentapply_item);
		onlineaskspinner.setAdapter(adapter);
		onlineaskspinner.setOnItemSelectedListener(this);
		return rootView;
	}

	private void initView() {
		qita = (EditText) rootView.findViewById(R.id.qita);
		onlineaskcontent = (EditText) rootView
				.findViewById(R.id.onlineaskcontent);
		onlineaskuserinfo = (EditText) rootView
				.findViewById(R.id.onlineaskuserinfo);
		onlineaskspinner = (Spinner) rootView
				.findViewById(R.id.onlineaskspinner);
		onlineasksubmit = (ImageView) rootView
				.findViewById(R.id.onlineasksubmit);
		onlineask_checkbox = (CheckBox) rootView
				.findViewById(R.id.onlineask_checkbox);
		onlineaskcontent.setFocusable(true);
		// Moves focus and the soft keyboard to the question content field when the view is built.
		CommonUtil.showInputMethod(getActivity(), onlineaskcontent);
		onlineasksubmit.setOnClickListener(this);
	}

	/**
	 * The checks run in order and stop at the first failure, so only one toast appears. For
	 * example, with content and user info filled, position 2, qita "a" and the box checked, the
	 * third check passes because qita is not empty. The last check then fails because the length
	 * is 1, and the qitaLength toast is shown.
	 */
	public boolean CheckOnLineAsk() {
		boolean isCan = true;
		if (TextUtils.isEmpty(onlineaskcontent.getText().toString().trim())) {
			isCan = false;
			showToast(getString(R.string.emptycontent));
		} else if (TextUtils
				.isEmpty(onlineaskuserinfo.getText().toString().trim())) {
			isCan = false;
			showToast(getString(R.string.emptyuserinfo));
		} else if (TextUtils.isEmpty(qita.getText().toString().trim())
				&& onlineaskspinner.getSelectedItemPosition() == 2) {
			isCan = false;
			showToast(getResources().getString(R.string.emptyyongtu));
		} else if (!onlineask_checkbox.isChecked()) {
			isCan = false;
			showToast(getResources().getString(R.string.checkread));
		} else if (onlineaskspinner.getSelectedItemPosition() == 2&&qita.getText()
				.toString().trim().length()<2) {
			 isCan=false; 
			 showToast(getResources().getString(R.string.qitaLength));
		}  
		return isCan;

	}

	private void gotoonlineask(boolean isShow) {
		JSONObject json = new JSONObject();
		try {
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
			json.put("questionContent", onlineaskcontent.getText().toString()
					.trim());
			json.put("userInfo", onlineaskuserinfo.getText().toString().trim());
            // Position 2 reads the free text from qita into result. Any other position sends the
            // item text that onItemSelected last stored.
            if(onlineaskspinner.getSelectedItemPosition()==2){  
                result = qita.getText().toString().trim();              
                json.put("questionUser", result);
            }else{
                json.put("questionUser", result);
            }
			// This is always true here, because gotoonlineask is only called after CheckOnLineAsk
			// has required the box to be checked.
			json.put("IsCheck", onlineask_checkbox.isChecked());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is tagged with TAG, so onCancelHttpRequest can cancel it while it is still
		// pending.
		HttpRequest.getInstance().post(
				getActivity(),
				MyApplication.getServerUrl()
						+ "/Question/IAskForQuestion", json, isShow, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						if (result != null) {
							try {
								boolean success = result.getString("SUCCESS")
										.equals("1");

								if (success) {
									// On success, the server's ERROR_MSG field is shown as the
									// confirmation text.
									showToast(result.getString("ERROR_MSG"));
									qita.setText("");
									onlineaskcontent.setText("");
									onlineaskuserinfo.setText("");
									// Hides the other field and moves the spinner back to its
									// first item, undoing the state of a position 2 submission.
									qita.setVisibility(View.GONE);
									onlineaskspinner.setSelection(0);
									onlineask_checkbox.setChecked(false);
								} else {
									showToast(result
											.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							showToast(getResources().getString(
									R.string.network_err));
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.onlineasksubmit) {
			if (CheckOnLineAsk()) {
				gotoonlineask(true);
			}
		}
	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.onlineaskspinner) {
			// The other field is shown when the item text equals spinnertext3. In that case result
			// is left unchanged, because gotoonlineask reads the text from qita instead.
			if (adapter.getItem(position).toString().trim()
					.equals(getResources().getString(R.string.spinnertext3))) {
				qita.setVisibility(View.VISIBLE);
			} else {
				qita.setVisibility(View.GONE);
				result = adapter.getItem(position).toString().trim();   
			} 
			parent.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
