/*
 * Change-password page with fields for the old, new and repeated password and an accept button
 * that calls modifyPassword. checkInput validates the fields in a fixed order and stops at the
 * first failure with a toast. Only when it passes are the three values encoded with
 * OmiHelper.MD5Encoder and posted together with the current user's memberId, tokenID, IsOwn and
 * IsPawer. onDisplay and a successful reply both empty the fields and toggle the soft keyboard;
 * requests carry TAG so onCancelHttpRequest can cancel them.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;
import com.brisato.mobile.platform.omi.utils.OmiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPasswordFragment extends BaseFragment implements
		OnPagerDisplay, View.OnClickListener {
	private static final String TAG = UserInfoFragment.class.getSimpleName();
	private View rootView;
	private ImageButton modifyPassword;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText repeatPassword;

	public ModifyPasswordFragment() {

	}

	public static ModifyPasswordFragment newInstance() {
		ModifyPasswordFragment f = new ModifyPasswordFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_activity_modify_password,
				container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	private void initView() {
		oldPassword = (EditText) rootView.findViewById(R.id.old_password);
		newPassword = (EditText) rootView.findViewById(R.id.new_password);
		repeatPassword = (EditText) rootView.findViewById(R.id.repeat_password);
		modifyPassword = (ImageButton) rootView
				.findViewById(R.id.modifypassword_accept_btn);
		// The accept button is the only view with a listener, and onClick dispatches on its id
		// alone.
		modifyPassword.setOnClickListener(this);
		oldPassword.setFocusable(true);
		newPassword.setFocusable(true);
		repeatPassword.setFocusable(true);
	}

	@Override
	public void onDisplay() {
		// Runs each time the page is shown. It focuses the old-password field and toggles the soft
		// keyboard, since toggleSoftInput shows it if hidden and hides it if shown. It then
		// empties all three fields so no earlier entry remains.
		oldPassword.requestFocus();
		final InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
		oldPassword.setText("");
		newPassword.setText("");
		repeatPassword.setText("");
	}

	@Override
	public void onDisappear() {
		

	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.modifypassword_accept_btn) {
			modifyPassword();
		}
	}

	private void modifyPassword() {
		// Nothing is sent when checkInput returns false; the toast explaining why has already been
		// shown there.
		if (checkInput()) {
			JSONObject json = new JSONObject();
			try {
				json.put("memberId", MyApplication.getAppContext().getUser()
						.getMemberId());
				json.put("oldPwd", OmiHelper.MD5Encoder(oldPassword.getText()
						.toString(), "utf-8"));
				json.put("newPwd", OmiHelper.MD5Encoder(newPassword.getText()
						.toString(), "utf-8"));
				// repeatPwd is sent as well, even though checkInput has already required it to
				// equal the new password.
				json.put("repeatPwd", OmiHelper.MD5Encoder(repeatPassword
						.getText().toString(), "utf-8"));
				json.put("tokenID", MyApplication.getAppContext().getUser()
						.getTokenId());
				json.put("IsOwn", MyApplication.getAppContext().getUser()
						.getIsOwn());
				json.put("IsPawer", MyApplication.getAppContext().getUser()
						.getIsPawer());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpRequest.getInstance().post(
					getActivity(),
					MyApplication.getServerUrl() + "/User/IModifyPassword",
					json, true, TAG, null, new HttpRequestCallback<JSONObject>() {

						@Override
						public void onResult(JSONObject result) {
							// The raw reply is logged. A null reply shows no toast, while a reply
							// whose SUCCESS is not "1" shows its ERROR_MSG.
							Log.i(TAG, String.valueOf(result));
							if (result != null) {

								try {
									if ("1".equals(result.getString("SUCCESS"))) {
										// On success the fields are emptied and the keyboard
										// toggled before the confirmation toast.
										hideInput();
										showToast(getResources().getString(R.string.dialog_prompt_modify_pwd));
									} else {
										showToast(result.getString("ERROR_MSG"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
		}
	}

	/**
	 * Rules in order: the old password is non-empty, the new password is non-empty, the new
	 * password passes OmiHelper.RegistCheck, the repeat is non-empty, and the repeat equals the
	 * new password. Only the first failing rule shows a toast. Example: old filled, new "abc"
	 * failing RegistCheck and repeat empty gives only the format toast, and the repeat field is
	 * not examined.
	 */
	private boolean checkInput() {
		boolean isCorrect = true;
		if (TextUtils.isEmpty(oldPassword.getText().toString())) {
			showToast(getResources().getString(R.string.old_password_empty_err));
			return false;
		} else if (TextUtils.isEmpty(newPassword.getText().toString())) {

			showToast(getResources().getString(R.string.new_password_empty_err));
			return false;
		} else if (!OmiHelper.RegistCheck(newPassword.getText().toString())) {
			isCorrect = false;
			showToast(getResources().getString(
					R.string.regsit_password_format));
		} else if (TextUtils.isEmpty(repeatPassword.getText().toString())) {
			showToast(getResources().getString(
					R.string.repeat_password_empty_err));
			return false;
		} else if (!newPassword.getText().toString()
				.equals(repeatPassword.getText().toString())) {
			showToast(getResources()
					.getString(R.string.new_password_same_err));
			return false;
		}else if (!OmiHelper.RegistCheck(newPassword.getText().toString())) {
			showToast(getResources().getString(R.string.regsit_password_format));
			isCorrect = false;
		}
		return isCorrect;
	}
	/**
	 * Clears the three fields and toggles the soft keyboard; being a toggle, it hides the keyboard
	 * only if it is currently showing.
	 */
	private void hideInput() {
		oldPassword.setText("");
		newPassword.setText("");
		repeatPassword.setText("");
		final InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
