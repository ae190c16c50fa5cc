/*
 * Shows one article's metadata, passed in as Intent extras, and lets the user request a download.
 * onCreate reads the extras, picks a title icon and a statistics label from titleType, then
 * initView binds the views and initdata fills them, including the shared user's Seracher count.
 * Tapping the download view posts the member id, document id and token to the download endpoint.
 * On success the returned count is stored on the shared user and shown here, and the confirmation
 * dialog opens. Page start and end are reported to the statistics service in onResume and onPause,
 * and requests tagged with TAG are cancelled in onCancelHttpRequest.
 */
package com.brisato.mobile.platform.omi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class NewArticleSkimActivity extends SBaseActivity implements OnClickListener{
	public static final String TAG = NewArticleSkimActivity.class.getSimpleName();
	private TextView article_back;
	private TextView article_detailtrans;
	private TextView article_skim_trances;
	private TextView article_skim_title; 
	private TextView article_skim_author;
	private TextView article_skim_date; 
	private TextView article_skim_from;
	private TextView article_skim_etc;
	private TextView article_skim_count;
	private ImageView article_skim_download;//下载按钮
	private Intent intent;
	private Integer type;//类型
	private Integer titleType;//标题类型
	private String  titleTypes;
	private String docId=null;
	private String docNavigation=null;
	private String documenttitle;
	private String documenttrans;
	private String documentdate;
	private String documentauthor;
	private String documentfrom;
	private String documentetc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.mp_omi_activity_newarticledetail);
		docId=getIntent().getStringExtra("docId");
		docNavigation=getIntent().getStringExtra("docNavigation");
		documenttitle=getIntent().getStringExtra("documenttitle");
		documenttrans=getIntent().getStringExtra("documenttrans");
		documentdate=getIntent().getStringExtra("documentdate");
		documentauthor=getIntent().getStringExtra("documentauthor");
		documentfrom=getIntent().getStringExtra("documentfrom");
		documentetc=getIntent().getStringExtra("documentetc");
		type=getIntent().getIntExtra("type", 0);
		titleType = getIntent().getIntExtra("titleType", 0);
		// For example, titleType 301 selects the second logo and label. A missing extra reads as 0
		// and matches neither branch, so setIconTitle is not called and titleTypes stays null,
		// which makes the statistics label begin with "null/".
		if(titleType==401 || titleType==501){
			 setIconTitle(R.drawable.mp_omi_chuitiliu_logo);
			 titleTypes = "垂体瘤/靶向治疗文献";
		}else if(titleType==301){
			setIconTitle(R.drawable.mp_omi_gusui_logo2);
			titleTypes = "骨髓增殖性肿瘤/靶向治疗文献"; 
		}
		initView();
		initdata();
	}
	
	@Override
	protected void setTitle() {
		super.setTitle();
	}
	
	private void initView() {
		article_back=(TextView)findViewById(R.id.new_article_back);
		article_detailtrans=(TextView)findViewById(R.id.new_article_detailtrans);
		article_skim_trances=(TextView)findViewById(R.id.new_article_skim_trances);
		article_skim_title=(TextView)findViewById(R.id.new_article_skim_title); 
		article_skim_author=(TextView)findViewById(R.id.new_article_skim_author);
		article_skim_date=(TextView)findViewById(R.id.new_article_skim_date); 
		article_skim_from=(TextView)findViewById(R.id.new_article_skim_from);
		article_skim_etc=(TextView)findViewById(R.id.new_article_skim_etc);
		article_skim_count=(TextView)findViewById(R.id.new_article_skim_count);
		article_skim_download=(ImageView)findViewById(R.id.new_article_skim_download);
		
		article_back.setOnClickListener(this);
		article_skim_download.setOnClickListener(this);
	}
	private void initdata() {
		// The breadcrumb is the navigation text, then ">", then the translated title: "A" and "B"
		// give "A>B", and a missing extra appears as the text null.
		article_detailtrans.setText(docNavigation+">"+documenttrans);
		article_skim_trances.setText(documenttrans);
		article_skim_title.setText(documenttitle);
		article_skim_author.setText(documentauthor);
		article_skim_date.setText(documentdate);
		article_skim_from.setText(documentfrom);
		article_skim_etc.setText(documentetc);
		// The count comes from the shared user, which getUser never returns as null, and it is
		// refreshed after each successful download request.
		article_skim_count.setText(MyApplication.getAppContext().getUser().getMemberSeracher());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_article_back:
			// Back reports RESULT_CANCELED to any caller waiting for a result, then closes.
			setResult(RESULT_CANCELED);	
			finish();	
			 
			break;
		case R.id.new_article_skim_download://下载
			getdialogdata(true);
			break;
		}
	}
	
	@Override
	protected void onCancelHttpRequest() {
		super.onCancelHttpRequest();
		// Cancels the pending requests tagged with this class's TAG, which includes the download
		// call posted by getdialogdata.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onPause builds the same label string, so the start and end events name the same page.
		StatService.onPageStart(this, titleTypes+"/"+documenttitle+"/"+documenttrans);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, titleTypes+"/"+documenttitle+"/"+documenttrans);
	}

	
	/**
	 * @param isShow
	 * 获取下载次数
	 */
	private void getdialogdata(boolean isShow) {
		// Android's JSONObject.put removes a key whose value is null, so a missing docId sends no
		// documentId field rather than a null one.
		JSONObject json=new JSONObject();
		try {
			json.put("memberId", MyApplication.getAppContext().getUser().getMemberId());
			json.put("documentId", docId);
			json.put("tokenID", MyApplication.getAppContext().getUser().getTokenId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The endpoint path is appended to the server URL that MyApplication.init loaded, and TAG
		// lets onCancelHttpRequest find this request.
		HttpRequest.getInstance().post(NewArticleSkimActivity.this,
				MyApplication.getServerUrl()+"/DownLoad/IDownLoadTargetDocument",
				json, isShow, TAG,
				null,
				new HttpRequestCallback<JSONObject>(){
					// Volley errors reach this empty handler, so no message is shown for them
					// here; only a null result in onResult shows the network error toast.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
					@Override
					public void onResult(JSONObject result) {
						if(result !=  null){
							try {
								// Success is the string "1". The returned Seracher value is first
								// stored on the shared user so that later screens read it in
								// initdata, then shown here before the dialog opens. A missing
								// SUCCESS, Seracher or ERROR_MSG key throws JSONException, which
								// is only printed.
								if(result.getString("SUCCESS").equals("1")){
									MyApplication.getAppContext().getUser().setMemberSeracher(result.getString("Seracher"));
									article_skim_count.setText(result.getString("Seracher"));
									intent = new Intent(NewArticleSkimActivity.this, MyDialogActivity.class);
									NewArticleSkimActivity.this.startActivity(intent);	
								}else{
									Toast.makeText(NewArticleSkimActivity.this,result.getString("ERROR_MSG"),Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(NewArticleSkimActivity.this,getResources().getString(R.string.network_err),Toast.LENGTH_LONG).show();
						}
					}
				});
	}
}
