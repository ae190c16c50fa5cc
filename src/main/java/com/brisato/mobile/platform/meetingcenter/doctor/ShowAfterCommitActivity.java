/*
 * Shown after a questionnaire is submitted. It applies meeting branding from MeetingDetail (brand
 * logo and title-bar background) and offers two back controls and a button to view results. It
 * expects "roomId" and "surveyId" extras in the starting intent and forwards both unchanged to
 * ShowQuestionnaireCollectionActivity.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.FileUtil;

/**
 * Description: 提交成功后，进入展示后台统计结果的页面
 *
 */
public class ShowAfterCommitActivity extends Activity implements View.OnClickListener{

	private String surveyId;
	private String mRoomId;
	private View backBtn; // 返回按键
	private TextView backTv; // 返回按键
	private TextView showResultTv; // 结果展示按键
	private RelativeLayout mTitleBar;

	  private ImageView mBrandLogo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_mc_quetionnaire_choice_layout_activity);
		
		// 获取会议，调查ID等
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Both ids are read from the extras, so the intent must carry a bundle. They are kept only
		// to pass on when results are requested.
		mRoomId = bundle.getString("roomId");
		surveyId = bundle.getString("surveyId");
		
		initCustomUI(); // 初始UI
	}

	

	/**
	 * Description: 自訂UI
	 */
	private void initCustomUI() {
		
		// 标题背景
		mTitleBar = (RelativeLayout) this.findViewById(R.id.rl_questionnaire_title_new);
	    mBrandLogo = (ImageView) findViewById(R.id.iv_questionnaire_brand_logo_new);
	    // The logo is loaded only when the meeting has a non-empty logo URL. Otherwise the image
	    // view keeps its layout default.
	    if (!TextUtils.isEmpty(MeetingDetail.getInstance().getMeetingInfo().getBrand_logo())) {
		    	// Clears the view before loading and caches the image on disk. Scales it exactly
		    	// to the view and uses RGB_565 to halve memory per pixel compared with ARGB_8888.
		    	// Fades the image in over 300 ms.
		    	DisplayImageOptions options = new DisplayImageOptions.Builder()   
		          .resetViewBeforeLoading(true)
		          .cacheOnDisk(true)
		          .imageScaleType(ImageScaleType.EXACTLY)
		          .bitmapConfig(Bitmap.Config.RGB_565)
		          .considerExifParams(true)
		          .displayer(new FadeInBitmapDisplayer(300)) // 淡入
		          .build();
		      ImageLoader.getInstance().displayImage(MeetingDetail.getInstance().getMeetingInfo().getBrand_logo(), mBrandLogo, options, new SimpleImageLoadingListener() {
		          @Override
		          public void onLoadingStarted(String imageUri, View view) {

		          }
		  
		          @Override
		          public void onLoadingFailed(String imageUri, View view,
		              FailReason failReason) {
		
		          }
		  
		          @Override
		          public void onLoadingComplete(String imageUri, View view,
		              Bitmap loadedImage) {
		          }
		  
		        });
	    }
	    // Passes the meeting's navigation-bar background value and the title bar view to
	    // FileUtil.saveBitmap.
	    FileUtil.saveBitmap(this,MeetingDetail.getInstance().getMeetingInfo().getNavigation_bar_bg(),mTitleBar);
		
		backBtn = this.findViewById(R.id.iv_questionnaire_back_new); // 返回按钮
		backBtn.setOnClickListener(this);
		backTv = (TextView) this.findViewById(R.id.backTv); // 返回按钮
		backTv.setOnClickListener(this);
		
		
		showResultTv = (TextView) this.findViewById(R.id.showResultTv); // 结果展示按钮
		showResultTv.setOnClickListener(this);
		
	}


	@Override
	public void onClick(View v) {

		// Both back controls just close this page.
		if (v.getId() == R.id.iv_questionnaire_back_new||v.getId() == R.id.backTv) {
			finish();
		}
		
		if (v.getId() == R.id.showResultTv) { // 点击结果展示按钮
			Intent intent = new Intent(this, ShowQuestionnaireCollectionActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("roomId", mRoomId);
			bundle.putString("surveyId", surveyId);
			intent.putExtras(bundle);
			startActivity(intent);
			// Closes this page after opening the results, so back from the results skips this
			// page.
			finish();
		}
	}

}
