/*
 * Lets a logged-in user change their password: the three fields are validated locally and the
 * passwords are MD5-hashed. They are then posted together with the current user's id, token and
 * flags. On success, the MODEL returned by the server becomes the app-wide User, a confirmation
 * toast is shown, the keyboard is closed, and the screen finishes after two seconds. A server
 * rejection shows its ERROR_MSG as a toast.
 */
package com.brisato.mobile.platform.omi.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.model.User;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;
import com.brisato.mobile.platform.omi.utils.OmiHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends FBaseActivity implements
		View.OnClickListener {
	public static final String TAG = ModifyPasswordActivity.class
			.getSimpleName();

	private ImageButton modify_password_confirm, modify_password_dismiss;

	private EditText old_password, new_password, repeat_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.mp_omi_activity_modify_password);
		initView();

	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setTitleText(R.string.modify_password_title);
	}

	private void initView() {
		old_password = (EditText) findViewById(R.id.old_password);
		new_password = (EditText) findViewById(R.id.new_password);
		repeat_password = (EditText) findViewById(R.id.repeat_password);
		modify_password_confirm = (ImageButton) findViewById(R.id.modifypassword_accept_btn);

		// the dismiss button is never looked up, so it may be null here
		if (modify_password_dismiss != null) {
			modify_password_dismiss.setOnClickListener(this);
		}
		modify_password_confirm.setOnClickListener(this);

		old_password.setFocusable(true);
		CommonUtil.showInputMethod(this, old_password);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.modifypassword_accept_btn) {

			SharedPreferences pref = getSharedPreferences("omi_setting",
					MODE_PRIVATE);

			// The request is sent only when the stored "wifi_status" flag is true; when the key
			// was never written it defaults to true.
			boolean isConnect = pref.getBoolean("wifi_status", true);

			Log.i(TAG, "" + isConnect);

			if (isConnect) {

				modifyPassword();

			} else {

				Toast.makeText(this, "wifi已关闭", Toast.LENGTH_LONG).show();

			}

		}

	}

	private void modifyPassword() {
		// Validation runs first; a failed check has already shown its toast, so this returns
		// without any request.
		if (!checkInput())
			return;
		JSONObject json = new JSONObject();
		try {
			json.put("memberId", MyApplication.getAppContext().getUser()
					.getMemberId());

			// All three passwords are sent as MD5Encoder digests (UTF-8) rather than as typed.
			json.put("oldPwd",
					OmiHelper.MD5Encoder(old_password.getText().toString(),
							"utf-8"));

			json.put("newPwd",
					OmiHelper.MD5Encoder(new_password.getText().toString(),
							"utf-8"));

			json.put("repeatPwd",
					OmiHelper.MD5Encoder(repeat_password.getText().toString(),
							"utf-8"));

			// Token, IsOwn and IsPawer come from the user stored by the last login, so a logged-in
			// user must already be set.
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());

			json.put("IsOwn", MyApplication.getAppContext().getUser().getIsOwn());

			json.put("IsPawer", MyApplication.getAppContext().getUser()
					.getIsPawer());
		} catch (JSONException e) {

			e.printStackTrace();
		}

		HttpRequest.getInstance().post(
				this,
				new StringBuilder().append(MyApplication.getServerUrl())
						.append("/User/IModifyPassword").toString(), json,
				true, TAG, null, new HttpRequestCallback<JSONObject>() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onResult(JSONObject result) {
						if (result != null) {
							try {
								if ("1".equals(result.getString("SUCCESS"))) {

									// Replaces the current user with the returned model before the
									// screen closes, so later requests use the token the server
									// sent back.
									store(result.getJSONObject("MODEL"));
									showToast(getResources().getString(
											R.string.dialog_prompt_modify_pwd));
									// 关闭键盘
									CommonUtil.hideInputMethod(
											ModifyPasswordActivity.this,
											old_password.getWindowToken());
									CommonUtil.hideInputMethod(
											ModifyPasswordActivity.this,
											new_password.getWindowToken());
									CommonUtil.hideInputMethod(
											ModifyPasswordActivity.this,
											repeat_password.getWindowToken());

									// 延迟2s返回上一个页面
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											finish();
										}
									}, 2000);
								} else {
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
				});

	}

	/**
	 * Rebuilds the User from only the ten keys below and replaces the whole app-wide user with it;
	 * a missing key leaves later fields unset.
	 */
	private void store(JSONObject js) {

		User user = new User();

		user.setLogin(true);

		try {

			user.setMemberName(js.getString("MemberName"));
			user.setMemberAreaId(js.getString("MemberAreaId"));
			user.setMemberClassId(js.getString("MemberClassId"));
			user.setMemberId(js.getInt("MemberId"));
			user.setMemberMobile(js.getString("MemberMobile"));
			user.setMemberDeptId(js.getString("MemberDeptId"));
			user.setTokenId(js.getString("TokenId"));
			user.setMemberSeracher(js.getString("MemberSeracher"));
			user.setIsOwn(js.getInt("IsOwn"));
			user.setIsPawer(js.getInt("IsPawer"));

		} catch (JSONException e) {

			e.printStackTrace();

		}

		MyApplication.getAppContext().setUser(user);

	}

	/**
	 * Checks in order and stops at the first failure with its toast: each field non-empty, new
	 * equals repeat, then OmiHelper.RegistCheck on the new password. E.g. new "abc123" and repeat
	 * "abc124" stop at the mismatch, and the format is never checked.
	 */
	private boolean checkInput() {
		if (TextUtils.isEmpty(old_password.getText().toString())) {
			showToast(getResources().getString(R.string.old_password_empty_err));
			return false;
		}
		if (TextUtils.isEmpty(new_password.getText().toString())) {
			showToast(getResources().getString(R.string.new_password_empty_err));
			return false;
		}
		if (TextUtils.isEmpty(repeat_password.getText().toString())) {
			showToast(getResources().getString(
					R.string.repeat_password_empty_err));
			return false;
		}
		if (!new_password.getText().toString()
				.equals(repeat_password.getText().toString())) {
			showToast(getResources().getString(R.string.new_password_same_err));
			return false;
		}
		if (!OmiHelper.RegistCheck(new_password.getText().toString())) {
			showToast(getResources()
					.getString(R.string.regsit_password_format));
			return false;
		}
		return true;
	}

	@Override
	protected void onCancelHttpRequest() {

		// Cancels requests tagged with TAG, the tag passed to post in modifyPassword.
		HttpRequest.getInstance().cancelPendingRequests(TAG);

	}

}
