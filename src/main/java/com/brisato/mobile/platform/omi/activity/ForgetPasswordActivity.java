/*
 * Lets a user request a password reset by email. onClick either closes the screen or runs
 * sendEmail, which validates the address and only then calls forgetPassword to post it to the
 * server. The find button is disabled while the request is in flight, and either callback enables
 * it again.
 */
package com.brisato.mobile.platform.omi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;
import com.brisato.mobile.platform.omi.utils.OmiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码页面
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = ForgetPasswordActivity.class.getSimpleName();
	private ImageButton closeBtn;      // 关闭按钮
	private EditText email;            // 邮箱编辑输入框
	private ImageButton findPasswordBtn;  // 找回密码

	/**
	 * UI入口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_omi_activity_forgetpassword);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		closeBtn = (ImageButton) findViewById(R.id.activity_close_btn);   // 关闭
		email = (EditText) findViewById(R.id.email_edit);  // 邮箱
		findPasswordBtn = (ImageButton) findViewById(R.id.find_password_btn);  // 找回密码
	}

	/**
	 * 初始化界面
	 */
	private void initData() {
		closeBtn.setOnClickListener(this);   // 关闭
		findPasswordBtn.setOnClickListener(this);  // 找回密码
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.activity_close_btn) {
			CommonUtil.hideInputMethod(getApplicationContext(), email.getWindowToken());
			finish();
		} else if (id == R.id.find_password_btn) {
			sendEmail();
		}
	}

	/**
	 * 校验输入的邮箱，通过后请求找回密码
	 */
	private void sendEmail() {
		// index is the position of the first '@'; the domain check below is reached only after
		// isEmail passes, and it compares the text that follows that '@'.
		String userName = email.getText().toString().trim();
		int index = userName.indexOf("@");
		if (TextUtils.isEmpty(email.getText().toString().trim())) {
			showToast(getResources().getString(R.string.email_empty));
		} else if (!OmiHelper.isEmail(email.getText().toString().trim())) {
			showToast(getResources().getString(R.string.email_error));
		} else if ("corp.example".equalsIgnoreCase(email.getText().toString().trim().substring(index + 1))) {
			showToast(getResources().getString(R.string.email_check_successed));
		} else {
			// Disabled so a second tap cannot start another request before a callback enables it
			// again.
			findPasswordBtn.setEnabled(false);
			forgetPassword();
		}

	}

	/**
	 * 请求找回密码
	 * 
	 */
	private void forgetPassword() {
		JSONObject json = new JSONObject();
		try {
			json.put("memberEmail", email.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().post(this, new StringBuilder(String.valueOf(MyApplication.getServerUrl())).append("/User/IGetPassword").toString(), json, true, TAG,
				null, new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						// Enabled again before the result is checked, so every outcome, including
						// a null result or a JSON error, leaves the button usable.
						findPasswordBtn.setEnabled(true);
						if (result != null) {
							try {
								// On success the toast adds the entered address after the sent
								// message and the screen closes; otherwise the server's ERROR_MSG
								// is shown.
								if ("1".equals(result.getString("SUCCESS"))) {
									showToast(new StringBuilder(getResources().getString(R.string.email_send_successed)).append(email.getText().toString().trim())
											.toString());
									finish();
								} else {
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							showToast(getResources().getString(R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						findPasswordBtn.setEnabled(true);
					}
				});
	}

	/**
	 * 结束网络请求
	 */
	@Override
	protected void onCancelHttpRequest() {
		// Cancels only requests tagged with this class's TAG, such as the reset request.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

}
