/*
 * Full-screen guide page that shows one of four help images picked by the "guidePage" string extra
 * of the starting Intent, and closes when the image is tapped. The Intent must carry extras,
 * because the bundle is read with no fallback.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.brisato.mobile.platform.meetingcenter.doctor.R;

/**
 * 引导页
 */
public class GuidePageActivity extends Activity{
	
	private ImageView imgView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_mc_guide_page);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		imgView = (ImageView) this.findViewById(R.id.pageImageView);
		
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuidePageActivity.this.finish();
			}
		});
		changePage(bundle.getString("guidePage"));
	}

	/**
	 * Maps "0" to the day image, "1" to week, "2" to month and "3" to address. Any other value,
	 * including null, matches no branch and leaves the layout's own image in place.
	 */
	private void changePage(String page){
		if ("0".equals(page)) {
			imgView.setImageResource(R.drawable.guide_day);
		}
		if("1".equals(page)){
			imgView.setImageResource(R.drawable.guide_week);
		}
		if("2".equals(page)){
			imgView.setImageResource(R.drawable.guide_month);
		}
		if("3".equals(page)){
			imgView.setImageResource(R.drawable.guide_address); 
		}
	}

}
