/*
 * Hosts the launcher screen that leads into several sub-systems and sends meeting reminders to the
 * system tray. onCreate shows a first-run terms dialog, may jump straight into the last chosen
 * system, builds the entry fragment and a right sliding menu, and loads the allowed-system list
 * from the server or from a cached copy. Reminder and update requests go through the shared
 * HttpRequest helper. Each result lands in singletons (GroupList, NoteList, NoticeListFromServer)
 * or in the CURRENT_USER_INFO preferences, and the fragments are then rebuilt from them. onResume
 * repeats the reminder and new-notice fetches each time the screen returns.
 */
package com.brisato.mobile.platform.main.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brisato.mobile.platform.main.data.GroupList;
import com.brisato.mobile.platform.main.data.NoteItem;
import com.brisato.mobile.platform.main.data.NoteList;
import com.brisato.mobile.platform.main.data.NoticeListFromServer;
import com.brisato.mobile.platform.main.doctor.R;
import com.brisato.mobile.platform.main.fragment.AppEnterFragment;
import com.brisato.mobile.platform.main.fragment.RightSlidingMenuFragment;
import com.brisato.mobile.platform.main.utils.GetRichString;
import com.brisato.mobile.platform.main.utils.NotificationServiceDoctor;
import com.brisato.mobile.platform.meetingcenter.doctor.AppHelper;
import com.brisato.mobile.platform.meetingcenter.doctor.SplashActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.calendar.day.FragmentDay;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.omi.slidingmenu.lib.SlidingMenu;
import com.brisato.mobile.platform.omi.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrisatoMainActivity extends SlidingFragmentActivity  implements View.OnClickListener {
	/**
	 * The tag is FragmentDay's simple name, not this class's; it labels log lines and tags the
	 * requests sent from here.
	 */
	private final String TAG = FragmentDay.class.getSimpleName();
	/**
	 * All state this screen keeps across launches lives in this one preferences file: login data,
	 * the entry code, cached lists, last-request times and pending notices.
	 */
	private static final String PREFS_NAME = "CURRENT_USER_INFO";
	protected SlidingMenu RightSlidingMenu;
	private AppEnterFragment mContent;
	/**
	 * Set by newIntentComing when a meetingId extra arrives; goToEntry forwards it to the splash
	 * screen only for entry code 002.
	 */
	private String meetingIdSave ="";
	/**
	 * Set by goToEntry so that onCreate does not start a second entry when newIntentComing has
	 * already started one.
	 */
	private boolean entryStarted = false;
	/**
	 * The order matters: the intent is handled before the direct-entry check, so a notification
	 * tap both picks the entry code and blocks a duplicate launch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	     
		// set the Above View
		setContentView(R.layout.brisato_activity_main);
		
		// 检测是否有更新并可以下载
		getUpdateVersion();		
		
		SharedPreferences preferences = getSharedPreferences(PREFS_NAME,	MODE_PRIVATE);	
		
		boolean isDirectIn = preferences.getBoolean("isDirectIn", false);
		// isFirstIn defaults to true, so the terms dialog appears on a fresh install until the
		// agree button stores false.
		boolean isFirstIn = preferences.getBoolean("isFirstIn", true);
		
		// A meetingId or toSaleMeeting extra rewrites the stored entry code and calls goToEntry at
		// once.
		newIntentComing(getIntent());
		
		if (isFirstIn){
			showDialog();
		}
			
		// isDirectIn is read from preferences only; goToEntry then uses whatever entryCode is
		// stored, and an empty code does nothing.
		if(isDirectIn && !entryStarted){
			
			goToEntry();
			
		}
		// The menu is built even when another activity has just been started, because this
		// activity stays underneath it.
		initLeftRightSlidingMenu();				
		
		// 当网络不好时，需要从Preference里取。
		if(Util.isNetworkAvailable(BrisatoMainActivity.this)){
			// Online, the list comes from the server and the right menu fragment is replaced once
			// it arrives.
			getEntryList2();	
		}else{
			// Offline, the JSON cached by the last successful list request is used; an empty
			// string means no list was ever cached, and nothing is loaded.
			String tempList = preferences.getString("EntryListJSON", "");
			if(!"".equals(tempList)){
				try {
					JSONArray dateInfo = new JSONArray(tempList);// 解析返回来的数据
					// The right menu put by initLeftRightSlidingMenu reads this list when its view is
					// made, after onCreate, and adds the modules once.
					GroupList.getInstance().initGropList(dateInfo,BrisatoMainActivity.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}								
			}
		}
		
		// 获取会议提醒数据，并发送到系统通知
		getNoticeForSystem();
	}
	
	/**
	 * After the normal back handling, System.exit ends the whole process, not just this activity.
	 */
	public  void onBackPressed ()	
	{
		super.onBackPressed();
		System.exit(1);
	}
	
	/**
	 * Dispatches on the stored entry code. 002 and 003 both open the same splash screen but set
	 * Util.enterByWhich to 0 or 1, 001 opens the other package's splash screen, and any other code
	 * starts nothing.
	 */
	private void goToEntry(){
		entryStarted = true;
		SharedPreferences preferences = getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		String entryCode = preferences.getString("entryCode", "");
		
		// 下次直接进入，跳转到相关分支
		if(!"".equals(entryCode)){
			// Only this branch forwards meetingIdSave, so a meeting jump works only through code
			// 002; newIntentComing writes that code before calling here.
			if(entryCode.equals("002")){
				
				Util.enterByWhich = 0;
				Intent intent=new Intent(BrisatoMainActivity.this , SplashActivity.class);
				if(!"".equals(meetingIdSave)){
					Bundle bundle = new Bundle();
					bundle.putString("meetingId",meetingIdSave);
					intent.putExtras(bundle);
				}
				startActivity(intent);
			}else if(entryCode.equals("001")){// OMI进入
				
				Intent intent = new Intent(BrisatoMainActivity.this, com.brisato.mobile.platform.omi.activity.SplashActivity.class);
				startActivity(intent);
			}else if(entryCode.equals("003")){ //销售一线系统
				Util.enterByWhich = 1;
				Intent intent=new Intent(BrisatoMainActivity.this , SplashActivity.class);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Puts a new AppEnterFragment in the main frame and sets up the sliding menu in right-only
	 * mode, with the secondary menu layout hosting RightSlidingMenuFragment.
	 */
	private void initLeftRightSlidingMenu() {
		// 初始化Enty
		mContent = new AppEnterFragment();	
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame_doctor, mContent, "Entry").commit();

		// set the Behind View
		setBehindContentView(R.layout.left_menu_frame);
		RightSlidingMenu = getSlidingMenu();			
		RightSlidingMenu.setMode(SlidingMenu.RIGHT);// 设置是左滑还是右滑，还是左右都可以滑
		RightSlidingMenu//设置侧滑菜单的偏移量
				.setBehindOffsetRes(com.brisato.mobile.platform.omi.R.dimen.slidingmenu_offset);
		RightSlidingMenu// 设置渐入渐出效果的值
				.setFadeDegree(0.35f);
		// This NONE mode is replaced straight away by the MARGIN mode set a few lines below, so
		// only swipes from the screen edge open the menu.
		RightSlidingMenu
				.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// 设置触摸屏幕的模式,这里设置为边缘，即靠近屏幕边缘才可以划出，
		 RightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		 RightSlidingMenu.setShadowDrawable(R.drawable.shadow);
		 RightSlidingMenu.setFadeEnabled(true);

		// The behind view scrolls at one third of the content's speed while the menu slides.
		RightSlidingMenu.setBehindScrollScale(0.333f);
		
		RightSlidingMenu.setSecondaryMenu(R.layout.main_right_layout);// 设置右边（二级）侧滑菜单
		
		// After recreation the fragment manager restores the tagged fragment itself, so a new one
		// is added only when none exists under "RightSlide".
		if(this.getSupportFragmentManager().findFragmentByTag("RightSlide") == null){
			FragmentTransaction rightFragementTransaction = this.getSupportFragmentManager().beginTransaction();
			Fragment rightFrag = new RightSlidingMenuFragment();
			rightFragementTransaction.replace(R.id.main_right_fragment, rightFrag,"RightSlide");
			rightFragementTransaction.commit();
		}
	}

	/**
	 * Registered as the activity's click listener, but no view ids are handled, so every click
	 * falls to the default branch.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		default:
			break;
		}
	}

	/**
	 * The cast needs an AppEnterFragment; any other fragment type throws ClassCastException. It
	 * targets content_frame, not the content_frame_doctor container used elsewhere, and a null
	 * argument only closes the menu.
	 */
	public void switchContent(Fragment fragment) {
		if (fragment != null) {
			mContent = (AppEnterFragment) fragment;
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
		}
		getSlidingMenu().showContent();
	}

	/**
	 * The right menu is the sliding menu's secondary menu, so it is opened with showSecondaryMenu.
	 */
	public void showRightMenu() {
		RightSlidingMenu.showSecondaryMenu(true);
	}
	
	/**
	 * Sends two notice requests to the same endpoint, one per system code; each success rebuilds
	 * the entry fragment on its own.
	 */
	private void getNewNotice(){		
		getNoticeTask();
		getNoticeTaskForSale();
	}
	
	
	/**
	 * Sales-system notice poll: it adds the server's new-meeting count to a per-user running total
	 * and stores the server's request time for the next poll.
	 */
	private void getNoticeTaskForSale()
	{
		String target = "Login/GetNoticeForOutsider";
		HttpRequest.getInstance().post(this, target, PackageParameterForSale(),true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						if (result == null) {
							System.out.println("没有数据");
						} else {
							
							JSONObject jsonObject = result;
							try {
								if (jsonObject.getInt("SUCCESS") == 1) {
									JSONArray dateInfo = jsonObject.getJSONArray("DATA");// 解析返回来的数据

									if (dateInfo.length() == 0)
										return;

									if (dateInfo.length() > 0) {
										JSONObject dataJSonObject = dateInfo.getJSONObject(0).getJSONObject("DATA");
										// Only the first element of DATA is read. Its count is
										// added to the stored total: a stored 3 plus a server
										// count of 2 saves 5.
										int count = dataJSonObject.getInt("LAST_UPDATE_MEETING_COUNT");
										// 本地保存的销售一线最新的的会议数据
										SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
										// The key embeds saleUserId, so each sales user keeps a
										// separate count; with no stored id the key is just
										// "SalemeetingCount".
										String meetingCount = "Sale" +  settings.getString("saleUserId","") + "meetingCount";
										int oldcount  = settings.getInt(meetingCount, 0);
										int newcount = oldcount + count; // 原来已经获取的本地保存
										SharedPreferences.Editor editor = settings.edit();
										editor.putInt(meetingCount, newcount);
										editor.commit();
										
										
										// The editor is reused after its first commit, so this
										// time value needs the second commit to be saved;
										// PackageParameterForSale reads it back as the next
										// lastTime.
										String lastTime = dataJSonObject.getString("LAST_REQUEST_TIME");								
										editor.putString(("Sale" + settings.getString("saleUserId","") + "lastTime"),lastTime);
										editor.commit();
										
										// 更新界面
										appFragmentUpdate();									
									}
								} else if (jsonObject.getInt("SUCCESS") == 0) {
									String errMsg = jsonObject.getString("ERROR_MSG");
									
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
	
	/**
	 * Builds {noticeParamList:[{userId, password, sysCode:"003", param:[lastTime, lastTime]}]}
	 * from the sales login keys; a JSON failure is only printed, and a partial object is still
	 * returned.
	 */
	private JSONObject PackageParameterForSale() {

		JSONObject mainJsonObject = new JSONObject();

		JSONArray jsonArray = new JSONArray();
		JSONArray lasttimeJsonArray = new JSONArray();

		try {
			// get user Id and password from preference
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

			String userId = settings.getString("saleUserId", "");// 默认为空
			String password = settings.getString("salePassword", "");

			JSONObject jsonItem = new JSONObject();
			jsonItem.put("userId", userId);
			jsonItem.put("password", password);
			jsonItem.put("sysCode", "003");
			
			// 向服务器拼过去的最后一次更新时间
			String lastTime = settings.getString("Sale" +  settings.getString("saleUserId","") + "lastTime","");
			
			// The same last-request time is put into both slots of param.
			lasttimeJsonArray.put(lastTime);			
			lasttimeJsonArray.put(lastTime);
			

			jsonItem.put("param", lasttimeJsonArray);
			jsonArray.put(jsonItem);

			mainJsonObject.put("noticeParamList", jsonArray);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mainJsonObject;

	}
	
	// 生成发送会议提醒的Intent
	private Intent addNotification(){
		// Turns each NoteItem into one index across six parallel string arrays, so item i's date,
		// time range, titles, content and meeting id all sit at position i; an empty list gives
		// zero-length arrays.
		Intent intent = new Intent(this,NotificationServiceDoctor.class);

		int noticeNum = NoteList.getInstance().getmList().size();
		List<NoteItem> tempList = NoteList.getInstance().getmList();
		
		String[] dateArray = new String[noticeNum];
		String[] timeArray = new String[noticeNum];
		String[] outTitle = new String[noticeNum];
		String[] inTitle = new String[noticeNum];
		String[] inContent = new String[noticeNum];
		String[] idArray = new String[noticeNum];
		
		for(int i = 0; i < noticeNum; i++){
			
			NoteItem tempNoticeItem = tempList.get(i);
			dateArray[i] = tempNoticeItem.getRemindDate();
			// The time text is begin and end joined by " - ", and the inner content repeats the
			// begin time before the meeting theme.
			timeArray[i] = tempNoticeItem.getBeginDate() + " - "  + tempNoticeItem.getEndDate();
			outTitle[i] = tempNoticeItem.getMeetingTheme();
			inTitle[i] = "诺信";
			inContent[i] = "会议开始:" + tempNoticeItem.getBeginDate() + " " + tempNoticeItem.getMeetingTheme();
			idArray[i] = tempNoticeItem.getMeetingId();

		}
		
		intent.putExtra("dateArray", dateArray);
		intent.putExtra("timeArray", timeArray);
		intent.putExtra("outTitle", outTitle);
		intent.putExtra("inTitle", inTitle);
		intent.putExtra("inContent", inContent);
		intent.putExtra("idArray", idArray);

		return intent;
		
	}
	
	//---------清除所有的通知
	public void cleanAllNotification() {
		// cancelAll removes every notification this app has posted, so stale reminders go before a
		// new set is sent.
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		mNotificationManager.cancelAll();// 清除所有的通知

	}
	
	/**
	 * Meeting-center notice poll with sysCode 002; the first DATA element is handed to
	 * NoticeListFromServer, and the entry fragment is then rebuilt.
	 */
	private void getNoticeTask() {
		String target = "Login/GetNoticeForOutsider";
		HttpRequest.getInstance().post(this, target, PackageParameterOnce(),true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						if (result == null) {
							System.out.println("没有数据");
						} else {
							
							JSONObject jsonObject = result;
							try {
								// SUCCESS 1 with empty DATA returns early with no screen update;
								// SUCCESS 0 reads ERROR_MSG and does nothing more.
								if (jsonObject.getInt("SUCCESS") == 1) {
									JSONArray dateInfo = jsonObject.getJSONArray("DATA");// 解析返回来的数据

									if (dateInfo.length() == 0)
										return;

									if (dateInfo.length() > 0) {
										JSONObject dataJSonObject = dateInfo.getJSONObject(0).getJSONObject("DATA");
										NoticeListFromServer.getInstance().initNoticeListFromServer(dataJSonObject, BrisatoMainActivity.this);
										
										// 更新界面
										appFragmentUpdate();
									}
								} else if (jsonObject.getInt("SUCCESS") == 0) {
									String errMsg = jsonObject.getString("ERROR_MSG");
									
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
	
	/**
	 * Same request shape as the sales version, but with the main userId and password and a
	 * lastTime stored under the userName plus "lastTime" key.
	 */
	private JSONObject PackageParameterOnce() {

		JSONObject mainJsonObject = new JSONObject();

		JSONArray jsonArray = new JSONArray();
		JSONArray lasttimeJsonArray = new JSONArray();

		try {
			// get user Id and password from preference
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

			String userId = settings.getString("userId", "");// 默认为空
			String password = settings.getString("password", "");

			JSONObject jsonItem = new JSONObject();
			jsonItem.put("userId", userId);
			jsonItem.put("password", password);
			jsonItem.put("sysCode", "002");
			
			// 向服务器拼过去的最后一次更新时间
			String lastTime = settings.getString(settings.getString("userName","") +"lastTime","");
			
			lasttimeJsonArray.put(lastTime);			
			lasttimeJsonArray.put(lastTime);
			

			jsonItem.put("param", lasttimeJsonArray);
			jsonArray.put(jsonItem);

			mainJsonObject.put("noticeParamList", jsonArray);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mainJsonObject;

	}
	
	//得到有权限进入的各个系统
	public void getEntryList(){
		// Same handling as the callback in getEntryList2, but sent through the shared HttpRequest
		// helper.
		String target = "Common/GetSystemList";
		HttpRequest.getInstance().post(this, target, PackageParameterForEntryList(),true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						// The process dialog is hidden before the result is checked, so it closes
						// even when the result is null or fails to parse.
						Util.hideProcessDialog();
						if (result == null) {
							System.out.println("没有数据");
						} else {
							
							JSONObject jsonObject = result;
							try {
								if (jsonObject.getInt("SUCCESS") == 1) {
									JSONArray dateInfo = jsonObject.getJSONArray("DATA");// 解析返回来的数据
									
									if(dateInfo.length() > 0){
										
										SharedPreferences preferences = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
										SharedPreferences.Editor editor = preferences.edit();	
										// The raw DATA array is cached here so that onCreate can
										// rebuild the menu when there is no network.
										editor.putString("EntryListJSON", dateInfo.toString());
										editor.commit();
										
										GroupList.getInstance().initGropList(dateInfo,BrisatoMainActivity.this);										
																			
										// A new RightSlidingMenuFragment replaces the old one so
										// it reads the refreshed GroupList.
										// commitAllowingStateLoss keeps a late network reply from
										// throwing after the activity state has been saved.
										FragmentTransaction rightFragementTransaction = BrisatoMainActivity.this.getSupportFragmentManager().beginTransaction();
										Fragment rightFrag = new RightSlidingMenuFragment();
										rightFragementTransaction.replace(R.id.main_right_fragment, rightFrag,"RightSlide");
										rightFragementTransaction.commitAllowingStateLoss();
									}									
									
								} else if (jsonObject.getInt("SUCCESS") == 0) {
									String errMsg = jsonObject.getString("ERROR_MSG");	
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
	
	 /**
	  * Requests the allowed-system list with its own Volley request instead of HttpRequest.post,
	  * then sends the reply through the same callback logic as getEntryList.
	  */
	 public void getEntryList2(){
		// 检测网络状态
		 JSONObject json = PackageParameterForEntryList();
		 // A reply is acted on only when SUCCESS is 1 and DATA is not empty; otherwise the cache,
		 // GroupList and menu stay as they were.
		 HttpRequestCallback<JSONObject> callback = new HttpRequestCallback<JSONObject>(){
			@Override
			public void onResult(JSONObject result) {
				Util.hideProcessDialog();
				if (result == null) {
					System.out.println("没有数据");
				} else {
					
					JSONObject jsonObject = result;
					try {
						if (jsonObject.getInt("SUCCESS") == 1) {
							JSONArray dateInfo = jsonObject.getJSONArray("DATA");// 解析返回来的数据
							
							if(dateInfo.length() > 0){
								
								SharedPreferences preferences = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();	
								editor.putString("EntryListJSON", dateInfo.toString());
								editor.commit();
								
								GroupList.getInstance().initGropList(dateInfo,BrisatoMainActivity.this);										
																	
								FragmentTransaction rightFragementTransaction = BrisatoMainActivity.this.getSupportFragmentManager().beginTransaction();
								Fragment rightFrag = new RightSlidingMenuFragment();
								rightFragementTransaction.replace(R.id.main_right_fragment, rightFrag,"RightSlide");
								rightFragementTransaction.commitAllowingStateLoss();
							}									
							
						} else if (jsonObject.getInt("SUCCESS") == 0) {
							String errMsg = jsonObject.getString("ERROR_MSG");	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		 		
				
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
			 
		 };
		// With no network the callback gets a VolleyError at once, and its empty onErrorResponse
		// means nothing else happens.
		if (!Util.isNetworkAvailable(BrisatoMainActivity.this)) {
        callback.onErrorResponse(new VolleyError("网络异常，请检查网络"));
    } else {

			// The progress shown here is dismissed in both Volley listeners below before control
			// passes to the callback.
			HttpRequest.getInstance().showProgress(this, TAG);

			Log.i(TAG, "Params:" + json);
			Log.i("123", "json:" + json.toString());
			
			String url = HttpRequest.SERVICE_URL + "Common/GetSystemList";
			Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
	
			@Override
			public void onResponse(JSONObject json) {
				HttpRequest.getInstance().dismissProgress();
				Log.i(TAG, "Url:" + HttpRequest.SERVICE_URL +"Common/GetSystemList");
				Log.i(TAG, "Request:" + json);
				callback.onResult(json);
			}
		};
	
		Response.ErrorListener errorListener = new Response.ErrorListener() {
	
			@Override
			public void onErrorResponse(VolleyError error) {
				HttpRequest.getInstance().dismissProgress();			
				Log.i(TAG, "Error:" + error.getMessage());
				Log.i("123", "gyhError:" + error.getMessage());
				callback.onErrorResponse(error);
			}
		};
		
		JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, json, successListener, errorListener);	
		// The timeout is 26000 ms per attempt, with Volley's default retry count and backoff
		// multiplier.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(26000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		postRequest.setTag(TAG);
		
		// Caching is turned on for this POST, and a new request queue is made for each call.
		postRequest.setShouldCache(true);
		
		Volley.newRequestQueue(getApplicationContext()).add(postRequest);
	}
	 }
	 
	/**
	 * The only body field is deviceType set to "003".
	 */
	private JSONObject PackageParameterForEntryList(){

		JSONObject mainJsonObject = new JSONObject();		

		try {

			mainJsonObject.put("deviceType", "003");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mainJsonObject;

	}
	
	/**
	 * First-run terms dialog. It cannot be cancelled by back or an outside touch, so the user must
	 * press agree or disagree.
	 */
	@SuppressLint("InlinedApi")
    private void showDialog() {    
    	AlertDialog.Builder builder = new AlertDialog.Builder(this,3);
    	builder.setInverseBackgroundForced(true); 

    	View DialogView=LayoutInflater.from(this).inflate(R.layout.dialog_layout_choice, null);
		
		TextView content = (TextView) DialogView.findViewById(R.id.textContent);
		setText(content);		
		
		Button   agreeButton = (Button) DialogView.findViewById(R.id.agreeButton);
		Button disagreeButton = (Button) DialogView.findViewById(R.id.disagreeButton);

    	builder.setView(DialogView);
    	final AlertDialog dialog = builder.create();
    		
    	Window dialogWindow = dialog.getWindow();
    	WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    	dialogWindow.setAttributes(lp);    	
    	
    	agreeButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// Agreeing stores isFirstIn false in the same preferences file before closing and
				// opening the guide pages.
				SharedPreferences preferences = getSharedPreferences("CURRENT_USER_INFO",MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();	
				editor.putBoolean("isFirstIn", false);
				editor.commit();
				
				dialog.dismiss();
				startActivity(new Intent(BrisatoMainActivity.this,GuidePageActivity.class));
				
			}
		});
    	   	
    	disagreeButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Disagreeing finishes this activity, and isFirstIn stays true, so the dialog
				// returns on the next launch.
				finish();
				
			}
		});
    	
    	dialog.setCancelable(false);
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.show();
     
     }
	
	// 每天获取一次会议提醒数据，并发送到系统通知
	private void getNoticeForSystem()
	{
		// 先检查今天是否已经获取过
		String todayStr = getTodayStr();
		// The once-a-day marker is stored under the userName plus "lastNoteTime" key and compared
		// with getTodayStr; any other stored value, including none, triggers a fetch.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		String getLastTime = settings.getString(settings.getString("userName","") +"lastNoteTime", "");
		if (getLastTime.equals(todayStr) == false)
		{
			getNoticeForSystemTask();
		}	
		
		// 查看销售是否有待插入的系统会议提醒
		saleMeetingToSystem();
	}
	
	/**
	 * Sends a sales meeting reminder that was left in preferences to the notification service. The
	 * reminder goes out only when all four keys are non-empty.
	 */
	private void saleMeetingToSystem()
	{		
		SharedPreferences preferences = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
		String saleUserId = preferences.getString("userIdForSaleSystem", "");
		String saleNoticeSummaryForSaleSystem = preferences.getString("NoticeSummaryForSaleSystem", "");
		String saleContentTextForSaleSystem = preferences.getString("ContentTextForSaleSystem", "");
		String saleBeginDay = preferences.getString("NoticeStartForSaleSystem", "");
		if(!TextUtils.isEmpty(saleUserId) && !TextUtils.isEmpty(saleBeginDay) 
				&&!TextUtils.isEmpty(saleNoticeSummaryForSaleSystem)
				&&!TextUtils.isEmpty(saleContentTextForSaleSystem))
		{
			// The bundle sets the SaleMeeting flag to true, and its keys differ from the array
			// extras built by addNotification.
			Intent intent = new Intent(this,NotificationServiceDoctor.class);
			
			
			Bundle mBundle = new Bundle();  
			mBundle.putString("dateSaleMeeting", saleBeginDay);
			mBundle.putString("outTitleSaleMeeting", saleNoticeSummaryForSaleSystem);
			mBundle.putString("inTitleSaleMeeting", "诺信");
			mBundle.putString("inContentSaleMeeting", saleContentTextForSaleSystem);
			mBundle.putString("idSaleMeeting", saleUserId);
			mBundle.putBoolean("SaleMeeting", true);

			//把Bundle对象放入Intent对象中，传给提醒服务
			intent.putExtras(mBundle); 
			
			
			startService(intent);	
			
			// The four keys are emptied after the service is started, so the same reminder is not
			// sent again on the next resume.
			SharedPreferences share = getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = share.edit();
			editor.putString("userIdForSaleSystem", "");
			editor.putString("NoticeSummaryForSaleSystem", "");
			editor.putString("ContentTextForSaleSystem", "");
			editor.putString("NoticeStartForSaleSystem", "");
			editor.commit();
		}
	}
	
	/**
	 * Fetches the meeting note list without a progress dialog. On a non-empty reply it marks today
	 * as fetched and may replace all posted notifications.
	 */
	private void getNoticeForSystemTask()
	{
		String target = "Login/GetMeetingNoteList";
		HttpRequest.getInstance().post(this, target, PackageParameterNoticeForSystem(),false, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						Util.hideProcessDialog();
						if (result == null) {
							System.out.println("没有数据");
						} else {
							
							JSONObject jsonObject = result;
							try {
								if (jsonObject.getInt("SUCCESS") == 1) {
									JSONArray dateInfo = jsonObject.getJSONArray("DATA");// 解析返回来的数据						
									
									// The daily marker is written only when DATA has items, so an
									// empty reply leaves it unset and the fetch runs again on the
									// next resume.
									if(dateInfo.length() > 0){
										String dateStr = getTodayStr();
										SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
										SharedPreferences.Editor editor = settings.edit();
										editor.putString(settings.getString("userName","") +"lastNoteTime", dateStr);
										editor.commit();
										
										// The service is restarted only when initNoteList returns
										// true. Old notifications are cleared first, and the
										// intent then carries every note in NoteList.
										if(NoteList.getInstance().initNoteList(dateInfo)){
                                            
                                            cleanAllNotification();
                                            
                                            //-------发送方法
                                            Intent intent = addNotification();
                                            startService(intent); 
										}
									}
									
								} else if (jsonObject.getInt("SUCCESS") == 0) {
									String errMsg = jsonObject.getString("ERROR_MSG");
									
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
	
	/**
	 * A flat body of userId, password and userType, each taken from preferences and empty when
	 * absent.
	 */
	private JSONObject PackageParameterNoticeForSystem() {

		JSONObject jsonParam = new JSONObject();		

		try {

			// get user Id and password from preference
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

			jsonParam.put("userId", settings.getString("userId", ""));// 默认为空
			jsonParam.put("password", settings.getString("password",""));
			jsonParam.put("userType", settings.getString("userType",""));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonParam;

	}
	
	/**
	 * Builds a styled text through GetRichString: the terms text is passed in, Append is called,
	 * and the finished builder is put into the view.
	 */
	private void setText(TextView tv){

			GetRichString getRichString = new GetRichString();			

			getRichString.BuildSpannableString("法律申明\n" 
			+ "\n" 
			+ "1.接受\n"
			
			+ "\n"
			+ "您必须按照以下条款、条件以及所有适用法律访问和使用本应用。访问和浏览本应用意味着您无限制或无条件地接受本文的条款与条件，并承认您和诺华之间关于使用本应用的任何其它协议均由本文取代而失去效力。\n"
			
			+ "\n"  
			+ "2.医疗信息/条件\n" 
			+ "\n" 
			+ "本应用的产品信息由诺华提供，只用于一般信息用途。只有获得医生或有资格的医疗专业人士的处方才能获取此处列出的药物和医疗器械产品；并非所有产品在所有国家均可获得。此处提供的产品信息并不完整。如果您有医疗条件，请立即咨询您的医生或者医疗服务者。我们不提供个人医疗诊断或特定患者治疗建议。您应该随时通过与您的处方医生或其他医疗顾问直接讨论药物或医疗器械的适当使用方法，来获得关于您的处方药或医疗器械的完整医疗信息(包括其有益疗效及可能的不良影响)。医疗专业人士可从产品信息手册获得完整医疗信息。关于这些产品的信息在不同国家可能有所不同。患者、医生和其它医疗专业人士应该与当地医疗渠道及管理部门核实适用于该国的信息。另外，许多国家当前的规定限制（甚至禁止）诺华直接向患者提出的关于处方产品的问题提供信息和/或回应。然而，诺华将按照当地规定向您的有资质的医疗专业人士提供问题的回答及提供答复。\n" 
			+ "\n" 
			+ "3.信息的使用\n" 
			+ "\n"  
			+ "您可以自由浏览本应用，但是您访问、下载或使用本应用的信息、包括任何文字、图像、声频和视频（统称为“信息”），仅可用于个人而非商业用途。未经诺华事先书面许可，不得发布、修改、传播、再利用、转载或使用信息用于商业目的。您必须保留及复制下载的任何信息中保函的全部版权公告或其它产权公告。您应该设想在本应用所看到或读到的所有内容均有版权，除非另有说明；否则未经诺华书面许可不得使用，除非在该条件与条款或应用文字中另有规定。诺华不保证、亦未表示您使用本应用的资料不会侵犯不属于诺华或与诺华无关联的第三方权利。除以上有限授权外，您没有被授予或转让任何信息的特许或权利、或任何诺华或其它任何方的版权。\n" 
			
			+ "\n" 
			+ " 4.商标/产权\n" 
			+ "\n"  
			+ "您应该认为本应用出现的产品名称，无论是否大写或是否有商标符号，均为诺华的商标。本应用还可能包含诺华和/或其它方的参考专利、专有信息、技术、产品、工艺或其它专有权利。您没有被授予或转让任何诺华和/或其它方的此类商标、专利、商业机密、技术、产品、工艺或其它专有权力。\n" 
			
			+ "\n" 
			+ "5.担保弃权\n" 
			+ "\n"  
			+ "即便诺华尽合理努力来确保信息是正确和最新的，信息可能含有技术上的不准确或印刷错误。诺华保留随时对信息、以及信息中描述的产品与程序进行更改、更正和/或改进的权力，而无需通告。诺华对任何信息的精确性不做担保或阐述。诺华对本应用内容的任何错误或疏忽不承担任何责任。全部信息照“原样”提供。诺华对本应用信息的完整性或准确性或其可能的用途不提供担保。因此，访问者应认真评估信息。诺华、任何其它诺华集团公司或任何与本应用的创作、制作或发布有关的其它方，对于因访问、使用或不能使用本应用、或因本应用内容的任何错误或疏忽引起的任何直接的、偶然的、后果性的、间接的或惩罚性的损失均不承担任何责任。如某些地区司法不允许排除默示担保，则以上的排除条件对您不适用。对于因您访问和使用信息而对您的计算机或其它任何财产造成的损坏或病毒感染，诺华不承担任何责任。诺华保留随时停止本应用的权力而无需通告且不承担责任。 \n" 
			
			+ "\n" 
			+ "6.您提供给我们的信息\n" 
			+ "\n"  
			+ "除我方隐私政策涵盖的信息之外，您通过电子邮件或其它方式向本应用提供的任何沟通或资料，包括任何数据、提问、意见、建议或此类内容，均将被视为非机密和非专有信息。您提交或张贴的任何内容将称为诺华或其关联方的资产，并且可用于任何目的，包括但不限于复制、披露，传播、公布、广播及张贴。进而，诺华可自由使用包含在您提交给本应用的任何内容中的创意、概念、技术或方法用于任何目的，包括但不限于使用此类信息开发、制造和销售产品，而无需给您补偿。\n" 
			
			+ "\n" 
			+ "7.全球产品\n" 
			+ "\n"  
			+ "本应用可能包含关于全球产品和服务的信息，但并非在所有地方均可获得。本应用提及某产品或服务并不暗示该产品或服务在您的所在地区可以获取。本应用提及的产品按使用国家可属于不同的法规要求。因此访问者应理解本应用的某些部分仅适于某些类型的专家使用者或仅适于某些国家的受众。您不应将本应用的任何内容解释为在您所居住国家的法律和法规不允许的产品或产品用法的推广或广告。\n" 
			
			+ "\n" 
			+ "8.弃权\n" 
			+ "\n"  
			+ "本应用的任何部分均不构成对诺华证券或美国托管凭单进行投资或交易的邀请或要约。特别是实际结果和发展可能与本应用所表达的任何预测、意见或期望有重大差异，不可依赖证券价格的既往业绩作为未来业绩的指导。\n" 
			
			+ "\n" 
			+ "9.与本应用的链接\n" 
			+ "\n"  
			+ "诺华未审核过任何或全部含有与本应用链接的第三方应用，因此对此类非本应用网页或任何其它与本应用链接的应用的内容不承担责任。如果您希望将您的应用与本应用链接，您只可与我们的首页链接。未经诺华事先书面同意，不得与本应用中的任何网页链接。未经书面同意，禁止在第三方应用中引用或使用本应用中一个或多个部分。 \n"
			
			+ "\n" 
			+ "10.与其它应用的链接\n" 
			+ "\n"  
			+ "为本应用访问者的兴趣或方便可提供与第三方应用的链接。当您离开本应用时，我们将尽力告知您第三方应用的使用条款和隐私政策可能不同。然而，诺华对从我方应用与其它应用的链接，尤其是其中内容和准确性或合法性不承担责任。我们对第三方隐私政策中的违约或疏忽不承担责任。\n" 
			
			+ "\n" 
			+ "11.在本应用张贴\n" 
			+ "\n"  
			+ "尽管诺华会随时监控或审核本应用上的讨论、聊天、帖子、转载、公告牌及同类内容，但诺华对本应用任何位置中的任何信息所包含的错误、诽谤、侮辱、诋毁、疏忽、谬误、淫秽、色情、亵渎、危险、隐私披露或不准确性不承担任何责任与义务。同时我们禁止张贴或转载任何非法、威胁、诋毁、诽谤、淫秽、色情、煽动性、或亵渎性的内容、或任何可能构成或鼓励被认为犯罪行为、导致民事责任或其它违反法律行为的内容。诺华将全力配合任何执法机构或法庭命令、要求或指令诺华披露任何张贴此类信息或内容的个人的身份。 \n" 
			
			+ "\n" 
			+ "12.后果\n" 
			+ "\n"  
			+ "如果我们获知您违反了本合法声明中含有的任何条款与条件，我们可随时立即采取更正行动，包括防止该用户使用诺华提供的服务，并删除该用户在本应用上放置的任何信息、数据和内容，而无需通告。如果由于您的违约行为给我方造成损失，我们有权自行决定是否要求您赔偿损失。 \n" 
			
			+ "\n" 
			+ "13.修改\n" 
			+ "\n"  
			+ "诺华可随时通过更新本文修改该条款与条件。任何此类修改对您均有约束力，因此您应该定期访问本页查看当前对您有约束力的条款与条件。\n"						
			);
			
			getRichString.Append();
			tv.setText(getRichString.getmSpannableStringBuilder());
	}	
	
	/**
	 * A new AppEnterFragment replaces the current one so it shows the latest notice data.
	 * commitAllowingStateLoss lets it run from network callbacks.
	 */
	public void appFragmentUpdate()
	{
		AppEnterFragment tempFragment = new AppEnterFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame_doctor, tempFragment, "Entry").commitAllowingStateLoss();
		SharedPreferences preferences = getSharedPreferences(PREFS_NAME,	MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();	
		// Every rebuild also sets isFirstChoice to false.
		editor.putBoolean("isFirstChoice", false);
		editor.commit();				
		
	}
		
	/**
	 * Reached when the activity already exists and a new intent is sent to it; the extras are
	 * handled the same way as at creation.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onNewIntent(Intent intent) {		
		super.onNewIntent(intent);
		newIntentComing(intent);				 
	} 
	
	@SuppressLint("NewApi")
	private void newIntentComing(Intent intent){
		// Both branches can run for one intent: a meetingId stores code 002 and enters, then a
		// true toSaleMeeting stores 003 and enters again.
		Bundle bundle = intent.getExtras();
		// 跳转到指定的会议
		if(bundle != null){
			String jump = bundle.getString("meetingId","");
			 if (!"".equals(jump)) {		 
				 SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				 SharedPreferences.Editor editor = preferences.edit();
				 String entryCode = "002";
					editor.putString("entryCode", entryCode);
					editor.commit();
				 meetingIdSave = jump;					 
				 goToEntry();				 
			}	
			 Boolean jumpSale = bundle.getBoolean("toSaleMeeting");
		 
			 // getBoolean returns false when the key is absent, so only an explicit true extra
			 // starts the sales entry.
			 if(null != jumpSale && jumpSale == true){ //销售一线系统		
				 SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				 SharedPreferences.Editor editor = preferences.edit();
				 String entryCode = "003";
					editor.putString("entryCode", entryCode);
					editor.commit();
					goToEntry();	
			 }		
		}
	}
	
	/**
	 * Calendar.MONTH counts from zero, so March gives 2 in the middle field. Day and month are not
	 * zero-padded, which is fine because the string is only compared with itself.
	 */
	private String getTodayStr()
	{
		Calendar todayCalendar = (Calendar)Calendar.getInstance().clone();
		String todayStr =  todayCalendar.get(Calendar.YEAR) + "-"
				+ todayCalendar.get(Calendar.MONTH) + "-"
				+ todayCalendar.get(Calendar.DAY_OF_MONTH);
		return todayStr;
	}
	
	/**
	 * Each return to the foreground repeats the daily reminder check and both notice polls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// 只要切换到应用界面，就会从后台获取数据
		// 先获取会议提醒数据并发送到系统通知
		getNoticeForSystem();
		// 从本地保存的最大时间开始获取最新的会议数据
		getNewNotice();
	}
	/**
	 * Asks the server for the latest version and shows a non-cancelable update dialog when the
	 * installed version code is lower.
	 */
	private void getUpdateVersion() {
		String target = "OBUMeeting/GetLatestVersion";

		try {
			JSONObject updateParameter = new JSONObject();
			updateParameter.put("deviceName", "Android");
			updateParameter.put("appName", "诺信");
			
			HttpRequest.getInstance().post(this, target, updateParameter,
					false, TAG, new HttpRequestCallback<JSONObject>() {

						@Override
						public void onResult(JSONObject result) {
							if (result != null) {
								try {
									// The version and flag arrive as strings and are parsed to
									// int; a bad number or missing key is caught and no dialog is
									// shown.
									int serverCode = Integer.valueOf(result.getString("VERSION_NUM"));
									int updateFlg = Integer.valueOf(result.getString("UPGRADE_FLG"));
									String downloadUrl = result.getString("DOWNLOAD_URL");			
									
									
									int curCode = AppHelper.getVersionCode(BrisatoMainActivity.this);
									// For example, an installed code of 12 and a server code of 13
									// show the dialog, while equal codes show nothing.
									if(curCode < serverCode){// 需要更新
										ConfirmDialog  confirmDialog = new ConfirmDialog("有新的版本可以升级",updateFlg,downloadUrl);
										confirmDialog.setCancelable(false);
										confirmDialog.show(getSupportFragmentManager(), "Update");
									}
				
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * The update dialog stores its values in arguments and reads them back in onCreateDialog, so
	 * the no-argument constructor can rebuild it after recreation.
	 */
	public static class ConfirmDialog extends DialogFragment {
		private String mMessage;
		/**
		 * 0 makes the back button finish the activity; any other value only dismisses the dialog.
		 */
		private int isForce = 0;//是否强制 0强制 ，1否
		private String downloadUrl = "";
		public ConfirmDialog() {
		}

		public ConfirmDialog(String message,int isforce,String downloadUrl) {
			Bundle args = new Bundle();
			args.putString("message", message);
			args.putInt("isForce", isforce);
			args.putString("downloadUrl", downloadUrl);
			setArguments(args);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			mMessage = getArguments().getString("message");
			isForce = getArguments().getInt("isForce");
			downloadUrl = getArguments().getString("downloadUrl");
			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity(), 3);
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.confirm_dialog_layout_update, null);
			TextView msgTextView = (TextView) view
					.findViewById(R.id.confirm_msg);
			msgTextView.setText(mMessage);

			view.findViewById(R.id.btn_confirm_back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				// In forced mode the activity's result is set to 100 before it finishes.
				if(isForce == 0){
					getActivity().setResult(100);
					getActivity().finish();
				}else{
					dismiss();
				}
				}
			});
			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Opens the download URL with a VIEW intent; the dialog stays open, so
							// the user can still choose back.
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(downloadUrl);
							intent.setData(content_url);
							startActivity(intent);
						}

					});
			
			builder.setView(view);
			return builder.create();
		}
	}
}
