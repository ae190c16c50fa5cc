/*
 * Shows a title-less dialog screen whose text is the article_download string rendered as HTML, and
 * closes it with RESULT_OK when the confirm view is tapped.
 */
package com.brisato.mobile.platform.omi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;

public class MyDialogActivity extends Activity implements OnClickListener{
	public static final String TAG = MyDialogActivity.class.getSimpleName();
	private TextView		mydialogcontent;
	private TextView 		mydialogconfirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, because Android requires window
        // features to be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_omi_mydialog);
		initView();
		super.onCreate(savedInstanceState);
	}
	
	private void initView() {
		mydialogcontent=(TextView)findViewById(R.id.mydialogcontent);
		mydialogcontent.setText(Html.fromHtml(getResources().getString(R.string.article_download)));
		mydialogconfirm=(TextView)findViewById(R.id.mydialogconfirm);
		mydialogconfirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mydialogconfirm://确定
			// Only the last setResult counts, so the activity finishes with RESULT_OK.
			setResult(Activity.RESULT_CANCELED);
			setResult(Activity.RESULT_OK);
			finish();	
			break;
		}
	}

}
