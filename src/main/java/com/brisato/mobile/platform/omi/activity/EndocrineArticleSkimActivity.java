/*
 * Shows one endocrine-therapy article's details, which arrive entirely as Intent extras, and lets
 * the member request a download. onCreate copies the extras into fields, initView binds the detail
 * layout and makes this activity the click listener, and initdata fills the text views, so the
 * extras must be read before initdata runs. Tapping the download icon posts the member, document
 * and token ids to the server. On success the returned download count replaces both the value
 * cached on the user object and the one shown, and a dialog activity opens. Requests carry TAG so
 * onCancelHttpRequest can drop them.
 */
package com.brisato.mobile.platform.omi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

/**
 * 内分泌文章查阅
 */

public class EndocrineArticleSkimActivity extends SBaseActivity implements
		View.OnClickListener {
	/**
	 * Used both to tag the download request and to cancel it in onCancelHttpRequest, so the two
	 * calls must use the same value.
	 */
	public static final String TAG = EndocrineArticleSkimActivity.class
			.getSimpleName();

	private TextView neifenmi_article_back;// 回退按钮
	private TextView neifenmi_article_detailtrans;// 标题路径详细
	private Intent intent;
	private int neifenmiDocId;// 文档ID
	private TextView neifenmi_article_skim_trances;// 文档译名
	private TextView neifenmi_article_skim_title;// 文档标题
	private TextView neifenmi_article_skim_author;// 原标题作者
	private TextView neifenmi_article_skim_date;// 文档日期
	private TextView neifenmi_article_skim_from;// 文档来源
	private TextView neifenmi_article_skim_etc;// 文档摘要
	private TextView neifenmi_article_skim_count;// 会员下载次数
	private ImageView neifenmi_article_skim_download;// 文档下载按钮
	private String neifenmidocNavigation = null;
	private String documenttitle;
	private String documenttrans;
	private String documentdate;
	private String documentauthor;
	private String documentfrom;
	private String documentetc;
	private String tabtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.mp_omi_activity_neifenmiarticledetail);
		// A missing extra leaves the document id at 0, and that 0 is still sent as documentId when
		// the member downloads.
		neifenmiDocId = getIntent().getIntExtra("neifenmiDocId", 0);
		neifenmidocNavigation = getIntent().getStringExtra("neifenmidocNavigation");
		documenttitle = getIntent().getStringExtra("documenttitle");
		documenttrans = getIntent().getStringExtra("documenttrans");
		documentdate = getIntent().getStringExtra("documentdate");
		documentauthor = getIntent().getStringExtra("documentauthor");
		documentfrom = getIntent().getStringExtra("documentfrom");
		documentetc = getIntent().getStringExtra("documentetc");
		tabtitle = getIntent().getStringExtra("tabtitle");
		initView();
		initdata();
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setIconTitle(R.drawable.mp_omi_breastcancer_logo);
	}

	private void initView() {
		neifenmi_article_back = (TextView) findViewById(R.id.neifenmi_article_back);
		neifenmi_article_detailtrans = (TextView) findViewById(R.id.neifenmi_article_detailtrans);
		neifenmi_article_skim_trances = (TextView) findViewById(R.id.neifenmi_article_skim_trances);
		neifenmi_article_skim_title = (TextView) findViewById(R.id.neifenmi_article_skim_title);
		neifenmi_article_skim_author = (TextView) findViewById(R.id.neifenmi_article_skim_author);
		neifenmi_article_skim_date = (TextView) findViewById(R.id.neifenmi_article_skim_date);
		neifenmi_article_skim_from = (TextView) findViewById(R.id.neifenmi_article_skim_from);
		neifenmi_article_skim_etc = (TextView) findViewById(R.id.neifenmi_article_skim_etc);
		neifenmi_article_skim_count = (TextView) findViewById(R.id.neifenmi_article_skim_count);
		neifenmi_article_skim_download = (ImageView) findViewById(R.id.neifenmi_article_skim_download);
		// Only these two views get this activity as listener; onClick tells them apart by view id.
		neifenmi_article_back.setOnClickListener(this);
		neifenmi_article_skim_download.setOnClickListener(this);
	}

	/**
	 * 
	 * 显示数据
	 */
	private void initdata() {
		// Builds the breadcrumb as navigation, then '>', then the translated title, e.g. "A" and
		// "B" give "A>B"; String.valueOf turns an absent navigation extra into the text null.
		neifenmi_article_detailtrans.setText(new StringBuilder(String.valueOf(neifenmidocNavigation)).append(">").append(documenttrans).toString());
		neifenmi_article_skim_trances.setText(documenttrans);
		neifenmi_article_skim_title.setText(documenttitle);
		neifenmi_article_skim_author.setText(documentauthor);
		neifenmi_article_skim_date.setText(documentdate);
		neifenmi_article_skim_from.setText(documentfrom);
		neifenmi_article_skim_etc.setText(documentetc);
		// The download count comes from the cached user object, not from the extras, so it shows
		// whatever value the last download response stored.
		neifenmi_article_skim_count.setText(MyApplication.getAppContext()
				.getUser().getMemberSeracher());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.neifenmi_article_back) {
			// Reports RESULT_CANCELED to a caller that started this screen for a result.
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.neifenmi_article_skim_download) {
			getdialogdata(true);
		}
	}

	/**
	 * 
	 * 结束网络请求
	 */
	@Override
	protected void onCancelHttpRequest() {
		super.onCancelHttpRequest();
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	/**
	 * 页面统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The page label joins the tab title and the translated title; onPause must build the
		// identical string so the start and end events pair up.
		StatService.onPageStart(this, "乳腺癌/内分泌治疗文献/" + tabtitle
				+ "/" + documenttrans);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "乳腺癌/内分泌治疗文献/" + tabtitle
				+ "/" + documenttrans);
	}

	/**
	 * 
	 * 下载接口联网请求
	 */
	private void getdialogdata(boolean flag) {
		JSONObject json = new JSONObject();
		try {
			// Payload for the download endpoint; if a put throws, the exception is printed and the
			// request is still sent with the fields added so far.
			json.put("memberId", MyApplication.getAppContext().getUser()
					.getMemberId());
			json.put("documentId", neifenmiDocId);
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The flag is passed to post unchanged; the TAG argument ties this request to the
		// cancellation in onCancelHttpRequest.
		HttpRequest.getInstance().post(
				this,
				new StringBuilder(String.valueOf(MyApplication.getServerUrl())).append(
						"/DownLoad/IDownLoadDocument").toString(), json, flag,
				TAG, null, new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						// A null result is treated as a network failure and shown with the
						// network_err toast.
						if (result != null) {
							try {
								// Only the string "1" in SUCCESS counts as success, and any other
								// value shows the server's ERROR_MSG; a missing key throws
								// JSONException, which is only printed, so the user sees nothing.
								boolean result_info = result.getString(
										"SUCCESS").equals("1") ? true : false;
								if (result_info) {
									// The new count is stored on the shared user object first, so
									// later screens that read getMemberSeracher see it, and then
									// it is shown here.
									MyApplication.getAppContext().getUser()
											.setMemberSeracher(
													result.getString("Seracher"));
									neifenmi_article_skim_count.setText(result
											.getString("Seracher"));
									intent = new Intent(
											EndocrineArticleSkimActivity.this,
											MyDialogActivity.class);
									startActivity(intent);
								} else {
									Toast.makeText(
											EndocrineArticleSkimActivity.this,
											result.getString("ERROR_MSG"), Toast.LENGTH_LONG)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(
									EndocrineArticleSkimActivity.this,
									getResources()
											.getString(R.string.network_err),
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}
}
