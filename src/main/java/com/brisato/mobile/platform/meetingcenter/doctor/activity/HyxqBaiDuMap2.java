/*
 * Shows a web page, passed as the "url" Intent extra, in a WebView under a meeting header whose
 * ViewFlipper cycles headline messages sent by the server. onCreate wires the header, starts
 * getHeadMessageTask, hides the top-bar widgets this screen does not use, then configures and
 * loads the WebView. The request callback hands the DATA array to addToFliper, which calls
 * isMessageExist to skip messages whose ID tag is already in the flipper. PackageParameter builds
 * the request body from the logged-in user. The back key and the back image both just finish the
 * activity.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类主要用于加载百度地图模块
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class HyxqBaiDuMap2 extends Activity {

	/**
	 * Passed as the tag argument of every HttpRequest post made from this screen.
	 */
	private final String TAG = HyxqBaiDuMap2.class.getSimpleName();
	
	private ImageView imageback;
	private WebView web_hyrc_baiduMap;
	private RelativeLayout rll_obumeeting;
	private Button btn_top_tj,btn_top_fasong;
	private ImageView img_top_img,img_top_xtz,img_top_tiwen_img;
	private TextView tv_top_tw,tv_top_xtz;
	
	private View view;
	/**
	 * Assigned in onCreate before the request starts, because addToFliper adds views to it when
	 * the response arrives.
	 */
	private ViewFlipper viewFlipper = null;
	
	
	private TextView textTitleName;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent mIntent = getIntent();
		// Read before the layout is set, but used only at the end of onCreate by loadUrl.
		String url = mIntent.getStringExtra("url");
		setContentView(R.layout.mp_mc_hyxqbaidumap);
		
		// The header widgets are looked up inside this title view, so their ids resolve within
		// that subtree only.
		view = findViewById(R.id.meetingMainTitle);
		imageback = (ImageView) view.findViewById(R.id.imageback);
		viewFlipper = (ViewFlipper)view.findViewById(R.id.flipper);
		
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.mp_mc_push_up_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.mp_mc_push_up_out));
		// Fired only after the flipper and its push-up animations are ready, so the messages that
		// arrive animate as they flip.
		getHeadMessageTask();	
		TextView tvMeetingTheme = (TextView) view.findViewById(R.id.meetingTheme);
		tvMeetingTheme.setText(Util.getMeetingTheme());
		// Tags on header TextViews hold message IDs (see addToFliper); the theme gets the fixed
		// tag "-1".
		tvMeetingTheme.setTag("-1");

		
		rll_obumeeting = (RelativeLayout) findViewById(R.id.rll_obumeeting);
		img_top_img = (ImageView) findViewById(R.id.img_top_img);
		img_top_xtz = (ImageView) findViewById(R.id.img_top_xtz);
		img_top_tiwen_img = (ImageView) findViewById(R.id.img_top_tiwen_img);
		btn_top_tj = (Button) findViewById(R.id.btn_top_tj);
		tv_top_tw = (TextView) findViewById(R.id.tv_top_tw);
		btn_top_fasong=(Button) findViewById(R.id.btn_top_fasong);
		tv_top_xtz = (TextView) findViewById(R.id.tv_top_xtz);
		// Every top-bar action widget is hidden and only the rll_obumeeting bar is shown, so this
		// screen offers just a title and a back image.
		img_top_img.setVisibility(View.GONE);
		img_top_tiwen_img.setVisibility(View.GONE);
		img_top_xtz.setVisibility(View.GONE);
		btn_top_tj.setVisibility(View.GONE);
		tv_top_tw.setVisibility(View.GONE);
		btn_top_fasong.setVisibility(View.GONE);
		tv_top_xtz.setVisibility(View.GONE);
		rll_obumeeting.setVisibility(View.VISIBLE);
		
		web_hyrc_baiduMap = (WebView) findViewById(R.id.web_hyrc_baiduMap);
		
		textTitleName = (TextView) findViewById(R.id.textTitleName);
		textTitleName.setText("会议详情");
		 // 启用JavaScript   
		web_hyrc_baiduMap.getSettings().setJavaScriptEnabled(true);   
		// 设置可以支持缩放   
		web_hyrc_baiduMap.getSettings().setSupportZoom(true);   
		// 设置可以访问文件   
		web_hyrc_baiduMap.getSettings().setAllowFileAccess(true);   
		// 使用宽视口   
		web_hyrc_baiduMap.getSettings().setUseWideViewPort(true);   
		// 设置出现缩放工具   
		web_hyrc_baiduMap.getSettings().setBuiltInZoomControls(true);
		
		
		web_hyrc_baiduMap.requestFocus();
		WebSettings webSettings = web_hyrc_baiduMap.getSettings();
		// Overview mode, together with the wide viewport set above, starts the page zoomed out to
		// the view width; SINGLE_COLUMN lays content out in one column of that width.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		web_hyrc_baiduMap.setWebChromeClient(new WebChromeClient()); 
		web_hyrc_baiduMap.getSettings().setJavaScriptEnabled(true);
		web_hyrc_baiduMap.loadUrl(url);
		
		// imageback is looked up again at activity level, replacing the header lookup above; the
		// finish listener is attached to this view.
		imageback = (ImageView) findViewById(R.id.imageback);
		imageback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 按下退出按鈕
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first key-down of a held back key finishes the activity; super still
			// receives the event, so the default back handling also runs.
			if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) { //是否按下返回键
				finish();
			}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 从服务器端获取滚动数据
	 */
						public void getHeadMessageTask() {
							String url = "OBUMeeting/GetHeadMessageList";
							HttpRequest.getInstance().post(this,url,PackageParameter(),true,TAG, new HttpRequestCallback<JSONObject>() {
									@Override
									public void onResult(JSONObject result) {
										if(result == null) {
											System.out.println("没有数据");
										}else{
											try{
												// The response is copied through toString into a new
												// JSONObject before any field is read.
												JSONObject jsonObject = new JSONObject(result.toString());
												// SUCCESS 1 sends DATA to the flipper, and 0 reads
												// ERROR_MSG without using it. Other values are
												// ignored. A missing key or a bad DATA item throws
												// JSONException, which is printed, leaving the
												// flipper with whatever was added before the
												// failure.
												if (jsonObject.getInt("SUCCESS") == 1) {
													
													JSONArray dateInfo = jsonObject.getJSONArray("DATA");
													addToFliper(dateInfo);
												} else if (jsonObject.getInt("SUCCESS") == 0) {
													
													String cmd = jsonObject.getString("ERROR_MSG");
												}

											}catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
									// Network errors are ignored, so the header keeps its current
									// content.
									@Override
									public void onErrorResponse(VolleyError volleyError) {}
							});
						}
	/**
	 * 把获得到的消息添加到滚动视图中
	 * @param allDataArray
	 * @throws JSONException 
	 */
	protected void addToFliper(JSONArray allDataArray) throws JSONException{
		
		// A null or empty array returns before any view is created, so the flipper and its
		// flipping state are left as they were.
		if(allDataArray==null||allDataArray.length()==0){
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < allDataArray.length(); i++) {
			JSONObject json = allDataArray.getJSONObject(i);
			// Each item becomes its own inflated TextView, with MESSAGE as its text and ID as its
			// tag. Passing a null parent with false means the layout params come from addView.
			TextView tv = (TextView)inflater.inflate(R.layout.mp_mc_scroll_tv_meeting_item, null,false);
			tv.setText(json.getString("MESSAGE"));
			tv.setTag(json.getString("ID"));
			// Views whose ID tag isn't already in the flipper are appended, so repeating a
			// response does not add the same messages twice.
			if(!isMessageExist(tv)){
				viewFlipper.addView(tv);
			}
		}
		// Flipping starts only when the flipper has at least two children; with one there is
		// nothing to cycle.
		if(viewFlipper.getChildCount() > 1){
			viewFlipper.startFlipping();
		}
	}
	/**
	 * 判断对应的消息动态添加的是否存在
	 * @param tv
	 * @return
	 */
	private boolean isMessageExist(TextView tv){
		// A linear scan compares the candidate's ID tag with each existing child's tag by string
		// equality.
		String tempStr =  (String) tv.getTag();
		boolean bool =  false;
		// The scan starts at the second child, so index 0 is never compared.
		for (int i = 1; i < viewFlipper.getChildCount(); i++) {
			String compareStr =  (String) viewFlipper.getChildAt(i).getTag();
			if(compareStr.equals(tempStr)){
				bool = true;
				break;
			}
		}
		return bool;
	}
	/**
	 * 给服务器端传参数
	 */
	private JSONObject PackageParameter() {
		// The fields come from the LoginUserInfo singleton. Any exception is printed and the
		// object is returned with the fields put so far, so the request is still sent.
		JSONObject jsonObject = new JSONObject();
		try {
			//传入项目需要的数据
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsonObject.put("password",LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
