/*
 * Hosts the app's main screen: a title bar with two buttons that open the left or the secondary
 * sliding menu, plus a DrawerView that swaps fragments into the content area. onCreate builds the
 * views and the sliding menu, and it runs an automatic member login when the launching intent
 * carries "isInsider". A successful login replaces the app-wide User. showLoginChange then updates
 * the title-bar and drawer login widgets to match. On every resume, changeRadioButton checks which
 * drawer entry is selected and reconciles it with the login state, through the static
 * CommonUtil.selectedTab shared with CommonUtil and the drawer.
 */
package com.brisato.mobile.platform.omi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.fragment.ChuitiliuFragment;
import com.brisato.mobile.platform.omi.fragment.DocumentApplyFragment;
import com.brisato.mobile.platform.omi.fragment.GusuiFragment;
import com.brisato.mobile.platform.omi.fragment.IndexFragment;
import com.brisato.mobile.platform.omi.fragment.OnLineAskFragment;
import com.brisato.mobile.platform.omi.model.User;
import com.brisato.mobile.platform.omi.slidingmenu.lib.SlidingMenu;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;
import com.brisato.mobile.platform.omi.utils.OmiHelper;
import com.brisato.mobile.platform.omi.view.DrawerView;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	/**
	 * Also the tag attached to this activity's HTTP requests, so onCancelHttpRequest can cancel
	 * them as a group.
	 */
	private final String TAG = MainActivity.class.getSimpleName();

	private ImageButton top_more,top_header;

	public ImageView titleIcon;

	protected DrawerView drawerView;

	protected SlidingMenu side_drawer;

	RadioGroup group;

	public DrawerView getDrawerView() {

		return drawerView;
	}

	public void setDrawerView(DrawerView drawerView) {
		this.drawerView = drawerView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mp_omi_activity_main);
		// Publishes this instance through a static field on CommonUtil so that code outside the
		// activity can reach it.
		CommonUtil.activity = MainActivity.this;

		initView();

		boolean isInsider = getIntent().getBooleanExtra("isInsider", false);

		if (isInsider) {

			AutoLogin();

		}

		// Must run before initData and onResume: their handlers and
		// showLoginChange/changeRadioButton all dereference side_drawer and drawerView, which are
		// created here.
		initSlidingMenu();

		initData();

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	private void initView() {

		top_more = (ImageButton) findViewById(R.id.more_btn);

		top_header = (ImageButton) findViewById(R.id.empolyer_logo);

		titleIcon = (ImageView) findViewById(R.id.title_imageView);

		setIconTitle(R.drawable.mp_omi_index_logo);

	}

	public void setIconTitle(int res) {
		titleIcon.setBackgroundResource(res);
	}

	public interface onChangeIconTitle {
		void onChangeTitle();
	}

	/**
	 * 内部用户自动登录
	 */
	public void AutoLogin() {

		// Read from the launching intent; it is sent both as the member port and as the seed of
		// the token.
		String MemberId = getIntent().getStringExtra("MemberId");

		LoginUser(MemberId);

	}

	/**
	 * 
	 * @param MemberId
	 *            内部用户登录
	 */
	private void LoginUser(String MemberId) {
		try {
			Log.i(TAG, MemberId);

			JSONObject json = new JSONObject();
			// tokenID is the MD5Encoder digest of the member id with "OMI" appended, e.g. id "42"
			// hashes the string "42OMI".
			json.put("memberPort", MemberId);
			json.put(
					"tokenID",
					OmiHelper.MD5Encoder(new StringBuilder().append(MemberId)
							.append("OMI").toString(), "utf-8"));
			HttpRequest.getInstance().post(
					this,
					new StringBuilder().append(MyApplication.getServerUrl())
							.append("/User/IGetMemberInfo").toString(), json,
					true, TAG, new HttpRequestCallback<JSONObject>() {

						@Override
						public void onResult(JSONObject result) {
							// Every failure path (null result, SUCCESS other than "1", malformed
							// JSON, network error) ends in showDialog, whose only button closes
							// the activity.
							if (result != null) {
								try {
									if (result.getString("SUCCESS").equals("1")) {

										JSONObject js = result
												.getJSONObject("MODEL");

										// Store first so that showLoginChange reads the freshly
										// logged-in user and shows its name.
										store(js);

										showLoginChange();

									} else {
										showDialog("肿瘤用户验证失败。");
									}
								} catch (JSONException e) {

									showDialog("肿瘤用户验证失败。");

								}
							} else {

								showDialog("肿瘤用户验证失败。");

							}

						}

						@Override
						public void onErrorResponse(VolleyError error) {

							showDialog("网络异常，请确认网络连接。");

						}
					});

		} catch (JSONException e) {
			showDialog("网络异常，请确认网络连接。");
		} catch (Throwable e) {
			showDialog("网络异常，请确认网络连接。");
		}

	}

	/**
	 * Builds a logged-in User from the server MODEL object and installs it app-wide; if any key is
	 * missing, the fields after it stay unset but the user is still stored with login true.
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
			user.setMemberEmail(js.getString("MemberEmail"));
			user.setMemberHospital(js.getString("MemberHospital"));
			user.setMemberAreaName(js.getString("AreaName"));
			user.setMemberClassName(js.getString("MemberClassName"));

		} catch (JSONException e) {

			e.printStackTrace();

		}

		MyApplication.getAppContext().setUser(user);

	}

	private void initData() {

		top_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				top_more.setFocusable(true);

				CommonUtil.hideInputMethod(MainActivity.this,
						top_more.getWindowToken());

				// Toggles: a tap while the menu is open returns to content; otherwise it opens the
				// menu and repaints the selected-entry background.
				if (side_drawer.isMenuShowing()) {
					side_drawer.showContent();
				} else {
					side_drawer.showMenu();
					CommonUtil.setSelectedBackGround(MainActivity.this,
							drawerView.radioGroup);
				}

			}
		});

		top_header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				top_header.setFocusable(true);
				CommonUtil.hideInputMethod(MainActivity.this,
						top_header.getWindowToken());

				if (side_drawer.isSecondaryMenuShowing()) {
					side_drawer.showContent();
				} else {
					side_drawer.showSecondaryMenu();
				}

			}
		});

	}

	protected void initSlidingMenu() {

		// Starts on the index page: the drawer attaches IndexFragment and the shared selected tab
		// is reset to 0 so the first entry is highlighted.
		drawerView = new DrawerView(this);
		side_drawer = drawerView.initSlidingMenu();
		drawerView.addMenu(IndexFragment.class);
		group = (RadioGroup) side_drawer
				.findViewById(R.id.left_sideMenu_radiogroup);
		CommonUtil.selectedTab = 0;
		CommonUtil.setSelectedBackGround(this, group);
		drawerView.changeState(0);

	}

	public void showLoginChange() {

		boolean isLogin = MyApplication.getAppContext().getUser().isLogin();

		ImageButton quickLoginImage = (ImageButton) side_drawer
				.findViewById(R.id.quick_login);
		TextView quickLoginName = (TextView) side_drawer
				.findViewById(R.id.quick_login_txt);

		// Hidden by default and shown again only for a logged-in user who is not an insider.
		drawerView.outLogin.setVisibility(View.GONE);

		if (isLogin) {

			if (!MyApplication.getAppContext().isInsider) {
				drawerView.outLogin.setVisibility(View.VISIBLE);
			}

			top_header.setBackgroundResource(R.drawable.mp_omi_doctor_login_logo);
			quickLoginImage
					.setBackgroundResource(R.drawable.mp_omi_usericon_doctor);
			quickLoginName.setText(MyApplication.getAppContext().getUser()
					.getMemberName());

		} else {

			top_header.setBackgroundResource(R.drawable.mp_omi_employer_logo);
			quickLoginImage
					.setBackgroundResource(R.drawable.mp_omi_quick_login);
			quickLoginName.setText(R.string.quick_login);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		showLoginChange();
		changeRadioButton();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 判断是否登录及选择现在按钮
	 */
	public void changeRadioButton() {
		group = (RadioGroup) side_drawer
				.findViewById(R.id.left_sideMenu_radiogroup);
		if (group.getCheckedRadioButtonId() == R.id.document_apply
				|| group.getCheckedRadioButtonId() == R.id.question_online
				|| group.getCheckedRadioButtonId() == R.id.btn_chuitiliu
				|| group.getCheckedRadioButtonId() == R.id.btn_zengzhiliu) {

			if (MyApplication.getAppContext().getUser().isLogin) {
				CommonUtil.setSelectedBackGround(this, group);
				if (group.getCheckedRadioButtonId() == R.id.document_apply) {

					CommonUtil.selectedTab = 8;
					CommonUtil.setSelectedBackGround(this, group);
					drawerView.changeState(8);
					drawerView.addMenu(DocumentApplyFragment.class);
					titleIcon
							.setBackgroundResource(R.drawable.mp_omi_article_apply_logo);

				} else if (group.getCheckedRadioButtonId() == R.id.question_online) {

					CommonUtil.selectedTab = 9;
					CommonUtil.setSelectedBackGround(this, group);
					drawerView.changeState(9);
					drawerView.addMenu(OnLineAskFragment.class);
					titleIcon
							.setBackgroundResource(R.drawable.mp_omi_online_ask_logo);

				} else if (group.getCheckedRadioButtonId() == R.id.btn_zengzhiliu) {
					if (CommonUtil.selectedTab != 4) {
						CommonUtil.selectedTab = 4;
						CommonUtil.setSelectedBackGround(this, group);
						drawerView.changeState(4);
						drawerView.addMenu(GusuiFragment.class);
						titleIcon
								.setBackgroundResource(R.drawable.mp_omi_gusui_logo2);
					}
				} else if (group.getCheckedRadioButtonId() == R.id.btn_chuitiliu) {
					if (CommonUtil.selectedTab != 5) {
						CommonUtil.selectedTab = 5;
						CommonUtil.setSelectedBackGround(this, group);
						drawerView.changeState(5);
						drawerView.addMenu(ChuitiliuFragment.class);
						titleIcon
								.setBackgroundResource(R.drawable.mp_omi_chuitiliu_logo);
					}
				}
			} else {
				((RadioButton) group.getChildAt(CommonUtil.selectedTab))
						.setChecked(true);
				if (group.getCheckedRadioButtonId() == R.id.document_apply) {
					drawerView.changeState(8);
				} else if (group.getCheckedRadioButtonId() == R.id.question_online) {
					drawerView.changeState(9);
				} else if (group.getCheckedRadioButtonId() == R.id.btn_chuitiliu) {
					drawerView.changeState(5);
				} else if (group.getCheckedRadioButtonId() == R.id.btn_zengzhiliu) {
					drawerView.changeState(4);
				}
			}
		}

	}

	@Override
	protected void onCancelHttpRequest() {

		HttpRequest.getInstance().cancelPendingRequests(TAG);

	}

	@Override
	public void onBackPressed() {
		// Resets the shared tab to the first entry before finishing, so the drawer selection and
		// CommonUtil.selectedTab agree at index 0.
		CommonUtil.selectedTab = 0;
		RadioGroup group = (RadioGroup) side_drawer
				.findViewById(R.id.left_sideMenu_radiogroup);
		((RadioButton) group.getChildAt(CommonUtil.selectedTab)).setChecked(true);
		drawerView.changeState(CommonUtil.selectedTab);
		finish();

	}

	/**
	 * Shows a modal message that cannot be dismissed by back or outside touch; its OK button
	 * dismisses it and finishes the activity.
	 */
	public void showDialog(String s) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setMessage(s);

		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						finish();
					}
				});

		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.setCancelable(false);
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.show();

	}

}
