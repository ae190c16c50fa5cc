/*
 * Asks the user to confirm or refuse authorization. Confirming stores a flag in shared preferences
 * and opens MainActivity as a non-insider. Refusing simply closes the screen.
 */
package com.brisato.mobile.platform.omi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.brisato.mobile.platform.omi.R;

public class AuthorizeActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton confirmButton;
    private ImageButton refuseButton;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_omi_activity_authorize);
		initView();
		initData();
	}
	
	private void initView() {
		confirmButton = (ImageButton) findViewById(R.id.confirm_imagebutton);
		refuseButton = (ImageButton) findViewById(R.id.refuse_imagebutton);
	}
	
	private void initData() {
		confirmButton.setOnClickListener(this);
		refuseButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.confirm_imagebutton) {
			setAuthorize();
			// finish runs after startActivity, so pressing back in MainActivity does not return to
			// this prompt.
			Intent it = new Intent(this, MainActivity.class);      		
    		it.putExtra("isInsider", false);
			startActivity(it);
			finish();
		} else if (id == R.id.refuse_imagebutton) {
			finish();
		}
		
	}
	/**
	 * commit writes isFirstIn=false to the private "OMILoginAuthorize" file synchronously, so the
	 * flag is saved before MainActivity starts.
	 */
	private void setAuthorize() {
		SharedPreferences preferences = getSharedPreferences("OMILoginAuthorize", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
	}

	/**
	 * This screen sends no HTTP requests, so there is nothing to cancel.
	 */
	@Override
	protected void onCancelHttpRequest() {
		
	}
}
