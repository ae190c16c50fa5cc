/*
 * Shows the details of one article, all passed in through Intent extras, plus a count stored on
 * the cached user. Tapping the download icon posts a request for that article's document. onCreate
 * reads the extras, initView binds the views and listeners, and initdata fills in the text.
 * getdialogdata sends the POST and handles its reply on success. A reply with SUCCESS "1" updates
 * both the count view and the cached user, then opens MyDialogActivity; any other reply shows the
 * server's ERROR_MSG. Requests are tagged with TAG so onCancelHttpRequest can drop them when the
 * activity is destroyed.
 */
package com.brisato.mobile.platform.omi.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class BaXiangArticleSkimActivity extends SBaseActivity implements View.OnClickListener {
	public static final String TAG = BaXiangArticleSkimActivity.class
			.getSimpleName();
	private TextView baxiang_article_back;
	private TextView baxiang_article_detailtrans;
	private TextView baxiang_article_skim_trances;
	private TextView baxiang_article_skim_title;
	private TextView baxiang_article_skim_author;
	private TextView baxiang_article_skim_date;
	private TextView baxiang_article_skim_from;
	private TextView baxiang_article_skim_etc;
	private ImageView baxiang_article_skim_download;
	private String badocid = null;
	private String badocNavigation = null;
	private String badoctitle;
	private String badoctrans;
	private String badocauthor;
	private String badocdate;
	private String badocfrom;
	private String badocetc;
	private TextView baxiang_article_skim_count;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.mp_omi_activity_baxiangarticledetail);
		// baDocId must be a decimal integer string, because getdialogdata passes it to
		// Integer.parseInt.
		badocid = getIntent().getStringExtra("baDocId");
		badocNavigation = getIntent().getStringExtra("badocNavigation");
		badoctitle = getIntent().getStringExtra("badoctitle");
		badoctrans = getIntent().getStringExtra("badoctrans");
		badocauthor = getIntent().getStringExtra("badocauthor");
		badocdate = getIntent().getStringExtra("badocdate");
		badocfrom = getIntent().getStringExtra("badocfrom");
		badocetc = getIntent().getStringExtra("badocetc");
		initView();
		initdata();

	}

	@Override
	protected void setTitle() {
		super.setTitle();
		setIconTitle(R.drawable.mp_omi_breastcancer_logo);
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
		// Builds the breadcrumb as navigation, ">" and the category text; for example "Home" and
		// "Guide" give "Home>Guide".
		baxiang_article_detailtrans.setText(badocNavigation+">"+badoctrans);
		baxiang_article_skim_trances.setText(badoctrans);
		baxiang_article_skim_title.setText(badoctitle);
		baxiang_article_skim_author.setText(badocauthor);
		baxiang_article_skim_date.setText(badocdate);
		baxiang_article_skim_from.setText(badocfrom);
		baxiang_article_skim_etc.setText(badocetc);
		// The count starts from the value cached on the user object; it changes only after a
		// successful download request.
		baxiang_article_skim_count.setText(MyApplication.getAppContext()
				.getUser().getMemberSeracher());
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.baxiang_article_back) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.baxiang_article_skim_download) {
			// The request is sent with true as the show flag that HttpRequest.post receives.
			getdialogdata(true);
		}
	}

	@Override
	protected void onCancelHttpRequest() {
		// Calls the SBaseActivity implementation first, then cancels this screen's own tagged
		// requests.
		super.onCancelHttpRequest();
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	/**
	 * The body carries memberId, the numeric baDocId and tokenID from the cached user, and is
	 * posted to the server URL plus /DownLoad/IDownLoadBaDoc.
	 */
	private void getdialogdata(boolean isShow) {
		JSONObject json = new JSONObject();
		try {
			json.put("memberId", MyApplication.getAppContext().getUser()
					.getMemberId());
			// If badocid is null or not numeric, parseInt throws NumberFormatException, which the
			// JSONException handler below does not catch.
			json.put("baDocId", Integer.parseInt(badocid));
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(this,
				MyApplication.getServerUrl() + "/DownLoad/IDownLoadBaDoc",
				json, isShow, TAG, null, new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						// A null result is treated as a network failure and shows the network_err
						// text.
						if (result != null) {
							try {
								// Only the string "1" counts as success; getString throws
								// JSONException if SUCCESS is absent, and that exception is caught
								// and printed below.
								if (result.getString("SUCCESS").equals("1")) {
									baxiang_article_skim_count
											.setText(result
													.getString("Seracher"));
									// Updates the cached user so that a later initdata, on this or
									// another screen, shows the new Seracher value.
									MyApplication.getAppContext().getUser()
											.setMemberSeracher(result.getString("Seracher"));
									intent = new Intent(
											BaXiangArticleSkimActivity.this,
											MyDialogActivity.class);
									startActivity(intent);	
								} else {
									Toast.makeText(
											BaXiangArticleSkimActivity.this,
											result.getString("ERROR_MSG"),
											Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(
									BaXiangArticleSkimActivity.this,
									BaXiangArticleSkimActivity.this
											.getResources().getString(
													R.string.network_err),
									Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}
}
