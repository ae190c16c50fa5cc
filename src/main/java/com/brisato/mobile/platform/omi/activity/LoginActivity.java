/*
 * Login screen that checks the entered account and password, posts them to the server's
 * /User/ILoginUser endpoint with the password DES-encoded, and on success saves the remember-me
 * state, builds a User into the application context, returns RESULT_OK and finishes. The
 * SharedPreferences file "OMILogin" is shared state: rememberPassword writes the keys isRemember,
 * userName and passWord, and initData reads them to prefill the form on the next launch. Requests
 * are tagged with TAG, so onCancelHttpRequest can cancel whatever is still pending.
 */
package com.brisato.mobile.platform.omi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.model.User;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.DES;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 登录
 *
 */
public class LoginActivity extends FBaseActivity implements View.OnClickListener {
	private static final String TAG = LoginActivity.class.getSimpleName();
	private EditText userName;
	private EditText password;
	private CheckBox checkbox;
	private TextView forgetPassword;
	private ImageButton loginBtn;
	private ImageButton registBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class takes the layout id. initView must run before initData, because initData
		// uses the view fields it assigns.
		super.onCreate(savedInstanceState, R.layout.mp_omi_activity_login);
		initView();
		initData();
	}
	
	@Override
	protected void setTitle() {
		super.setTitle();
		setTitleText(R.string.login_title);
	}

	private void initView() {
		userName = (EditText) findViewById(R.id.user_name);
		password = (EditText) findViewById(R.id.password);
		checkbox = (CheckBox) findViewById(R.id.remeberPassword);
		forgetPassword = (TextView) findViewById(R.id.forget_password);
		loginBtn = (ImageButton) findViewById(R.id.login_btn);
		registBtn = (ImageButton) findViewById(R.id.regiest_btn);
		userName.setFocusable(true);
    	password.setFocusable(true);
    	CommonUtil.showInputMethod(this, userName);
	}
	
	private void initData() {
		forgetPassword.setText(R.string.forget_password);
		// OR-ing with the current flags keeps the existing paint flags and adds underlining.
		forgetPassword.setPaintFlags(forgetPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		forgetPassword.setTextColor(getResources().getColor(R.color.hint_font_color));
		loginBtn.setOnClickListener(this);
		registBtn.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);

		// Reads the same file and keys that rememberPassword writes. When isRemember is false the
		// fields stay empty.
		SharedPreferences sharedPreferences = getSharedPreferences("OMILogin",MODE_PRIVATE);
		boolean isRemember = sharedPreferences.getBoolean("isRemember", false);
		if(isRemember){
			userName.setText(sharedPreferences.getString("userName", ""));
			password.setText(sharedPreferences.getString("passWord",""));
			checkbox.setChecked(true);
		}else{
			//在没有选记住密码的情况下，将全局配置的user清空
			MyApplication.getAppContext().clearUser();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login_btn) {
			// Hides the keyboard from both fields before validation and the request.
			CommonUtil.hideInputMethod(this, userName.getWindowToken());
			CommonUtil.hideInputMethod(this, password.getWindowToken());
			// Any exception from login, including from DESEncode, is only printed, so the tap has
			// no visible effect.
			try {
				login();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.regiest_btn) {
			startActivity(new Intent(getApplicationContext(), RegistActivity.class));
		} else if (id == R.id.forget_password) {
			startActivity(new Intent(getApplicationContext(), ForgetPasswordActivity.class));
		}
	}

	/**
	 * 登录
	 */
	private void login() throws Exception {
		// Input is trimmed, so whitespace-only text such as "  " counts as empty and no request is
		// sent. The user name is checked first, so at most one toast appears.
		if (TextUtils.isEmpty(userName.getText().toString().trim())) {
			showToast(getResources().getString(R.string.username_empty));
		} else if (TextUtils.isEmpty(password.getText().toString().trim())) {
			showToast(getResources().getString(R.string.password_empty));
		} else {
			LoginUser();
		}
	}
	
	/**
	 * 调用登录http请求
	 * @throws Exception 
	 */
	private void LoginUser() throws Exception {
		JSONObject json = new JSONObject();
		try {
			// Values are sent trimmed, but rememberPassword stores the untrimmed field text.
			json.put("memberPort", userName.getText().toString().trim());
			json.put("memberPwd", DES.DESEncode(password.getText().toString().trim()));
			json.put("chkState", checkbox.isChecked());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Passing TAG as the request tag is what lets onCancelHttpRequest cancel this call.
		HttpRequest.getInstance().post(this, MyApplication.getServerUrl()+"/User/ILoginUser", json,
				true, TAG, null,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						if (result != null) {
							try {
								// If SUCCESS is missing, getString throws. The exception is only
								// printed, so no toast appears and the screen stays open.
								if(result.getString("SUCCESS").equals("1")){	
									//缓存用户信息到SharedPreferences
									rememberPassword();
									//登录成功后保存用户的基本信息
									JSONObject js = result.getJSONObject("MODEL");
									// rememberPassword has already run by this point. If MODEL is
									// absent, getJSONObject throws, so the preferences are saved
									// but no user is set and the activity does not finish.
									store(js);
									LoginActivity.this.setResult(RESULT_OK);
									LoginActivity.this.finish();
								}else{
									// On a server-side failure only the password is cleared, and
									// the user name is kept for a retry.
									password.setText(null);
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} 
						}else{
							showToast(getResources().getString(R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});
	}

	/**
	 * 记住密码
	 */
	private void rememberPassword() {
		SharedPreferences sharedPreferences = getSharedPreferences("OMILogin",MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// isRemember is always written. When it is unchecked only passWord is removed; a
		// previously saved userName stays but is not loaded, because initData checks isRemember
		// first.
		editor.putBoolean("isRemember", checkbox.isChecked());
		if (checkbox.isChecked()) {
			editor.putString("userName", userName.getText().toString());
			editor.putString("passWord", password.getText().toString());
		} else {
			editor.remove("passWord");
		}
		// commit writes synchronously, so the values are stored before the activity finishes.
		editor.commit();
	}
	
	/**
	 * 登录后保存用户信息
	 * @param js
	 */
	private void store(JSONObject js) {
		// The login flag is set before parsing. A missing key throws and skips the remaining
		// setters, but the partly filled user is still stored below.
		User user = new User();
		user.setLogin(true);
		try {
			user.setMemberId(js.getInt("MemberId"));
			user.setMemberPort(js.getString("MemberPort"));
			user.setMemberName(js.getString("MemberName"));
			user.setMemberAreaId(js.getString("MemberAreaId"));
			user.setMemberAreaName(js.getString("MemberAreaName"));
			user.setMemberAreaParentId(js.getInt("MemberAreaParentId"));
			user.setMemberAreaParentName(js.getString("MemberAreaParentName"));
			user.setMemberEmail(js.getString("MemberEmail"));
			user.setMemberHospital(js.getString("MemberHospital"));
			user.setMemberClassId(js.getString("MemberClassId"));
			user.setMemberClassName(js.getString("MemberClassName"));
			user.setMemberDeptId(js.getString("MemberDeptId"));
			user.setMemberMobile(js.getString("MemberMobile"));
			user.setMemberSeracher(js.getString("MemberSeracher"));
			user.setTokenId(js.getString("TokenId"));
			user.setIsOwn(js.getInt("IsOwn"));
			user.setIsPawer(js.getInt("IsPawer"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyApplication.getAppContext().setUser(user);
	}
	
	@Override
	protected void onCancelHttpRequest() {
		// Cancels every pending request tagged with this activity's TAG.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}
}
