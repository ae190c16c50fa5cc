/*
 * Shows a guideline or consensus document passed in Intent extras, reusing the endocrine article
 * detail layout and its view ids, and lets the member request a download. onCreate reads the
 * extras, initView binds the views, and showdata fills them, turning the HTML summary into styled
 * text. A successful download response stores and shows the server's count, then opens the dialog
 * activity for a result. When that activity returns RESULT_OK, onActivityResult shows one less
 * than the cached count.
 */
package com.brisato.mobile.platform.omi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新指南会议和共识查阅
 */

public class GuideAndConseSkimActivity extends SBaseActivity implements
		View.OnClickListener {
	public static final String TAG = GuideAndConseSkimActivity.class
			.getSimpleName();

	private TextView guide_conse_back;// 返回按钮
	private TextView titleTrans;// 标题译名
	private TextView Trans;// 文档译名
	private TextView title;// 文档标题
	private TextView author;// 作者
	private TextView date;// 日期
	private TextView from;// 来源
	private TextView etc;// 简介
	private TextView count;// 下载次数
	private ImageView download;// 下载
	private String document_titleTrans = null;// 标题路径
	private String documenttitle = null;// 文档标题
	private String documentTrans = null;// 文档译名
	private String documentetc = null;// 简介
	private String documentAuthor = null;// 作者
	private String documentDate = null;// 日期
	private String documentFrom = null;// 来源
	private String documentNavigation = null;
	/**
	 * Kept as a string extra and sent unchanged as documentId.
	 */
	private String documentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.mp_omi_activity_neifenmiarticledetail);
		documentNavigation = getIntent().getStringExtra("documentNavigation");
		documentTrans = getIntent().getStringExtra("documentTrans");
		documenttitle = getIntent().getStringExtra("documenttitle");
		documentAuthor = getIntent().getStringExtra("documentAuthor");
		documentDate = getIntent().getStringExtra("documentDate");
		documentFrom = getIntent().getStringExtra("documentFrom");
		documentetc = getIntent().getStringExtra("documentetc");
		documentId = getIntent().getStringExtra("documentId");
		initView();
		showdata();
	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setIconTitle(R.drawable.mp_omi_breastcancer_logo);
	}

	/**
	 * 
	 * 初始化控件
	 */
	private void initView() {
		// These ids come from the endocrine article layout set in onCreate, so they must match
		// that layout's ids.
		guide_conse_back = (TextView) findViewById(R.id.neifenmi_article_back);
		titleTrans = (TextView) findViewById(R.id.neifenmi_article_detailtrans);
		Trans = (TextView) findViewById(R.id.neifenmi_article_skim_trances);
		title = (TextView) findViewById(R.id.neifenmi_article_skim_title);
		author = (TextView) findViewById(R.id.neifenmi_article_skim_author);
		date = (TextView) findViewById(R.id.neifenmi_article_skim_date);
		from = (TextView) findViewById(R.id.neifenmi_article_skim_from);
		etc = (TextView) findViewById(R.id.neifenmi_article_skim_etc);
		count = (TextView) findViewById(R.id.neifenmi_article_skim_count);
		download = (ImageView) findViewById(R.id.neifenmi_article_skim_download);
		guide_conse_back.setOnClickListener(this);
		download.setOnClickListener(this);
	}

	/**
	 * 
	 * 显示文档信息
	 */
	private void showdata() {
		// The breadcrumb is navigation, then '>', then the translated title, e.g. "A" and "B" give
		// "A>B"; an absent navigation extra becomes the text null.
		titleTrans.setText(new StringBuilder(String.valueOf(documentNavigation)).append(">")
				.append(documentTrans).toString());
		title.setText(documenttitle);
		Trans.setText(documentTrans);
		author.setText(documentAuthor);
		date.setText(documentDate);
		from.setText(documentFrom);
		// The count is read from the cached user object, not from the extras.
		count.setText(MyApplication.getAppContext().getUser().getMemberSeracher());
		// 获取HTML标记文本
		Spanned sp = Html.fromHtml(documentetc);
		// 设置文本
		etc.setText(sp);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.neifenmi_article_back) {
			// Reports RESULT_CANCELED to a caller waiting for a result.
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.neifenmi_article_skim_download) {
			getdialogdata(true);
		}
	}

	/**
	 * 
	 * 下载接口联网请求
	 */
	private void getdialogdata(boolean flag) {
		JSONObject json = new JSONObject();
		try {
			// Same payload as the endocrine download; a failed put is printed and the request
			// still goes out.
			json.put("memberId", MyApplication.getAppContext().getUser()
					.getMemberId());
			json.put("documentId", documentId);
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().post(
				this,
				new StringBuilder(String.valueOf(MyApplication.getServerUrl())).append(
						"/DownLoad/IDownLoadDocument").toString(), json, flag,
				TAG, null, new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						// A null result is reported with the network error toast.
						if (result != null) {
							try {
								// Only SUCCESS equal to "1" counts as success; a missing key
								// throws JSONException, which is only printed.
								boolean result_info = result.getString(
										"SUCCESS").equals("1") ? true : false;
								if (result_info) {
									// The server's count is shown and cached on the user, so other
									// screens and the result handler read the same value.
									count.setText(result.getString("Seracher"));
									MyApplication.getAppContext().getUser()
											.setMemberSeracher(
													result.getString("Seracher"));
									Intent intent = new Intent(
											GuideAndConseSkimActivity.this,
											MyDialogActivity.class);
									// Request code 3 is the value onActivityResult checks before
									// it adjusts the count.
									startActivityForResult(intent, 3);
								} else {
									Toast.makeText(
											GuideAndConseSkimActivity.this,
											result.getString("ERROR_MSG"), Toast.LENGTH_LONG)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(
									GuideAndConseSkimActivity.this,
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from request 3 changes the display; all results still reach
		// super.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			// Parses the cached count and shows it minus one, e.g. a cached "5" displays "4"; the
			// cached value itself stays "5", and parseInt throws if it is not a decimal integer.
			count.setText(String.valueOf(Integer.parseInt(MyApplication
					.getAppContext().getUser().getMemberSeracher()) - 1));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
