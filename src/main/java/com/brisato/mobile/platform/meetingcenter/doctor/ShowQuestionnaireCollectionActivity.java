/*
 * Shows questionnaire statistics in a WebView as HTML pages fetched from the server. Room and
 * survey ids come from the launching intent, and every request builds its JSON body from them. All
 * three requests end in parseData, which loads the returned HTML and appends it to htmlStrings.
 * The back key walks that list backwards. The WebView exposes an HTMLEventProxy around a
 * StaticsHandler for this activity under the name "android", so page scripts can reach native
 * code. The public getCommentChoiceList and getCommentRecordList are the entry points for further
 * pages.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.HTMLEventProxy;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.StaticsHandler;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 问卷统计
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ShowQuestionnaireCollectionActivity extends Activity {

	private static final String TAG = "ShowQuestionnaireCollectionActivity";
	/**
	 * Read from the "roomId" and "surveyId" extras and stays null when the intent has no extras;
	 * org.json drops a key whose value is null, so the request body then goes out without it.
	 */
	private String mRoomId;
	private String mSurveyId;
	private WebView webView;

	private RelativeLayout mTitleBar;
	private ImageView mBrandLogo;
	/**
	 * History of every HTML page loaded successfully, oldest first; the last element is the page
	 * on screen and onKeyDown pops from the end.
	 */
	List<String> htmlStrings = new ArrayList<String>();

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_questionnaire_collection);
		Intent mIntent = getIntent();
		if (mIntent != null && null != mIntent.getExtras()) {
			this.mRoomId = mIntent.getExtras().getString("roomId");
			this.mSurveyId = mIntent.getExtras().getString("surveyId");
		}
		webView = (WebView) findViewById(R.id.show_collections_webview);
		// initWebView ends by starting the network request, so the ids above must already be read
		// when it runs.
		initCustomUI();
		initWebView();

	}

	/**
	 * 初始化 webView 相关数据
	 */
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		String appCacheDir = getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCacheDir);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// Page JavaScript reaches the proxy as the global object "android", which only works
		// because JavaScript was enabled above.
		webView.addJavascriptInterface(new HTMLEventProxy(new StaticsHandler(
				this)), "android");
		// Sent last, so the settings and JS bridge are in place before any response HTML is
		// loaded.
		getSurveyStatisticalResult();
	}

	/**
	 * 调用服务器获取 问卷统计结果html
	 */
	private void getSurveyStatisticalResult() {
		String URL = "OBUMeeting/GetSurveyStatisticalResult";
		HttpRequest.getInstance().post(this, URL, packageParameterForResult(),
				true, TAG, new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject response) {
						// 进行数据解析
						parseData(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request only shows a toast; the current page and htmlStrings
						// stay as they were.
						Toast.makeText(
								ShowQuestionnaireCollectionActivity.this,
								"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * 获取评论选择的列表
	 */
	public void getCommentChoiceList(String questionId) {
		// Has no caller in this class; its response goes through parseData like the others, so the
		// returned page becomes a new history entry.
		String URL = "OBUMeeting/GetCommentChoiceList";
		HttpRequest.getInstance().post(this, URL,
				packageParameterForCommentChoice(questionId), true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject response) {
						// 进行数据解析
						parseData(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(
								ShowQuestionnaireCollectionActivity.this,
								"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * 获取评论记录的列表
	 */
	public void getCommentRecordList(String questionId, String surveyId) {
		String URL = "OBUMeeting/GetQuestionSurveyRecord";
		HttpRequest.getInstance().post(this, URL,
				packageParameterForRecord(questionId, surveyId), true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject response) {
						// 进行数据解析
						parseData(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(
								ShowQuestionnaireCollectionActivity.this,
								"网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * volley网络请求返回后解析
	 */
	protected void parseData(JSONObject object) {
		try {
			// "SUCCESS" arrives as a string: "1" loads Data, and any other number such as "0"
			// shows ERROR_MSG. A non-numeric value or a missing key is caught below, and then
			// nothing is shown.
			int success = Integer.valueOf(object.getString("SUCCESS"));
			switch (success) {
			case 1:
				String data = object.getString("Data");
				// The HTML is loaded as data with an empty base URL, so the page does not resolve
				// against a server address.
				webView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
				if (null != htmlStrings) {
					// After the first statistics page and one comment page, the list holds two
					// entries, so back returns to the statistics page.
					htmlStrings.add(data);
				}
				break;
			default:
				String errMsg = object.getString("ERROR_MSG");
				Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/***
	 * 封装网络请求参数
	 */
	private JSONObject packageParameterForResult() {
		// Always returns the object, even if a put throws part way, in which case the body is only
		// partly filled.
		JSONObject jsonObject = new JSONObject();
		try {
			// Reads the LoginUserInfo singleton, which must already hold the user (SplashActivity
			// fills it). The "password" key is sent from getEngineId().
			LoginUserInfo login = LoginUserInfo.getLoginUserInfoInstance();
			jsonObject.put("userId", login.getUserId());
			jsonObject.put("password", login.getEngineId());
			jsonObject.put("userType", login.getUserType());
			jsonObject.put("roomId", this.mRoomId);
			jsonObject.put("surveyId", this.mSurveyId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/***
	 * 封装网络请求参数
	 */
	private JSONObject packageParameterForCommentChoice(String questionId) {
		// Unlike the statistics request, this body carries no login fields, only roomId and
		// questionId.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("roomId", this.mRoomId);
			jsonObject.put("questionId", questionId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/***
	 * 封装网络请求参数
	 */
	private JSONObject packageParameterForRecord(String questionId,
			String surveyId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("roomId", this.mRoomId);
			jsonObject.put("questionId", questionId);
			jsonObject.put("surveyId", this.mSurveyId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 返回 钮点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// With history [A,B,C], back loads B and drops C, leaving [A,B]. With one page or none,
		// the key goes to the default handling, which closes the activity. Other keys always pass
		// through.
		if (keyCode == KeyEvent.KEYCODE_BACK && htmlStrings.size() > 1) {
			String dataBack = htmlStrings.get(htmlStrings.size() - 2);
			webView.loadDataWithBaseURL("", dataBack, "text/html", "utf-8", "");
			htmlStrings.remove(htmlStrings.size() - 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 加载自定制主题
	 */
	private void initCustomUI() {
		mTitleBar = (RelativeLayout) findViewById(R.id.rl_questionnaire_title_statics);
		mBrandLogo = (ImageView) findViewById(R.id.iv_questionnaire_brand_logo_statics);
		if (!TextUtils.isEmpty(MeetingDetail.getInstance().getMeetingInfo()
				.getBrand_logo())) {
			// Resets the view before loading, caches on disk, and scales exactly. RGB_565 uses 2
			// bytes per pixel, and the image fades in over 300 ms.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			ImageLoader.getInstance().displayImage(
					MeetingDetail.getInstance().getMeetingInfo().getBrand_logo(),
					mBrandLogo, options, new SimpleImageLoadingListener() {

						// The callbacks are empty, so a failed load just leaves the reset, blank
						// logo view.
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}
					});
		}
		FileUtil.saveBitmap(this, MeetingDetail.getInstance().getMeetingInfo()
				.getNavigation_bar_bg(), mTitleBar);
		findViewById(R.id.iv_questionnaire_back_statics).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The title-bar back icon finishes the activity at once, skipping the
						// htmlStrings history that the hardware back key walks.
						ShowQuestionnaireCollectionActivity.this.finish();
					}
				});
	}

}
