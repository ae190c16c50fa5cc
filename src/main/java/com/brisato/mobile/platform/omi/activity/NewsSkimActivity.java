/*
 * Shows one news article fetched from the server by the "news_id" extra, filling the title, date
 * and an HTML body. It also keeps the shared side-drawer tab state in CommonUtil matched to the
 * category in the "flag" extra. onCreate runs initView, initData and getNewsDetail in that order,
 * because changeButton uses the radio group that initView finds. Page-view tracking through
 * StatService is keyed by "titleType/title". It is started when the response arrives, ended in
 * onPause and restarted in onResume once a title exists.
 */
package com.brisato.mobile.platform.omi.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsSkimActivity extends SBaseActivity{
	
	private static final String TAG=NewsSkimActivity.class.getSimpleName();
	
	private int news_id=0;
	
	private TextView news_back;
	private TextView news_title;
	private TextView news_date;
	private WebView news_content;
	
	private int type;
	
	RadioGroup group;
	
	boolean isIndex=false;
	
	private int screenWidth;
	private int screenHeight;
	private String titleType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set to false while this screen builds; changeButton sets it back to true after the
		// drawer tab is restored.
		CommonUtil.isMainActivity=false;
		super.onCreate(savedInstanceState,R.layout.mp_omi_activity_newsskim);
		// Defaults to 0 when the extra is missing; the id is both the requested articleId and part
		// of the request cache key.
		news_id=getIntent().getIntExtra("news_id", 0);
		// Width is read by imageGetter to stretch images across the screen.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		initView();
		initData();
		getNewsDetail();
	}
	
	@Override
	protected void setTitle() {
		// -1 when no flag was passed, which falls to the default branch: index logo, with
		// selectedTab and titleType left unchanged.
		type=getIntent().getIntExtra("flag", -1);
		switch(type){
		// Each known flag maps to a drawer tab index, e.g. flag 9 selects tab 4 and flag 1 selects
		// tab 3.
		case 9:		
			setIconTitle(R.drawable.mp_omi_gusui_logo2);
			CommonUtil.selectedTab=4;
			titleType="骨髓增殖性肿瘤/热点新闻";
			break;
		case 1:		
			setIconTitle(R.drawable.mp_omi_leucemiz_logo);
			CommonUtil.selectedTab=3;
			titleType="白血病/热点新闻";
			break;
		case 6:	
			setIconTitle(R.drawable.mp_omi_epiloia_logo);
			titleType="结节性硬化症/热点新闻";
			CommonUtil.selectedTab=6;
			break;
		case 2:		
			setIconTitle(R.drawable.mp_omi_breastcancer_logo);
			CommonUtil.selectedTab=1;
			titleType="乳腺癌/热点新闻";
			break;
		case 4:		
			setIconTitle(R.drawable.mp_omi_kindeycancer_logo);
			CommonUtil.selectedTab=2;
			titleType="肾癌/热点新闻";
			break;
		case 10:		
			setIconTitle(R.drawable.mp_omi_chuitiliu_logo);
			CommonUtil.selectedTab=5;
			titleType="垂体瘤/热点新闻";
			break;
		default:
			setIconTitle(R.drawable.mp_omi_index_logo);
			break;
		}
	}


	private void initData(){
		changeButton();
	}
	
	/**
	 * Checks the drawer radio button at index selectedTab and moves drawerView to the same state,
	 * so group must already be set by initView.
	 */
	private void changeButton(){
		RadioButton rb=(RadioButton) group.getChildAt(CommonUtil.selectedTab);
		rb.setChecked(true);
		drawerView.changeState(CommonUtil.selectedTab);
		CommonUtil.isMainActivity=true;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	private void initView(){
		group=(RadioGroup) side_drawer.findViewById(R.id.left_sideMenu_radiogroup);
		
		news_back=(TextView) findViewById(R.id.news_back);
		news_title=(TextView) findViewById(R.id.news_skim_title);
		news_date=(TextView) findViewById(R.id.news_skim_date);
		news_content=(WebView) findViewById(R.id.news_skim_content);
		// Clears the WebView background so the layout behind it shows through.
		news_content.getBackground().setAlpha(0);
		news_content.setBackgroundColor(Color.TRANSPARENT);
		news_content.setVisibility(View.VISIBLE);
		WebSettings settings = news_content.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		// True when opened from the index screen; leaving then resets the drawer to tab 0.
		isIndex=getIntent().getBooleanExtra("isIndex", false);
		
		news_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();	
				if(isIndex){
					CommonUtil.selectedTab=0;				
					CommonUtil.isMainActivity=true;
				}
			}
			
		});
	}

	/**
	 * Downloads the image synchronously from the source URL and sets bounds from a 10,20 offset to
	 * screenWidth-20 wide. Height uses integer division: with screenWidth 1080 and a 500x300
	 * image, 1080/500=2, times 300, plus 20 gives a bottom of 620. Any exception returns null.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			try {
				URL url = new URL(source);
				InputStream is = (InputStream) url.getContent();
				drawable = Drawable.createFromStream(is, "src");
				drawable.setBounds(10, 20, screenWidth - 20, (screenWidth / drawable.getIntrinsicWidth()) * drawable.getIntrinsicHeight() + 20);
				is.close();
			} catch ( Exception e) {
				e.printStackTrace();
				drawable = null;
			} 
			
			return drawable;
		}
	};
	
	private void getNewsDetail(){
		// The request body carries the article id and the logged-in member's id.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("articleId", news_id);
			jsonObj.put("memberId", MyApplication.getAppContext().getUser().MemberId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpRequest.getInstance().post(this,
				MyApplication.getServerUrl() + "/News/IGetNews",
				jsonObj,
				true,
				"/News/IGetNews" + news_id,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
					@Override
					public void onResult(JSONObject obj) {
						// A null result shows the network-error toast; onErrorResponse does
						// nothing.
						if (obj != null) {
							try {
								// Expects a "MODEL" object with articleTitle, articleDate and
								// articleContent. A missing key throws, is caught, and leaves the
								// views as they were.
								JSONObject objModel = obj.getJSONObject("MODEL");
								news_title.setText(objModel.getString("articleTitle"));
								news_date.setText(objModel.getString("articleDate"));
								String htmlContent=objModel.getString("articleContent");
								// Renders the HTML string directly, with about:blank as base URL
								// and UTF-8 encoding.
								news_content.loadDataWithBaseURL("about:blank", htmlContent, "text/html", "utf-8", null);

								// The first page start happens here, since the title needed for
								// the label only exists now.
								StatService.onPageStart(NewsSkimActivity.this, titleType+"/"+news_title.getText().toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							showToast(getResources().getString(R.string.network_err));
						}
					}
				});
	}
	@Override
	protected void onCancelHttpRequest() {
		super.onCancelHttpRequest();
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onBackPressed() {
		if(isIndex){
			CommonUtil.selectedTab=0;				
			CommonUtil.isMainActivity=true;
		}
		finish();	
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same label as onPageStart so the start and end calls pair up.
		StatService.onPageEnd(NewsSkimActivity.this,titleType+"/"+news_title.getText().toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the restart while the title is still empty, before the response arrives, leaving
		// the first start to onResult.
		if(news_title.getText().toString()!="" && !"".equals(news_title.getText().toString())){
			StatService.onPageStart(NewsSkimActivity.this, titleType+"/"+news_title.getText().toString());
		}
	}
}
