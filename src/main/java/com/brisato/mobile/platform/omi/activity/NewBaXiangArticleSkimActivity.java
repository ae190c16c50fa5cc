/*
 * Shows the metadata of one document in the second article list, taken from the badoc-prefixed
 * Intent extras, and lets the user request its download. onCreate reads the extras, then chooses a
 * title icon and a statistics label from the type extra. After that, initView binds the views and
 * initdata fills them, including the shared user's Seracher count. The download view posts member
 * id, document id and token to the same download endpoint used by NewArticleSkimActivity. On
 * success the new count is shown and saved on the shared user, and the confirmation dialog opens.
 * onResume and onPause report the page to the statistics service, and onCancelHttpRequest drops
 * requests tagged with TAG.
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

public class NewBaXiangArticleSkimActivity extends SBaseActivity implements
		OnClickListener {
	public static final String TAG = NewBaXiangArticleSkimActivity.class
			.getSimpleName();
	private TextView baxiang_article_back;
	private TextView baxiang_article_detailtrans;
	private TextView baxiang_article_skim_trances;
	private TextView baxiang_article_skim_title;
	private TextView baxiang_article_skim_author;
	private TextView baxiang_article_skim_date;
	private TextView baxiang_article_skim_from;
	private TextView baxiang_article_skim_etc;
	private TextView baxiang_article_skim_count;
	private ImageView baxiang_article_skim_download;// 下载按钮
	private Intent intent;
	private Integer type;// 类型
	/**
	 * Filled in onCreate from the baDocId extra and sent as documentId by getdialogdata.
	 */
	private String badocid = null;
	private String badocNavigation = null;
	private String badoctitle;
	private String badoctrans;
	private String badocauthor;
	private String badocdate;
	private String badocfrom;
	private String badocetc;
	/**
	 * Statistics page label built in onCreate; it stays null when type matches neither branch.
	 */
	private String titleType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.mp_omi_activity_baxiangarticledetail);
		badocid = getIntent().getStringExtra("baDocId");
		badocNavigation = getIntent().getStringExtra("badocNavigation");
		badoctitle = getIntent().getStringExtra("badoctitle");
		badoctrans = getIntent().getStringExtra("badoctrans");
		badocauthor = getIntent().getStringExtra("badocauthor");
		badocdate = getIntent().getStringExtra("badocdate");
		badocfrom = getIntent().getStringExtra("badocfrom");
		badocetc = getIntent().getStringExtra("badocetc");
		type = getIntent().getIntExtra("type", 0);
		// Types 9 and 1 select the gusui logo and the first prefix; 10, 11 and 2 select the
		// chuitiliu logo and the second. For example, type 2 with navigation "N" and translation
		// "T" gives the second prefix followed by "/N/T". A missing extra reads as 0, matches
		// neither branch and leaves titleType null.
		if (type == 9 || type == 1) {
			setIconTitle(R.drawable.mp_omi_gusui_logo2);
			titleType = "骨髓增殖性肿瘤/"+badocNavigation+"/"+badoctrans;
		} else if (type == 10 || type == 11 || type == 2) {
			setIconTitle(R.drawable.mp_omi_chuitiliu_logo);
			titleType = "垂体瘤/"+badocNavigation+"/"+badoctrans;
		}
		initView();
		initdata();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// onPause passes the same titleType, so the start and end events pair under one page name,
		// null included.
		StatService.onPageStart(this, titleType);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, titleType);
	}

	@Override
	protected void setTitle() {
		super.setTitle();
	}

	private void initView() {
		baxiang_article_back = (TextView) findViewById(R.id.baxiang_article_back);
		baxiang_article_detailtrans = (TextView) findViewById(R.id.baxiang_article_detailtrans);
		baxiang_article_skim_trances = (TextView) findViewById(R.id.baxiang_article_skim_trances);
		baxiang_article_skim_title = (TextView) findViewById(R.id.baxiang_article_skim_title);
		baxiang_article_skim_author = (TextView) findViewById(R.id.baxiang_article_skim_author);
		baxiang_article_skim_date = (TextView) findViewById(R.id.baxiang_article_skim_date);
		baxiang_article_skim_from = (TextView) findViewById(R.id.baxiang_article_skim_from);
		baxiang_article_skim_etc = (TextView) findViewById(R.id.baxiang_article_skim_etc);
		baxiang_article_skim_count = (TextView) findViewById(R.id.baxiang_article_skim_count);
		baxiang_article_skim_download = (ImageView) findViewById(R.id.baxiang_article_skim_download);

		baxiang_article_back.setOnClickListener(this);

		baxiang_article_skim_download.setOnClickListener(this);
	}

	private void initdata() {

		// The breadcrumb joins the navigation and the translated title with ">", so "N" and "T"
		// show as "N>T".
		baxiang_article_detailtrans.setText(badocNavigation+">"+badoctrans);
		baxiang_article_skim_trances.setText(badoctrans);
		baxiang_article_skim_title.setText(badoctitle);
		baxiang_article_skim_author.setText(badocauthor);
		baxiang_article_skim_date.setText(badocdate);
		baxiang_article_skim_from.setText(badocfrom);
		baxiang_article_skim_etc.setText(badocetc);
		// The count is read from the shared user, which getUser never returns as null, so a blank
		// user still yields a value to display.
		baxiang_article_skim_count.setText(MyApplication.getAppContext()
				.getUser().getMemberSeracher());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baxiang_article_back:
			// Back returns RESULT_CANCELED to a caller waiting for a result before finishing.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.baxiang_article_skim_download:// 下载
			getdialogdata(true);
			break;
		}
	}

	@Override
	protected void onCancelHttpRequest() {
		super.onCancelHttpRequest();
		// The download request is posted with this same TAG, so it is among the requests cancelled
		// here.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	/**
	 * @param isShow
	 *            获取下载次数
	 */
	private void getdialogdata(boolean isShow) {
		// A null badocid makes Android's JSONObject.put remove the documentId key, so the request
		// then carries only memberId and tokenID.
		JSONObject json = new JSONObject();
		try {
			json.put("memberId", MyApplication.getAppContext().getUser()
					.getMemberId());
			json.put("documentId", badocid);
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
		} catch (JSONException e) {

			e.printStackTrace();
		}
		// The URL is the server URL loaded by MyApplication.init plus the download path, and TAG
		// links the request to onCancelHttpRequest.
		HttpRequest.getInstance().post(
				NewBaXiangArticleSkimActivity.this,
				MyApplication.getServerUrl()
						+ "/DownLoad/IDownLoadTargetDocument", json, isShow,
				TAG, null, new HttpRequestCallback<JSONObject>() {

					// No message is shown for Volley errors here; only a null result in onResult
					// produces the network error toast.
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResult(JSONObject result) {
						if (result != null) {
							try {
								// Success is the string "1". The count is shown and also saved on
								// the shared user, so it survives into later screens. Any missing
								// key throws JSONException, which is only printed, leaving the
								// screen unchanged.
								if (result.getString("SUCCESS").equals("1")) {
									baxiang_article_skim_count.setText(result
											.getString("Seracher"));
									MyApplication
											.getAppContext()
											.getUser()
											.setMemberSeracher(
													result.getString("Seracher"));
									intent = new Intent(
											NewBaXiangArticleSkimActivity.this,
											MyDialogActivity.class);
									NewBaXiangArticleSkimActivity.this
											.startActivity(intent);
								} else {
									Toast.makeText(
											NewBaXiangArticleSkimActivity.this,
											result.getString("ERROR_MSG"),
											Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A null result is reported with the network_err string as a long
							// toast.
							Toast.makeText(
									NewBaXiangArticleSkimActivity.this,
									getResources().getString(
											R.string.network_err),
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}
}
