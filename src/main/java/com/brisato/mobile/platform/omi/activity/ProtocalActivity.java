/*
 * Shows the protocol text with accept and reject buttons and reports the choice to the calling
 * activity as a result code. onCreate presets RESULT_REJECT, so only the accept button yields
 * RESULT_OK. Both buttons finish the screen after setting their result.
 */
package com.brisato.mobile.platform.omi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.OMIConstant;

public class ProtocalActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = ProtocalActivity.class.getSimpleName();

	private TextView protocol_content;
	private ImageButton accept_btn;
	private ImageButton reject_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_omi_dialog_protocol);
		initView();
		// Leaving the screen without accepting, for example with back, reports a rejection.
		setResult(OMIConstant.RESULT_REJECT, new Intent());
	}

	private void initView() {
		protocol_content = (TextView) findViewById(R.id.protocol_content);
		accept_btn = (ImageButton) findViewById(R.id.accept_btn);
		reject_btn = (ImageButton) findViewById(R.id.reject_btn);

		// Html.fromHtml turns the markup in the string resource into styled text.
		protocol_content.setText(Html.fromHtml(getResources().getString(R.string.protocol_content)));

		accept_btn.setOnClickListener(this);
		reject_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One empty intent serves both branches as the result payload.
		Intent mIntent = new Intent();

		int id = v.getId();
		if (id == R.id.accept_btn) {
			// The returned intent carries no data.
			setResult(OMIConstant.RESULT_OK, mIntent);
			finish();
		} else if (id == R.id.reject_btn) {
			setResult(OMIConstant.RESULT_REJECT, mIntent);
			finish();
		}
	}

	@Override
	protected void onCancelHttpRequest() {
		// Only requests registered under this class's TAG are cancelled.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}
}
