/*
 * Shows one article's details from intent extras and lets the user request a download through the
 * expr endpoint. The type extra, read in setTitle while the base builds the frame, chooses the
 * title icon, the navigation prefix text and whether Back sends a broadcast. On a successful
 * request the returned count is shown and stored on the user, and a dialog activity is started
 * without waiting for a result.
 */
package com.brisato.mobile.platform.omi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportCureArticleSkimActivity extends SBaseActivity implements View.OnClickListener {

	public static final String TAG = SupportCureArticleSkimActivity.class
			.getSimpleName();
	private TextView support_cure_back;
	private TextView support_cure_detailtrans;
	private TextView support_cure_skim_trances;
	private TextView support_cure_skim_title;
	private TextView support_cure_skim_author;
	private TextView support_cure_skim_date;
	private TextView support_cure_skim_from;
	private TextView support_cure_skim_etc;
	private TextView support_cure_skim_count;
	private ImageView support_cure_skim_download;

	private int type;
	private int expr_id;
	private String exprtitle;
	private String exprtrans;
	private String exprauthor;
	private String exprfrom;
	private String exprdate;
	private String expretc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A missing exprId falls back to 0, which is then sent as the id in the download request.
		expr_id = getIntent().getIntExtra("exprId", 0);
		exprtitle = getIntent().getStringExtra("exprtitle");
		exprtrans = getIntent().getStringExtra("exprtrans");
		exprauthor = getIntent().getStringExtra("exprauthor");
		exprfrom = getIntent().getStringExtra("exprfrom");
		exprdate = getIntent().getStringExtra("exprdate");
		expretc = getIntent().getStringExtra("expretc");
		super.onCreate(savedInstanceState, R.layout.mp_omi_activity_baxiangarticledetail);
		
		initView();
		initData();
	}

	@Override
	protected void setTitle() {
		// type is read here rather than in onCreate because the base calls setTitle during
		// super.onCreate, before initView and initData run; both later steps and onClick depend on
		// it.
		type = getIntent().getIntExtra("type", 0);
		// Only 4 and 5 change the icon; other types, including 6, leave it as the title layout set
		// it. CommonUtil.selectedTab is not set here, so the menu opens on whatever tab was last
		// stored there.
		switch(type) {
		case 4:
			setIconTitle(R.drawable.mp_omi_kindeycancer_logo);
			break;
		case 5:
			setIconTitle(R.drawable.mp_omi_breastcancer_logo);
			break;
		default:
			break;
		}
	}

	private void initView() {
		support_cure_back = (TextView) findViewById(R.id.baxiang_article_back);
		support_cure_detailtrans = (TextView) findViewById(R.id.baxiang_article_detailtrans);
		support_cure_skim_trances = (TextView) findViewById(R.id.baxiang_article_skim_trances);
		support_cure_skim_title = (TextView) findViewById(R.id.baxiang_article_skim_title);
		support_cure_skim_author = (TextView) findViewById(R.id.baxiang_article_skim_author);
		support_cure_skim_date = (TextView) findViewById(R.id.baxiang_article_skim_date);
		support_cure_skim_from = (TextView) findViewById(R.id.baxiang_article_skim_from);
		support_cure_skim_etc = (TextView) findViewById(R.id.baxiang_article_skim_etc);
		support_cure_skim_count = (TextView) findViewById(R.id.baxiang_article_skim_count);
		support_cure_skim_download = (ImageView) findViewById(R.id.baxiang_article_skim_download);
		support_cure_back.setOnClickListener(this);
		support_cure_skim_download.setOnClickListener(this);
		
	}

	private void initData() {
		// Type picks the navigation prefix: 4, 5 and 6 each use their own string and anything else
		// the search prefix; for example, type 6 with exprtrans "X" shows the epiloia string
		// followed by X.
		if(type == 4) {
			support_cure_detailtrans.setText(getString(R.string.kidney_cancer_target_navegation)+exprtrans);
		} else if(type == 5) {
			support_cure_detailtrans.setText(getString(R.string.breast_cancer_support_navegation)+exprtrans);
		} else if(type == 6) {
			support_cure_detailtrans.setText(getString(R.string.epiloia_cancer_target_navegation)+exprtrans);
		} else {
			support_cure_detailtrans.setText(getString(R.string.search_article_navegation)+exprtrans);
		}
		
		support_cure_skim_trances.setText(exprtrans);
		support_cure_skim_title.setText(exprtitle);
		support_cure_skim_author.setText(exprauthor);
		support_cure_skim_date.setText(exprdate);
		support_cure_skim_from.setText(exprfrom);
		support_cure_skim_etc.setText(expretc);
		support_cure_skim_count.setText(MyApplication.getAppContext().getUser()
				.getMemberSeracher());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.baxiang_article_back) {
			// Only type 6 sends the com.omi.epiloia.classical broadcast, with isShow set to true,
			// before closing.
			if(type == 6) {
				Intent intent = new Intent("com.omi.epiloia.classical");
				intent.putExtra("isShow", true);
				sendBroadcast(intent);
			}
			finish();
		} else if (id == R.id.baxiang_article_skim_download) {
			getdialogdata(true);
		}
	}

	/*
	* @Description: 获取下载文章的次数
	*/
	private void getdialogdata(boolean showDialog) {
		JSONObject json = new JSONObject();
		try {
			json.put("memberId", MyApplication.getAppContext().getUser()
					.getMemberId());
			// The endpoint is fixed to IDownLoadExpr, so the id always goes under exprId whatever
			// the type.
			json.put("exprId", expr_id);
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(this,
				MyApplication.getServerUrl() + "/DownLoad/IDownLoadExpr", json,
				showDialog, TAG, null, new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						if (result != null) {
							try {
								// SUCCESS "1" gives the new count in Seracher; it is shown and
								// saved on the user so initData on later screens starts from it.
								if (result.getString("SUCCESS").equals("1")) {
									support_cure_skim_count.setText(result.getString("Seracher"));
									MyApplication.getAppContext().getUser().setMemberSeracher(result.getString("Seracher"));
									Intent intent = new Intent(SupportCureArticleSkimActivity.this, MyDialogActivity.class);
									// Started without a request code, so no result from the dialog
									// changes the count here.
									startActivity(intent);
								} else {
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A null result is reported as a network error.
							showToast(getResources().getString(R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	@Override
	protected void onCancelHttpRequest() {
		super.onCancelHttpRequest();
		// Cancels both the base's tag and this class's tag, which is the one getdialogdata posts
		// under.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}
}
