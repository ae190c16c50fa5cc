/*
 * Shows the mp_mc_txl layout and, on each tap of its save button, calls testInsert on a TxlSave
 * built with this activity.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.addressLlist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brisato.mobile.platform.meetingcenter.doctor.R;

public class TxlActivity extends Activity {

	private Button btn_save;
/**
 * Built with this activity when the activity object is constructed, before onCreate has run.
 */
private TxlSave save1=new TxlSave(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_mc_txl);
		
		btn_save=(Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new btn_save_Listener());
		
	}

	
	class btn_save_Listener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			save1.testInsert();
		}
	

	}
}
