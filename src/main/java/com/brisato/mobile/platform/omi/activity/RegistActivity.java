/*
 * Runs a two-page user sign-up. Page one takes a username and a password typed twice;
 * CheckValiation checks them locally, then volidUser asks the server about them. On success the
 * province list loads, which in turn loads the departments, and page two is shown. Picking a
 * province fetches its cities. Each spinner position indexes a pair of parallel name/id lists
 * whose slot 0 is always a hint with id "0". Submitting re-checks both pages and posts the
 * profile; on success the member record is fetched, stored as the app's user, and MainActivity
 * opens.
 */
package com.brisato.mobile.platform.omi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.adapter.DepartmentAdapter;
import com.brisato.mobile.platform.omi.adapter.SpinnerAdapter;
import com.brisato.mobile.platform.omi.model.User;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;
import com.brisato.mobile.platform.omi.utils.OMIConstant;
import com.brisato.mobile.platform.omi.utils.OmiHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 * @备注  getDepartmentList 获取科室Id
 */
public class RegistActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemSelectedListener{
	/**
	 * Also passed as the request tag on every post, so onCancelHttpRequest can cancel all of this
	 * screen's pending requests at once.
	 */
	private final String TAG = RegistActivity.class.getSimpleName();
	/**
	 * Page-one fields are read again at final submit, so changes made after going back from page
	 * two are what gets sent.
	 */
	private EditText registUserName,registPassword,registRepassword;
	private TextView nextPage;
	/**
	 * 验证注册信息
	 */
	private LinearLayout pageOne,pageTwo;
	/**
	 * 用户详细信息
	 */
	private Spinner provinceSpinner,citySpinner,departmentSpinner;
	private EditText editEmail,editChineseName,editHospital,editPhone;
	private CheckBox registCheckBox;
	private ImageButton registBtn;
	private SpinnerAdapter adapter,provinceAdapter,cityAdapter;
	/**
	 * mItems and mIds are parallel: the same index gives a department's name and its id. Index 0
	 * is the hint with id "0", and getDepartmentList rebuilds both lists together.
	 */
	private List<String> mItems = new ArrayList<String>();
	private List<String> mIds = new ArrayList<String>();
	/**
	 * Province names and ids follow the same parallel rule, with the hint at index 0.
	 */
	private List<String> mprovince = new ArrayList<String>();
	private List<String> mprovinceIds = new ArrayList<String>();
	/**
	 * City names and ids follow the same rule; they are reset to only the hint whenever the
	 * province spinner goes back to position 0.
	 */
	private List<String> mareaList = new ArrayList<String>();
	private List<String> mareaId = new ArrayList<String>();
	private ArrayAdapter<String> arrayadapter;
	private TextView rulesText,titleRight;
	private ImageButton backBtn;
	private TextView title;
	private DepartmentAdapter deptadapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_omi_activity_regist);
        // initView wires all listeners; initData then seeds the lists with their hint entries
        // only. No adapter is attached yet, so the spinners stay empty until the server responses
        // arrive.
        initView();
		initData();
	}

	private void initView(){
		nextPage = (TextView)findViewById(R.id.regist_next_page);
		registUserName = (EditText)findViewById(R.id.edit_username);
		registPassword = (EditText)findViewById(R.id.edit_password);
		registRepassword = (EditText)findViewById(R.id.edit_repassword);
		pageOne = (LinearLayout)findViewById(R.id.regist_page_one);
		pageTwo = (LinearLayout)findViewById(R.id.regist_page_two);
		provinceSpinner = (Spinner)findViewById(R.id.province_spinner);
		citySpinner = (Spinner)findViewById(R.id.city_spinner);
		editChineseName = (EditText)findViewById(R.id.edit_chinese_name);
		editEmail = (EditText)findViewById(R.id.edit_email);
		editHospital = (EditText)findViewById(R.id.edit_hospital_name);
		editPhone = (EditText)findViewById(R.id.edit_regist_phone_no);
		departmentSpinner = (Spinner)findViewById(R.id.regist_department_spinner);
		registCheckBox = (CheckBox)findViewById(R.id.regist_read_checkbox);
		registBtn = (ImageButton)findViewById(R.id.regist_button);
		rulesText = (TextView)findViewById(R.id.regist_read);
		rulesText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		rulesText.setTextColor(Color.RED);
		titleRight = (TextView)findViewById(R.id.title_second_txt);
		backBtn = (ImageButton)findViewById(R.id.back_btn);
		title = (TextView)findViewById(R.id.title_txt);
		title.setText(R.string.user_regist);
		// Underlining and red text mark these TextViews as clickable links rather than labels.
		nextPage.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		nextPage.setTextColor(Color.RED);
		rulesText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		titleRight.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The title's right-hand text acts as the previous-page link; volidUser makes it visible
		// only when page two is shown.
		titleRight.setText(R.string.regist_pre_page);
		rulesText.setTextColor(Color.RED);
		
		nextPage.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		registBtn.setOnClickListener(this);
		rulesText.setOnClickListener(this);
		// All three spinners share one listener, but onItemSelected reacts only to the province
		// spinner.
		departmentSpinner.setOnItemSelectedListener(this);
		provinceSpinner.setOnItemSelectedListener(this);
		citySpinner.setOnItemSelectedListener(this);
		
		// Focus and the soft keyboard start on the username field.
		registUserName.setFocusable(true);
		CommonUtil.showInputMethod(this, registUserName);
	}

	/**
	 * The hint seeded at position 0 with id "0" is what lets the checks treat "position == 0" as
	 * nothing chosen.
	 */
	private void initData(){
		/**
		 * 科室
		 */
		mItems.add(getResources().getString(R.string.department_hint_txt));
		mIds.add("0");
		/**
		 * 省份
		 */
		mprovince.add(getResources().getString(R.string.province_hint_txt));
		mprovinceIds.add("0");
		/**
		 * 城区
		 */
		mareaList.add(getResources().getString(R.string.city_hint_txt));
		mareaId.add("0");
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Local checks run first, and the server check runs only if they pass. The page switch
		// happens later, in volidUser's success callback, not here.
		if(id == R.id.regist_next_page){//下一页
			if(CheckValiation()){
				CommonUtil.hideInputMethod(this,
						nextPage.getWindowToken()); 
				volidUser();
			}
		} else if(id == R.id.title_second_txt){//上一步
			// Going back only swaps visibility, so page-two entries and the loaded lists survive a
			// return trip.
			pageOne.setVisibility(View.VISIBLE);
			pageTwo.setVisibility(View.GONE);
			titleRight.setVisibility(View.GONE);
		} else if(id == R.id.back_btn){//注册页面的退出按钮
			CommonUtil.hideInputMethod(this,
					backBtn.getWindowToken()); 
			this.finish();
		} else if(id == R.id.regist_read){//页面提示协议
			// Request code 1 must match the check in onActivityResult, or the agreement checkbox
			// will never be ticked.
			Intent intent = new Intent(this,ProtocalActivity.class);
			this.startActivityForResult(intent,1);
		} else if(id == R.id.regist_button){//第二页，提交注册信息
			RegistInfo();
		}
		
	}

	/**
	 * 获取省列表
	 */
	private void getProvinceList(){
		// getAreaList posts to the same endpoint with a province id here instead of 0.
		JSONObject json = new JSONObject();
		try {
			json.put("param", 0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpRequest.getInstance().post(this,
				MyApplication.getServerUrl() + "/Area/IGetAreaList",
						json, true, TAG, new HttpRequestCallback<JSONObject>(){

					@Override
					public void onResult(JSONObject result) {
						try {
							if(result!= null){
								if(result.getString("SUCCESS").equals("1")){
									// Departments are requested only after a successful province
									// response, so both lists are refreshed each time page two is
									// entered.
									getDepartmentList();
									JSONArray array = result.getJSONArray("List");
									// Clearing both lists and re-adding the hint first keeps names
									// and ids aligned. Without the hint, every server id would
									// shift down one position against the spinner.
									mprovince.clear();
									mprovinceIds.clear();
									mprovince.add(getResources()
											.getString(R.string.province_hint_txt));
									mprovinceIds.add("0");
									for(int i = 0 ; i < array.length() ; i++){
										JSONObject one = array.getJSONObject(i);
										mprovince.add(one.getString("AreaName"));
										mprovinceIds.add(one.getString("AreaId"));
									}
									// A new adapter is built over the same list object each time a
									// response arrives.
									provinceAdapter = new SpinnerAdapter(
											getApplicationContext(), R.layout.mp_omi_myspinner_item, mprovince);
									provinceAdapter.setDropDownViewResource(R.layout.mp_omi_myspinner_item);
									provinceSpinner.setAdapter(provinceAdapter);
									
								} else {
									showToast(result.getString("ERROR_MSG"));
								}
							}else {
								showToast(getResources().getString(R.string.network_err));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						
					}});
	}
	
	/**
	 * 获取城市
	 * @param areaId
	 */
	private void getAreaList(String areaId){
		
		JSONObject json = new JSONObject();
		try {
			// If areaId cannot be parsed, parseInt throws and the exception is caught, so the
			// request is still sent without "param". For example, "12" becomes the integer 12.
			json.put("param", Integer.parseInt(areaId));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpRequest.getInstance().post(this,
				MyApplication.getServerUrl() + "/Area/IGetAreaList",
						json, true, TAG, new HttpRequestCallback<JSONObject>(){

					@Override
					public void onResult(JSONObject result) {
							try {
								if(result.getString("SUCCESS").equals("1")){
									// The city lists are rebuilt the same way as the province
									// lists: hint first, then server entries at matching indexes.
									mareaList.clear();
									mareaId.clear();
									JSONArray array = result.getJSONArray("List");
									mareaList.add(getResources().getString(R.string.city_hint_txt));
									mareaId.add("0");
									for(int i = 0 ; i < array.length() ; i++){
										JSONObject one = array.getJSONObject(i);
										mareaList.add(one.getString("AreaName"));
										mareaId.add(one.getString("AreaId"));
									}
									cityAdapter = new SpinnerAdapter(
											getApplicationContext(), R.layout.mp_omi_myspinner_item , mareaList);
									cityAdapter.setDropDownViewResource(R.layout.mp_omi_myspinner_item);
									citySpinner.setAdapter(cityAdapter);
									
								} else {
									showToast(result.getString("ERROR_MSG"));
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						
					}});
	}
	/**
	 * 获取科室信息
	 */
	private void getDepartmentList(){
		JSONObject json = new JSONObject();
		HttpRequest.getInstance().post(this,
				MyApplication.getServerUrl() +"/Department/IGetDepartmentList", 
						json, false, TAG, new HttpRequestCallback<JSONObject>() {

							@Override
							public void onResult(JSONObject result) {
								try {
									// Department names come from MemberClassName and ids from
									// MemberClassId, added at the same index so mIds lines up with
									// spinner positions.
									if(result.getString("SUCCESS").equals("1")){
										JSONArray array = result.getJSONArray("List");
										mItems.clear();
										mIds.clear();
										mItems.add(getResources().getString(R.string.department_hint_txt));
										mIds.add("0");
										for(int i = 0 ; i < array.length() ; i++){
											JSONObject one = array.getJSONObject(i);
											mItems.add(one.getString("MemberClassName"));
											mIds.add(one.getString("MemberClassId"));
										}
										deptadapter = new DepartmentAdapter(
												getApplicationContext(), R.layout.mp_omi_myspinner_item, mItems);
										deptadapter.setDropDownViewResource(R.layout.mp_omi_myspinner_item);
										departmentSpinner.setAdapter(deptadapter);
									} else {
										showToast(result.getString("ERROR_MSG"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								
							}});
	}
    /**
     * 接受ProtocalActivity用户协议页面的信息
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 1 ticks the box. Any other outcome, including leaving the
		// agreement page without confirming, unticks it, so the box reflects the latest visit.
		if(requestCode == 1 && resultCode == OMIConstant.RESULT_OK){
			registCheckBox.setChecked(true);
		}else{
			registCheckBox.setChecked(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 注册
	 */
	public void RegistInfo(){
		// Both checks run again because page one may have been edited after going back. The &&
		// short-circuits, so only the first failure shows a toast.
		if(CheckValiation() && CheckRegist()){
			JSONObject json = new JSONObject();
			try {
				json.put("memberPort", registUserName.getText().toString());
				// Both passwords are sent as MD5 digests of their UTF-8 text, and volidUser sends
				// them the same way.
				json.put("memberPwd", OmiHelper.MD5Encoder(registPassword.getText().toString(), "utf-8"));
				json.put("repeatPwd", OmiHelper.MD5Encoder(registRepassword.getText().toString(), "utf-8"));
				// The spinner position selects the id from the parallel list. For example, a city
				// at position 3 sends Integer.parseInt(mareaId.get(3)). CheckRegist has already
				// ruled out position 0.
				json.put("memberAreaId", Integer.parseInt(mareaId.get(citySpinner.getSelectedItemPosition())));
				json.put("memberClassId", Integer.parseInt(mIds.get(departmentSpinner.getSelectedItemPosition())));
				json.put("memberEmail", editEmail.getText().toString());
				json.put("memberHospital", editHospital.getText().toString());
				json.put("memberMobile", editPhone.getText().toString());
				json.put("memberName", editChineseName.getText().toString());
				// "code" is always sent empty, as it is in volidUser.
				json.put("code", "");
				json.put("IsChack", registCheckBox.isChecked());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpRequest.getInstance().post(this,
					MyApplication.getServerUrl() + "/User/ISignInUser",
							json, true, TAG, new HttpRequestCallback<JSONObject>(){

								@Override
								public void onResult(JSONObject result) {
									Log.i(TAG, ""+result);
									if(result!= null){
										try {
											if("1".equals(result.getString("SUCCESS"))){
												showToast(getResources().getString(R.string.regist_success_info));
												// The login step uses the MemberPort the server
												// returned, not the text typed in the username
												// field.
												LoginUser(result.getJSONObject("Member").getString("MemberPort"));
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
									
								}});
		}
	}
	
	/**
	 * Builds tokenID by hashing the member port joined to a fixed suffix, then fetches the full
	 * member record. The result is asynchronous, so the method returns true at once whatever later
	 * happens.
	 */
	private boolean LoginUser(String MemberId) {
		JSONObject json = new JSONObject();
		try {
			json.put("memberPort", MemberId);
			json.put("tokenID", OmiHelper.MD5Encoder(MemberId + "OMI", "utf-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(this,
				MyApplication.getServerUrl() + "/User/IGetMemberInfo", json,
				true, TAG, new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						if (result != null) {
							try {
								if (result.getString("SUCCESS").equals("1")) {
									JSONObject js = result
											.getJSONObject("MODEL");
									// The member record is stored before MainActivity starts, so
									// that screen can read the user from the application object.
									store(js);
									Intent intent = new Intent();
									intent.setClass(RegistActivity.this,
											MainActivity.class);
									// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity
									// and closes the activities above it, this registration screen
									// included.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
								} else {
									// Each failure path adds a different suffix to the message, so
									// the dialog shows which branch failed: SUCCESS not "1", a
									// JSON parse error, or a null result.
									showDialog("用户登录失败。11");
								}
							} catch (JSONException e) {
								showDialog("用户登录失败。22");
							}
						} else {
							showDialog("用户登录失败。33");
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						showDialog("网络异常，请确认网络连接。");
					}
				});
		return true;
	}
	/**
	 * The dialog cannot be dismissed by back or by tapping outside. Its only button both dismisses
	 * it and finishes the activity, so every login failure closes the registration screen.
	 */
	public void showDialog(String s){
		AlertDialog.Builder builder  = new AlertDialog.Builder(RegistActivity.this)  ;
    	builder.setMessage(s) ;
    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss() ;
    			finish();
    			}
    		}) ;
    		AlertDialog mAlertDialog = builder.create();
    		mAlertDialog.setCancelable(false);
    		mAlertDialog.setCanceledOnTouchOutside(false);
    		mAlertDialog.show();
	}
	/**
	 * The first failing check wins and shows one toast. City is tested before province, but both
	 * give the same message. Emptiness checks come before the length and format checks.
	 */
	public boolean CheckRegist(){
		boolean isRight = true;
		if(citySpinner.getSelectedItemPosition() == 0){
			isRight = false;
			showToast(getResources().getString(R.string.regist_area_err));
		} else 	if(provinceSpinner.getSelectedItemPosition() == 0){
			isRight = false;
			showToast(getResources().getString(R.string.regist_area_err));
		} else if(TextUtils.isEmpty(editChineseName.getText().toString()) ){
			isRight = false;
			showToast(getResources().getString(R.string.regist_chinesename_empty));
		} else if(TextUtils.isEmpty(editEmail.getText().toString())){
			isRight = false;
			showToast(getResources().getString(R.string.regist_email_empty));
		} else if(TextUtils.isEmpty(editHospital.getText().toString())){
			isRight = false;
			showToast(getResources().getString(R.string.regist_hospital_empty));
		} else if(departmentSpinner.getSelectedItemPosition() == 0){
			isRight = false;
			showToast(getResources().getString(R.string.regist_department_empty));
		} else if(TextUtils.isEmpty(editPhone.getText().toString())){
			isRight = false;
			showToast(getResources().getString(R.string.regist_phone_empty));
		} else if(!(registCheckBox.isChecked())){
			isRight = false;
			showToast(getResources().getString(R.string.regist_protocal_unread));
		}else if(editEmail.getText().toString().length() > 50){
			isRight = false;
			showToast(getResources().getString(R.string.regist_email_length));
		}else if(!OmiHelper.isEmail(editEmail.getText().toString())){
			isRight = false;
			showToast(getResources().getString(R.string.regist_email_err));
		}else if(editHospital.getText().toString().length() > 80){
			isRight = false;
			showToast(getResources().getString(R.string.regist_hospital_length));
		}else if(!OmiHelper.isMobileNO(editPhone.getText().toString())){
			isRight = false;
			showToast(getResources().getString(R.string.regist_phone_err));
		} 
		return isRight;
	}
	
	/**
	 * Uses the same first-failure pattern. RegistCheck's format rule applies to the username, the
	 * password and the repeat. Equality is tested last, so the mismatch message appears only after
	 * both passwords pass the format rule.
	 */
	public boolean CheckValiation(){
		boolean isVail = true;
		if(TextUtils.isEmpty(registUserName.getText().toString()) ){
			isVail = false;
			showToast(getResources().getString(R.string.regist_username_empty));
		} else if(TextUtils.isEmpty(registPassword.getText().toString())){
			isVail = false;
			showToast(getResources().getString(R.string.regist_password_empty));
		} else if(!OmiHelper.RegistCheck(registUserName.getText().toString()) ){
			isVail = false;
			showToast(getResources().getString(R.string.regist_username_format));
		} else if(!OmiHelper.RegistCheck(registPassword.getText().toString())){
			isVail = false;
			showToast(getResources().getString(R.string.regsit_password_format));
		}else if(!OmiHelper.RegistCheck(registRepassword.getText().toString())){
			isVail = false;
			showToast(getResources().getString(R.string.regist_repassword_err));
		}else if(!registRepassword.getText().toString().equals(registPassword.getText().toString())){
			isVail = false;
			showToast(getResources().getString(R.string.regist_input_twice));
		}
		return isVail;
	}
	/**
	 * 验证信息是否正确
	 */
	public void volidUser(){
		// Sends the page-one subset of the payload RegistInfo builds later, with the same hashing.
		JSONObject json = new JSONObject();
		try {
			json.put("memberPort", registUserName.getText().toString());
			json.put("memberPwd", OmiHelper.MD5Encoder(registPassword.getText().toString(), "utf-8"));
			json.put("repeatPwd", OmiHelper.MD5Encoder(registRepassword.getText().toString(), "utf-8"));
			json.put("code", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(this,
				MyApplication.getServerUrl() + "/User/IValidMemberInfo",
						json, true, TAG, new HttpRequestCallback<JSONObject>(){

							@Override
							public void onResult(JSONObject result) {
								if(result!= null){
									try {
										if("1".equals(result.getString("SUCCESS"))){
											// The province load starts just before the page
											// switch, so the spinners on page two fill in when the
											// response arrives.
											getProvinceList();
											pageOne.setVisibility(View.GONE);
											pageTwo.setVisibility(View.VISIBLE);
											titleRight.setVisibility(View.VISIBLE);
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
								
							}});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// A real province fetches its cities by the id at the same index. Position 0 resets the
		// city list to only the hint, so a city from an earlier province can't stay selected.
		if (parent.getId() == R.id.province_spinner) {
			if(position != 0){
				getAreaList(mprovinceIds.get(position));
			} else {
				mareaList.clear();
				mareaId.clear();
				mareaList.add(getResources().getString(R.string.city_hint_txt));
				mareaId.add("0");
				cityAdapter = new SpinnerAdapter(
						getApplicationContext(), R.layout.mp_omi_myspinner_item , mareaList);
				cityAdapter.setDropDownViewResource(R.layout.mp_omi_myspinner_item);
				citySpinner.setAdapter(cityAdapter);
			}
		}
	
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	@Override
	protected void onCancelHttpRequest() {
		// Cancels every pending request tagged with TAG, covering all the posts this screen makes.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}
	
	/**
	 * Builds a User flagged as logged in from the member record; MemberId, MemberAreaParentId,
	 * IsOwn and IsPawer are read as ints. A missing or wrongly typed key throws at that setter and
	 * skips the rest, but the user is still stored with the fields set so far.
	 */
	private void store(JSONObject js) {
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
		// The user is kept on the application object, which is where other screens read the
		// current user.
		MyApplication.getAppContext().setUser(user);
	}
}
