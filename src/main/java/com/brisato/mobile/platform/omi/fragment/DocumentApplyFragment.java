/*
 * Shows a form for applying for a document, checks its fields and posts them as JSON to the
 * server's IApplyForArticle endpoint. onCreateView inflates the layout, binds the views in
 * initView and fills the spinner from a string array. From then on onItemSelected keeps selecttext
 * and the visibility of the qita field in step with the spinner. A tap on the submit image runs
 * CheckWenXianApply, and only when that passes does gotowenxianapply build and send the request; a
 * successful reply clears the form. Requests carry TAG so onCancelHttpRequest can drop any that
 * are still pending.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.annotation.SuppressLint;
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

@SuppressLint("HandlerLeak")
public class DocumentApplyFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener{
	/**
	 * Tag attached to the request sent here, which lets onCancelHttpRequest cancel it by the same
	 * value.
	 */
	private static String TAG=DocumentApplyFragment.class.getSimpleName();
	private View rootView;
	private EditText wenxiantitle;
	private EditText wenxianotherinfo;
	private EditText wenxianuserinfo;
	private EditText qita;
	private CheckBox wenxianapply_checkbox;
	private Spinner wenxianyongtuspinner;
	private ImageView wenxiansubmit;
	private ArrayAdapter<String> adapter;
	List<String> spinnerlist = null;
	/**
	 * Usage text sent as freeUser. onItemSelected sets it for the spinner items that do not show
	 * qita, and gotowenxianapply overwrites it with the qita text when position 2 is selected. It
	 * stays empty until one of these runs.
	 */
	private String selecttext = "";
	private int type=0x63;
	
	 /**
	  * Puts type into the fragment's arguments under the key "type".
	  */
	 public static DocumentApplyFragment newInstance(int type) {
		 DocumentApplyFragment fragment = new DocumentApplyFragment();
	        Bundle args = new Bundle();
	        args.putInt("type", type);
	        fragment.setArguments(args);
	        return fragment;
	    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_wenxianapply, container,
				false);
		initView();
		// Items come from R.array.spinner_item, and the same item layout is used for the closed
		// spinner and for its drop-down rows.
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.mp_omi_onlineask_documentapply_item, getResources().getStringArray(R.array.spinner_item));
		adapter.setDropDownViewResource(R.layout.mp_omi_onlineask_documentapply_item);
		wenxianyongtuspinner.setAdapter(adapter);
		wenxianyongtuspinner.setOnItemSelectedListener(this);
		return rootView;
	}
	

	/**
	 * Must run after rootView is inflated, since every lookup goes through it. It also focuses the
	 * title field and opens the soft keyboard on it.
	 */
	private void initView() {
		wenxiantitle = (EditText) rootView.findViewById(R.id.wenxiantitle);
		wenxianotherinfo = (EditText) rootView
				.findViewById(R.id.wenxianotherinfo);
		wenxianuserinfo = (EditText) rootView.findViewById(R.id.wenxianuserinfo);
		qita = (EditText) rootView.findViewById(R.id.qita);
		wenxianapply_checkbox = (CheckBox) rootView
				.findViewById(R.id.wenxianapply_checkbox);
		wenxianyongtuspinner = (Spinner) rootView
				.findViewById(R.id.wenxianyongtuspinner);
		wenxiansubmit = (ImageView) rootView.findViewById(R.id.wenxiansubmit);
		
		wenxiantitle.setFocusable(true);
		CommonUtil.showInputMethod(getActivity(), wenxiantitle);
		wenxiansubmit.setOnClickListener(this);
	}

	/**
	 * Builds the body from the session token and the trimmed field texts, then posts it, handing
	 * isShow straight to HttpRequest.post. A JSONException while building is only printed, so the
	 * request still goes out with whatever keys were put before the failure.
	 */
	private void gotowenxianapply(boolean isShow) {
		JSONObject json = new JSONObject();
		try {
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
			json.put("freeDocTitle", wenxiantitle.getText().toString().trim());
			json.put("otherInfo", wenxianotherinfo.getText().toString().trim());
			json.put("userInfo", wenxianuserinfo.getText().toString().trim());
			// At position 2, freeUser comes from the qita field instead of the spinner text. That
			// value is also stored in selecttext, so selecttext keeps it after the submit.
			if(wenxianyongtuspinner.getSelectedItemPosition() == 2){
				selecttext = qita.getText().toString().trim();
				json.put("freeUser", selecttext);
			}else{
				json.put("freeUser", selecttext);
			}
			// Always sent as true, because CheckWenXianApply has already refused any submit with
			// the box unchecked.
			json.put("IsCheck", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(
				getActivity(),
				MyApplication.getServerUrl() + "/Question/IApplyForArticle",
				json, isShow,TAG,new HttpRequestCallback<JSONObject>() {
					
					@Override
					public void onResult(JSONObject result) {
						if (result != null) {
							try {
								// The server's ERROR_MSG is shown on both outcomes. On success the
								// form is also reset: every text field is emptied, the spinner
								// goes back to position 0, qita is hidden and the box is
								// unchecked.
								if (result.getString("SUCCESS").equals("1")) {
									wenxiantitle.setText("");
									wenxianotherinfo.setText("");
									wenxianuserinfo.setText("");
									qita.setText("");
									wenxianyongtuspinner.setSelection(0);
									qita.setVisibility(View.GONE);
									wenxianapply_checkbox.setChecked(false);
									showToast(result.getString("ERROR_MSG"));
								} else {
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A null result is reported as a network error.
							showToast(getResources().getString(
									R.string.network_err));
						}
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});
	}

	/**
	 * Checks the fields in a fixed order, shows a toast only for the first problem found and
	 * returns false. The order is: title, other info, user info, an empty qita at position 2, the
	 * checkbox, then a qita shorter than 2 characters at position 2. Example: at position 2, with
	 * every text filled, the box checked and qita "a", only the last test fails and the qitaLength
	 * message is shown.
	 */
	public boolean CheckWenXianApply() {
		boolean isRight = true;
		if (TextUtils.isEmpty(wenxiantitle.getText().toString().trim())) {
			isRight = false;
			showToast(getString(R.string.emptytitle));
		} else if (TextUtils.isEmpty(wenxianotherinfo.getText().toString()
				.trim())) {
			isRight = false;
			showToast(getResources().getString(R.string.emptyotherinfo));
		} else if (TextUtils.isEmpty(wenxianuserinfo.getText().toString()
				.trim())) {
			isRight = false;
			showToast(getResources().getString(R.string.emptyuserinfo));
		} else if (TextUtils.isEmpty(qita.getText().toString().trim()) && wenxianyongtuspinner.getSelectedItemPosition() == 2) {
			isRight = false;
			showToast(getResources().getString(R.string.emptyyongtu));
		} else if (!wenxianapply_checkbox.isChecked()) {
			isRight = false;
			showToast(getResources().getString(R.string.checkread));
		}else if(wenxianyongtuspinner.getSelectedItemPosition() == 2 && qita.getText().toString().trim().length()<2){
			isRight = false;
			showToast(getResources().getString(R.string.qitaLength));
		}
		return isRight;
	}

	@Override
	public void onClick(View v) {
		// Validation runs first and stops the submit when it fails; the request is then sent with
		// isShow set to true.
		if (v.getId() == R.id.wenxiansubmit && CheckWenXianApply()) {
			gotowenxianapply(true);
		}
	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.wenxianyongtuspinner) {
			
			// qita is shown only for the item whose text equals spinnertext3. For that item
			// selecttext is left unchanged, so gotowenxianapply has to read qita instead.
			if(adapter.getItem(position).toString().equals(getResources().getString(R.string.spinnertext3)))
			{
				qita.setVisibility(View.VISIBLE);
			}else{
				qita.setVisibility(View.GONE);
				selecttext = adapter.getItem(position).toString().trim();
			}
			parent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Shows the emptynianjuanqi message whenever the spinner reports that nothing is selected.
		showToast(getResources().getString(R.string.emptynianjuanqi));
	}
}
