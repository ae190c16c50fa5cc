/*
 * Lets the user submit a question for the current meeting. onCreate styles the header and brand
 * logo and opens the keyboard on the text field. The send button runs sendQuestion, which checks
 * the text, stores the trimmed text in neirong and, when a network is available, calls searchTask
 * to post it. The response is parsed into a Bundle by parseSearchDataList and reported with
 * showDialog, and each non-error response adds a local log row through OBUMeetingDaoImpl. neirong
 * is the state shared between the click and the later callback.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.FileUtil;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.GlobalVariable;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疑问提交
 *
 */
@SuppressLint("ShowToast")
public class TiWen extends Activity implements View.OnClickListener{
	
	private final String TAG = TiWen.class.getSimpleName();
	private EditText edt_tiwen;
	private LinearLayout lly_tiwen_net_odd;
	private Button sendQuestionTv;
	private RelativeLayout rll_obumeeting;
	private ImageView imageback, imagelogo;
	/**
	 * Used only to stamp the operation time of the log row written in searchTask.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
	/**
	 * Holds the last trimmed question; set in sendQuestion before the request and read again in
	 * the response callback for the log comment.
	 */
	private String neirong = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_mc_tiwen);
		imageback = (ImageView) findViewById(R.id.backImage);
		imageback.setOnClickListener(this);
		rll_obumeeting = (RelativeLayout) findViewById(R.id.meetingTitle);
		
		FileUtil.saveBitmap(TiWen.this, MeetingDetail.getInstance().getMeetingInfo().getNavigation_bar_bg(), rll_obumeeting);
		
		edt_tiwen = (EditText) findViewById(R.id.edt_tiwen);
		// Focusing first and then toggling the soft input opens the keyboard on this field as the
		// screen appears; toggle flips the current state, so the keyboard opens only if it was
		// hidden.
		edt_tiwen.requestFocus();
		((InputMethodManager) edt_tiwen.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
		        InputMethodManager.HIDE_NOT_ALWAYS);
		
		sendQuestionTv = (Button) findViewById(R.id.btn_qusetion);
		sendQuestionTv.setOnClickListener(this);
		imagelogo = (ImageView) findViewById(R.id.imageLogo);//logo
		// The logo loads only when the meeting has a non-empty brand logo URI; otherwise the
		// layout's default image stays.
		if(!TextUtils.isEmpty(MeetingDetail.getInstance().getMeetingInfo().getBrand_logo())){
		// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory.
		// EXACTLY scales to the target view size. The image is cached on disk and fades in over
		// 300 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300)).build();

		// Every listener callback is empty, so load failures are silent.
		ImageLoader.getInstance().displayImage(MeetingDetail.getInstance().getMeetingInfo().getBrand_logo(), imagelogo, options,new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
		});}
	}
	
	/**
	 * Posts the question with the user's identifiers. A JSONException while building the body is
	 * printed and no request is sent.
	 */
	private void searchTask() {
		String url = "OBUMeeting/SaveQuestion";
		try {
			JSONObject jsondata = new JSONObject();
			jsondata.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsondata.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsondata.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			jsondata.put("meetingId", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
			jsondata.put("question", neirong);
			HttpRequest.getInstance().post(this,url,jsondata,true,TAG, new HttpRequestCallback<JSONObject>() {
				@Override
				public void onResult(JSONObject result) {
					// The log fields are built on every non-error response. operFun, operType and
					// deviceCode are fixed codes, and the comment starts with the question as
					// returned by GlobalVariable.log_JieQu.
					String operDate = df.format(new Date());
					String operFun = "003";
					String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					String operType = "110";
					String deviceCode = "003";
					String deviceDetail = Util.acquireDeviceDetail();
					String version = "";
					String operComment = "问题：" + GlobalVariable.log_JieQu(neirong);
					// If the version name can't be found, the log keeps an empty version string.
					try {
						version = Util.getVersionName(TiWen.this); //当前版本的版本名
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					if(result == null) {
						System.out.println("没有返回数据");
					}else {
						Bundle dataBundle = parseSearchDataList(result.toString());		
						// Only a SUCCESS string of "1" counts as success and shows the dialog
						// whose OK closes the screen. Any other value appends ERROR_MSG to the log
						// comment and keeps the user on the page with no on-screen message.
						if (dataBundle.getString("SUCCESS").equals("1")) {
							operComment += ",操作成功";
							showDialog("问题提交成功，请等待审核通过");
						}else {
							operComment += ",操作失败,理由: "+ dataBundle.getString("ERROR_MSG");
							System.out.println(dataBundle.getString("ERROR_MSG"));
							System.out.println("调用接口失败");
						}
					}
					// The log row is written for success, failure and a null result alike; network
					// errors go to onErrorResponse instead and write none.
					OBUMeetingLog oblog = new OBUMeetingLog(operDate, LoginUserInfo.getLoginUserInfoInstance().getUserId(), operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
					OBUMeetingDaoImpl dao = new OBUMeetingDaoImpl(getApplicationContext());
					dao.addLog(oblog);
				}
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Shows the network-error layout only when that field has been set; the null
					// check keeps the handler from failing otherwise.
					if (lly_tiwen_net_odd != null) {
						lly_tiwen_net_odd.setVisibility(View.VISIBLE);
					}
				}
			});
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 解析提交问题的返回数据
	 * @param jsondata
	 * @return
	 */
	private Bundle parseSearchDataList(String jsondata) {
		// Copies SUCCESS and ERROR_MSG as strings. Both keys are required: if one is missing the
		// exception is printed and the bundle keeps only what was put before it, so a reply with
		// SUCCESS but no ERROR_MSG gives a bundle holding just SUCCESS.
		Bundle bundle = new Bundle();
		if(jsondata == null) {
			Toast.makeText(this,"没有返回数据", 1000).show();
			System.out.println("没有返回数据");
		}else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsondata);
				bundle.putString("SUCCESS", jsonObject.getString("SUCCESS"));
				bundle.putString("ERROR_MSG", jsonObject.getString("ERROR_MSG"));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bundle;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 是否按下返回键
			// 按下返回键，直接退出当前页面
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backImage) {
			finish();
		} else if (id == R.id.btn_qusetion) {
			sendQuestion();
		}
	}
	/**
	 * 提交问题
	 */
	private void sendQuestion() {
		// Input made only of whitespace counts as empty and shows the empty-content dialog, which
		// leaves the screen open.
		if("".equals(edt_tiwen.getText().toString().trim()) || edt_tiwen.getText().toString() == null) {
			showDialog("问题内容不能为空");
			return;
			}
		// Trimmed once here and kept in neirong, so the request and the log see the same text.
		neirong = edt_tiwen.getText().toString().trim();
		// With no network the question is not sent and only a toast is shown, though neirong
		// already holds the new text.
		if(Util.isNetworkAvailable(this)) {
			searchTask();
		}else {
			Toast.makeText(this, "请连接网络", 1000).show();
		}
	}
	
	private void showDialog(final String textStr){
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT); 
        builder.setInverseBackgroundForced(true);
		LayoutInflater factory = LayoutInflater.from(this);
		// The custom layout supplies the message text and the single OK button.
		View DialogView = factory.inflate(R.layout.mp_mc_close_dialog_layout, null);
		TextView tv = (TextView)DialogView.findViewById(R.id.myShowContentTv);
		tv.setText(textStr);
		final Button agreeButton = (Button)DialogView.findViewById(R.id.btn_confirm_ok);
		builder.setView(DialogView);
		final AlertDialog dialog = builder.create();
		agreeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// OK closes the dialog and, for every message except the empty-content one, also
				// finishes the activity; after the success message, for example, the screen
				// closes.
				if(!textStr.equals("问题内容不能为空")){
					finish();
				}
			} 
		});
		// Back and outside touches can't dismiss the dialog, so OK is the only way out.
		dialog.setCancelable(false);//设置点击空白处是否能够取消
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
