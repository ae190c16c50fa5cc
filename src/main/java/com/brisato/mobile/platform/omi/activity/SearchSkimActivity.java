/*
 * Shows the details of one search result passed in as a SearchExpr extra and lets the user request
 * a download. The title icon and the selected menu tab come from the result's proCode and proType,
 * and the text fields are filled from the same object. Tapping download posts the member, the
 * token and the item id to an endpoint chosen by proCode. On success the returned count is shown
 * and stored on the user, and a dialog activity is opened; an OK result from it makes the screen
 * show one less than the stored count.
 */
package com.brisato.mobile.platform.omi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.model.SearchExpr;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSkimActivity extends SBaseActivity implements View.OnClickListener{

	public static final String TAG = SearchSkimActivity.class.getSimpleName();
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
	private SearchExpr searchExpr;
	private String downloadurl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be read before super.onCreate, since the base calls setTitle during it and setTitle
		// parses this object's codes.
		this.searchExpr = (SearchExpr)getIntent().getSerializableExtra("searchExpr");
		super.onCreate(savedInstanceState, R.layout.mp_omi_activity_baxiangarticledetail);
		Log.i(TAG, searchExpr.proCode);
		initView();
		// The base's initData is private, so its call inside super.onCreate reaches only its own
		// version; this call is the one that fills the text fields.
		initData();
	}
	@Override
	protected void setTitle() {
		super.setTitle();
		// Both codes must be integer strings, or parseInt throws NumberFormatException and
		// creation fails.
		int procode=Integer.parseInt(searchExpr.getProCode());
		int protype=Integer.parseInt(searchExpr.getProType());
		// Maps codes to icon and menu tab: 1 or 2 gives tab 1, 3 gives tab 3. For 4, the tab
		// depends on proType: 4 gives 2, 5 gives 1, 6 gives 4, anything else 0. Any other code
		// gives 0. The tab must be set here, before the base builds the menu.
		if (procode==1||procode==2) {
			setIconTitle(R.drawable.mp_omi_breastcancer_logo);
			CommonUtil.selectedTab=1;
		}else if (procode==3) {
			setIconTitle(R.drawable.mp_omi_leucemiz_logo);
			CommonUtil.selectedTab=3;
		}else if (procode==4) {
			if (protype==4) {
				setIconTitle(R.drawable.mp_omi_kindeycancer_logo);
				CommonUtil.selectedTab=2;
			}else if (protype==5) {
				setIconTitle(R.drawable.mp_omi_breastcancer_logo);
				CommonUtil.selectedTab=1;
			}else if (protype==6) {
				setIconTitle(R.drawable.mp_omi_epiloia_logo);
				CommonUtil.selectedTab=4;
			}else {
				setIconTitle(R.drawable.mp_omi_index_logo);
				CommonUtil.selectedTab=0;
			}
		}else {
			setIconTitle(R.drawable.mp_omi_index_logo);
			CommonUtil.selectedTab=0;
		}
	}

	public void initView() {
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

	public void initData() {
		support_cure_detailtrans.setText(getString(R.string.search_article_navegation)+searchExpr.proTrans);
		support_cure_skim_trances.setText(searchExpr.proTrans);
		support_cure_skim_title.setText(searchExpr.proTitle);
		support_cure_skim_author.setText(searchExpr.proAuthor);
		support_cure_skim_date.setText(searchExpr.proDate);
		support_cure_skim_from.setText(searchExpr.proFrom);
		support_cure_skim_etc.setText(searchExpr.proEtc);
		// The count starts from the value cached on the user and is replaced when a download
		// request succeeds.
		support_cure_skim_count.setText(MyApplication.getAppContext().getUser().MemberSeracher);
	}
	@Override
	protected void onCancelHttpRequest() {
        super.onCancelHttpRequest();
        // super cancels requests under the base's tag; this line cancels the ones getdialogdata
        // posts under this class's tag.
        HttpRequest.getInstance().cancelPendingRequests(TAG);;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.baxiang_article_back) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.baxiang_article_skim_download) {
			getdialogdata(true);
		}
	}
	/**
	* @Description: 获取下载文章的次数
	* @param showDialog   
	 */
	private void getdialogdata(boolean showDialog) {
		JSONObject json = new JSONObject();
		try {
			json.put("memberId", MyApplication.getAppContext().getUser().getMemberId());
			// proCode picks both the endpoint and the id key: 1 uses the documentId key, 2
			// baDocId, 3 incretionId and 4 exprId, each carrying the same ProId value.
			if (searchExpr.proCode.equals("1")) {
				downloadurl="/DownLoad/IDownLoadDocument";
				json.put("documentId", searchExpr.ProId);
			}else if (searchExpr.proCode.equals("2")) {
				downloadurl="/DownLoad/IDownLoadBaDoc";
				json.put("baDocId",searchExpr.ProId);
			}else if (searchExpr.proCode.equals("3")) {
				downloadurl="/DownLoad/IDownLoadIncretion";
				json.put("incretionId",searchExpr.ProId);
			}else if (searchExpr.proCode.equals("4")) {
				downloadurl="/DownLoad/IDownLoadExpr";
				json.put("exprId",searchExpr.ProId);
			}
			json.put("tokenID", MyApplication.getAppContext().getUser().getTokenId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Tagged with this class's TAG so onCancelHttpRequest can cancel it if the activity is
		// destroyed while it is pending.
		HttpRequest.getInstance().post(this, MyApplication.getServerUrl()+downloadurl, json, showDialog, TAG, null,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						if (result != null) {
							try {
								// SUCCESS equal to "1" means the server accepted the request;
								// Seracher holds the new count, which is shown and also saved on
								// the user so onActivityResult and later screens read it.
								if (result.getString("SUCCESS").equals("1")) {
									support_cure_skim_count.setText(result.getString("Seracher"));
									MyApplication.getAppContext().getUser().setMemberSeracher(result.getString("Seracher"));
									Intent intent =new Intent(SearchSkimActivity.this,MyDialogActivity.class);
									// Request code 5 ties the dialog's result to the check in
									// onActivityResult.
									startActivityForResult(intent, 5);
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
	protected void onActivityResult(int requestcode, int resultcode,
			Intent intent) {
		// Shows the stored count minus one without changing the stored value: a stored "7"
		// displays "6". The stored count must be an integer string, or parseInt throws.
		if (requestcode == 5 && resultcode == RESULT_OK) {
			support_cure_skim_count.setText(Integer.parseInt(MyApplication
					.getAppContext().getUser().getMemberSeracher())-1+"");
		}
		super.onActivityResult(requestcode, resultcode, intent);
	}
}
