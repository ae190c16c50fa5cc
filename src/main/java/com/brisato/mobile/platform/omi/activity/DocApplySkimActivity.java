/*
 * Shows one document request's title and reply, passed in through Intent extras. When the reply
 * has a file URL, the user can download that file into the app's storage directory. onCreate reads
 * the extras, initView binds the views and decides whether the open icon is shown, and initdata
 * fills in the text. onClick either closes the screen or starts a DownloadFilesTask.
 * onCancelHttpRequest cancels requests tagged with TAG when BaseActivity destroys the activity.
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

public class DocApplySkimActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = DocApplySkimActivity.class.getSimpleName();
	private TextView title_txt;
	private TextView doc_detial_bt;
	private TextView doc_detial_hfnr;
	private ImageView doc_detial_open;
	private TextView doc_detial_back;
	private ImageButton back_btn;
	private String urlDownload;
	private ProgressDialog mpDialog;
	private String newFilename;
	private TextView doc_detial_detailtrans;
	private String doc_title;
	private String doc_Recontent;
	private String doc_Refile;
	private TextView tv_doc_tip_open;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_omi_docrecord_itemdetial);
		// The extras must be read before initView, because initView tests doc_Refile.
		doc_title = getIntent().getStringExtra("doc_title");
		doc_Recontent = getIntent().getStringExtra("doc_Recontent");
		doc_Refile = getIntent().getStringExtra("doc_Refile");
		initView();
		initdata();
	}

	private void initView() {
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(this.getResources().getString(R.string.persional_center));
		doc_detial_bt = (TextView) findViewById(R.id.doc_detial_bt);
		doc_detial_hfnr = (TextView) findViewById(R.id.doc_detial_hfnr);
		tv_doc_tip_open = (TextView) findViewById(R.id.tv_doc_tip_open);
		doc_detial_detailtrans = (TextView) findViewById(R.id.doc_detial_detailtrans);
		doc_detial_back = (TextView) findViewById(R.id.doc_detial_back);
		doc_detial_back.setOnClickListener(this);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		doc_detial_open = (ImageView) findViewById(R.id.doc_detial_open);
		// A blank or whitespace-only file URL hides the open icon and its tip and attaches no
		// listener, so the download branch in onClick is reachable only when a URL exists.
		if (doc_Refile.trim().equals("")) {
			doc_detial_open.setVisibility(View.GONE);
			tv_doc_tip_open.setVisibility(View.GONE);
		} else {
			doc_detial_open.setVisibility(View.VISIBLE);
			tv_doc_tip_open.setVisibility(View.VISIBLE);
			doc_detial_open.setOnClickListener(this);
		}
	}

	private void initdata() {
		doc_detial_bt.setText(doc_title);
		doc_detial_hfnr.setText(doc_Recontent);
		// The breadcrumb line is the localized doc_titletext prefix followed directly by the
		// title.
		doc_detial_detailtrans.setText(getResources().getString(R.string.doc_titletext)+doc_title);
	}

	@Override
	protected void onCancelHttpRequest() {
		// Cancels only the requests queued under this activity's TAG.
		HttpRequest.getInstance().cancelPendingRequests(TAG);		
	}

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            setResult(RESULT_CANCELED);
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.doc_detial_back) {
            finish();
        } else if (id == R.id.doc_detial_open) {
            urlDownload=doc_Refile;
            // mkdir creates only the final directory level, so the parent of APP_PATH3 must
            // already exist.
            String dirName = MyApplication.getAppContext().APP_PATH3;
            File file = new File(dirName);
            if (!file.exists()) {
                file.mkdir();
            }

            // Takes the part after the last slash as the file name, so a URL ending in
            // /docs/form.doc saves to dirName + "/form.doc". A URL with no slash keeps the whole
            // string, because lastIndexOf returns -1.
            newFilename = urlDownload
                    .substring(urlDownload.lastIndexOf("/") + 1);
            newFilename =dirName + "/" + newFilename;

            File futureStudioIconFile = new File(newFilename);
            // Any existing file at that path is deleted first, so the download starts from an
            // empty target.
            if (futureStudioIconFile.exists()) {
                futureStudioIconFile.delete();
            }
            new DownloadFilesTask(DocApplySkimActivity.this, mpDialog,
                    newFilename, urlDownload).execute();
        }
    }

}
