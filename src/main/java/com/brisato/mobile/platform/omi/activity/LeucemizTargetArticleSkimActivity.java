/*
 * Shows one article's details, taken from Intent extras, and lets the user ask the server to
 * download it. onCreate reads every extra into fields first, then initView binds the views, then
 * initdata copies the fields into those views; initdata needs both to be done. Tapping the
 * download image calls getdialogdata, which posts the member and article ids. On success, the
 * returned Seracher value replaces both the count on screen and the value stored on the shared
 * user, and MyDialogActivity opens. onResume and onPause open and close a StatService page view
 * under one name built from baixuebing_trans.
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

public class LeucemizTargetArticleSkimActivity extends SBaseActivity implements View.OnClickListener
{
	private static final String TAG = LeucemizTargetArticleSkimActivity.class.getSimpleName();
	private TextView baixuebing_baxiang_article_back;
	private TextView baixuebing_baxiang_article_detailtrans;
	private TextView baixuebing_baxiang_article_skim_trances;
	private TextView baixuebing_baxiang_article_skim_title;
	private TextView baixuebing_baxiang_article_skim_author;
	private TextView baixuebing_baxiang_article_skim_date;
	private TextView baixuebing_baxiang_article_skim_from;
	private TextView baixuebing_baxiang_article_skim_etc;
	private TextView baixuebing_baxiang_article_skim_count;
	private ImageView baixuebing_baxiang_article_skim_download;

	private String baixuebing_baxiangdocNavigation = null;
	private String baixuebing_title = null;
	private String baixuebing_trans = null;
	private String baixuebing_author = null;
	private String baixuebing_date = null;
	private String baixuebing_from = null;
	private String baixuebing_etc = null;
	private Intent intent;

	/**
	 * Defaults to 0 when the Intent lacks the extra, and is sent unchanged as incretionId in the
	 * download request.
	 */
	private int baixuebing_baxiangincretionId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState,R.layout.mp_omi_activity_baixuebing_baxiangarticledetail);
		baixuebing_baxiangincretionId = getIntent().getIntExtra(
				"baixuebing_baxiangincretionId", 0);
		baixuebing_baxiangdocNavigation = getIntent().getStringExtra(
				"baixuebing_baxiangdocNavigation");
		baixuebing_title = getIntent().getStringExtra("baixuebing_title");
		baixuebing_trans = getIntent().getStringExtra("baixuebing_trans");
		baixuebing_author = getIntent().getStringExtra("baixuebing_author");
		baixuebing_date = getIntent().getStringExtra("baixuebing_date");
		baixuebing_from = getIntent().getStringExtra("baixuebing_from");
		baixuebing_etc = getIntent().getStringExtra("baixuebing_etc");
		initView();
		initdata();
	}
	
	@Override
	protected void setTitle()
	{
		super.setTitle();
		setIconTitle(R.drawable.mp_omi_leucemiz_logo);
	}

	private void initView()
	{
		baixuebing_baxiang_article_back = (TextView) this
				.findViewById(R.id.baixuebing_baxiang_article_back);
		baixuebing_baxiang_article_detailtrans = (TextView) this
				.findViewById(R.id.baixuebing_baxiang_article_detailtrans);
		baixuebing_baxiang_article_skim_trances = (TextView) this
				.findViewById(R.id.baixuebing_baxiang_article_skim_trances);
		baixuebing_baxiang_article_skim_title = (TextView) this
				.findViewById(R.id.baixuebing_baxiang_article_skim_title);
		baixuebing_baxiang_article_skim_author = (TextView) this
				.findViewById(R.id.baixuebing_baxiang_article_skim_author);
		baixuebing_baxiang_article_skim_date = (TextView) this
				.findViewById(R.id.baixuebing_baxiang_article_skim_date);
		baixuebing_baxiang_article_skim_from = (TextView) this
				.findViewById(R.id.baixuebing_baxiang_article_skim_from);
		baixuebing_baxiang_article_skim_etc = (TextView) this
				.findViewById(R.id.baixuebing_baxiang_article_skim_etc);
		baixuebing_baxiang_article_skim_count = (TextView) this
				.findViewById(R.id.baixuebing_baxiang_article_skim_count);
		baixuebing_baxiang_article_skim_download = (ImageView) this
				.findViewById(R.id.baixuebing_baxiang_article_skim_download);
		baixuebing_baxiang_article_back.setOnClickListener(this);
		baixuebing_baxiang_article_skim_download.setOnClickListener(this);
	}

	private void initdata()
	{
		// Breadcrumb line joins the navigation text and the article's trans with ">", e.g.
		// "Guides" and "Adult" give "Guides>Adult".
		baixuebing_baxiang_article_detailtrans
				.setText(baixuebing_baxiangdocNavigation + ">"
						+ baixuebing_trans);
		baixuebing_baxiang_article_skim_trances.setText(baixuebing_trans);
		baixuebing_baxiang_article_skim_title.setText(baixuebing_title);
		baixuebing_baxiang_article_skim_author.setText(baixuebing_author);
		baixuebing_baxiang_article_skim_date.setText(baixuebing_date);
		baixuebing_baxiang_article_skim_from.setText(baixuebing_from);
		baixuebing_baxiang_article_skim_etc.setText(baixuebing_etc);
		// The first count shown comes from the shared user; getdialogdata later overwrites both
		// this view and the user's stored value.
		baixuebing_baxiang_article_skim_count
				.setText(MyApplication.getAppContext().getUser().getMemberSeracher());
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.baixuebing_baxiang_article_back)
		{
			// Back reports RESULT_CANCELED to the caller before closing.
			this.setResult(RESULT_CANCELED);
			this.finish();
		}
		else if (id == R.id.baixuebing_baxiang_article_skim_download)
		{
			getdialogdata(true);
		}
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		// The page name must equal the one in onPause so StatService can pair start and end; both
		// read baixuebing_trans, which is set only in onCreate.
		StatService.onPageStart(this,  "白血病/指南与共识/" + baixuebing_trans);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPageEnd(this, "白血病/指南与共识/" + baixuebing_trans);
	}

	/**
	 * isShow is passed straight through to HttpRequest.post; onClick always passes true.
	 */
	private void getdialogdata(boolean isShow)
	{
		JSONObject json = new JSONObject();
		try
		{
			// If a put throws, the exception is only printed and the request is still sent with
			// the keys added so far.
			json.put("memberId", MyApplication.getAppContext().getUser().getMemberId());
			json.put("incretionId", baixuebing_baxiangincretionId);
			json.put("tokenID", MyApplication.getAppContext().getUser().getTokenId());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Sent under this class's TAG; a null result is shown as the network_err message.
		HttpRequest.getInstance().post(this, MyApplication.getServerUrl()+"/DownLoad/IDownLoadIncretion", json, isShow, TAG, null, new HttpRequestCallback<JSONObject>()
		{
			@Override
			public void onResult(JSONObject result)
			{
				if(result!=null){
					try
					{
						// Only a SUCCESS of "1" counts as success; any other value shows the
						// server's ERROR_MSG text.
						if(result.getString("SUCCESS").equals("1")){
							baixuebing_baxiang_article_skim_count
									.setText(result.getString("Seracher"));
							// Also stored on the shared user so that later readers of
							// getMemberSeracher, such as initdata on the next open, see the new
							// value.
							MyApplication.getAppContext().getUser().setMemberSeracher(result.getString("Seracher"));
							Intent intent = new Intent(LeucemizTargetArticleSkimActivity.this, MyDialogActivity.class);
							startActivity(intent);
						}else{
							Toast.makeText(LeucemizTargetArticleSkimActivity.this, result.getString("ERROR_MSG"), Toast.LENGTH_LONG).show();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}else{
					Toast.makeText(LeucemizTargetArticleSkimActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_LONG).show();
				}
				
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}
}
