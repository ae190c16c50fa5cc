/*
 * Shows one question and its reply, both passed in through the launching Intent. When the reply
 * has an attachment URL, the user can download that file into the app's storage directory.
 * onCreate reads the extras, initView binds the views and decides whether the open icon is shown,
 * and initdata fills in the text. onClick then either closes the screen or starts a
 * DownloadFilesTask. Pending HTTP requests tagged with TAG are cancelled in onCancelHttpRequest,
 * which BaseActivity calls from onDestroy.
 */
package com.brisato.mobile.platform.omi.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.utils.DownloadFilesTask;
import com.brisato.mobile.platform.omi.utils.HttpRequest;

import java.io.File;

public class AskOnlineSkimActivity extends  BaseActivity implements View.OnClickListener{
    public static final String TAG = AskOnlineSkimActivity.class.getSimpleName();
	private String askId;
	private TextView title_txt;
	private TextView ask_detial_bt;
	private TextView ask_detial_hfnr;
	private ImageButton right_empolyer_logo;
	private ImageView ask_detial_open;
	private TextView ask_detial_back;
	private ImageButton back_btn;
	private String urlDownload;
	private ProgressDialog mpDialog;
	private String newFilename;
	private String askContent;
	private String askRContent;
	private String askRFile;
	private TextView ask_detial_detailtrans;
    private TextView tv_ask_tip_open;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_omi_askrecord_itemdetail);
		askId=getIntent().getStringExtra("ask_id");
		// The extras must be read before initView, because initView tests askRFile to decide
		// whether the attachment controls are shown.
		askContent = getIntent().getStringExtra("ask_Qcon");
		askRContent = getIntent().getStringExtra("ask_QRcon");
		askRFile = getIntent().getStringExtra("ask_QRfile");
		initView();
		initdata();
	}
	private void initView() {
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(this.getResources().getString(R.string.persional_center));
		ask_detial_bt = (TextView) findViewById(R.id.ask_detial_bt);
		ask_detial_hfnr = (TextView) findViewById(R.id.ask_detial_hfnr);
		ask_detial_open = (ImageView) findViewById(R.id.ask_detial_open);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		right_empolyer_logo = (ImageButton) findViewById(R.id.right_empolyer_logo);
		ask_detial_back = (TextView) findViewById(R.id.ask_detial_back);
		ask_detial_detailtrans = (TextView) findViewById(R.id.ask_detial_detailtrans);
		tv_ask_tip_open = (TextView) findViewById(R.id.tv_ask_tip_open);
		// A blank or whitespace-only attachment URL hides the open icon and its tip and attaches
		// no listener, so the download branch in onClick can only run when a URL is present.
		if(askRFile.trim().equals("")){
			ask_detial_open.setVisibility(View.GONE);
			tv_ask_tip_open.setVisibility(View.GONE);
		}else{
			ask_detial_open.setVisibility(View.VISIBLE);
            tv_ask_tip_open.setVisibility(View.VISIBLE);
			ask_detial_open.setOnClickListener(this);
		}
		back_btn.setOnClickListener(this);
		right_empolyer_logo.setOnClickListener(this);
		ask_detial_back.setOnClickListener(this);
	}
	private void initdata() {
		ask_detial_bt.setText(askContent);
		ask_detial_hfnr.setText(askRContent);
		// The breadcrumb line is the localized title prefix followed directly by the question
		// text.
		ask_detial_detailtrans.setText(getResources().getString(R.string.ask_titletext)+askContent);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			setResult(RESULT_CANCELED);
			setResult(RESULT_OK);
			finish();
		} else if (id == R.id.ask_detial_back) {
			finish();
		} else if (id == R.id.ask_detial_open) {
			urlDownload=askRFile;
			// mkdir creates only the last directory level, so the parent of APP_PATH3 must already
			// exist.
			String dirName = MyApplication.getAppContext().APP_PATH3;
			File file = new File(dirName);
			if (!file.exists()) {
				file.mkdir();
			}

			// Keeps everything after the last slash as the file name, so a URL ending in
			// /files/report.pdf gives dirName + "/report.pdf". A URL with no slash gives
			// lastIndexOf -1, so the whole string is kept.
			newFilename = urlDownload
					.substring(urlDownload.lastIndexOf("/") + 1);
			newFilename =dirName + "/" + newFilename;

			File futureStudioIconFile = new File(newFilename);
			// Any earlier copy at the target path is deleted first, so the task writes a fresh
			// file instead of finding an old one there.
			if (futureStudioIconFile.exists()) {
				futureStudioIconFile.delete();
			}
			new DownloadFilesTask(AskOnlineSkimActivity.this, mpDialog,
					newFilename, urlDownload).execute();
		}
	}

	@Override
	protected void onCancelHttpRequest() {
		// Cancels only the requests queued under this activity's TAG.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

}
